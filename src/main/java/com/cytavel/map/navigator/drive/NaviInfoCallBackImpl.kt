package com.cytavel.map.navigator.drive

import android.view.View
import com.amap.api.navi.INaviInfoCallback
import com.amap.api.navi.model.AMapNaviLocation
import com.cytavel.map.navigator.callback.HelloMapNaviCallback

/**
 * Hands the AMap drive navigation page's events on to the caller's HelloMapNaviCallback: start,
 * arrival, leaving the page, and a failed start or route calculation as an error.
 */
internal class NaviInfoCallBackImpl(private val callback: HelloMapNaviCallback?) : INaviInfoCallback {

    override fun onInitNaviFailure() {
        callback?.onNaviError()
    }

    override fun onCalculateRouteFailure(errorCode: Int) {
        callback?.onNaviError()
    }

    override fun onStartNavi(naviType: Int) {
        callback?.onNaviStart()
    }

    override fun onArriveDestination(isEmulator: Boolean) {
        callback?.onNaviArrived()
    }

    override fun onExitPage(exitType: Int) {
        callback?.onNaviStop()
    }

    override fun onGetNavigationText(text: String?) {}

    override fun onLocationChange(location: AMapNaviLocation?) {}

    override fun onCalculateRouteSuccess(routeIds: IntArray?) {}

    override fun onStopSpeaking() {}

    override fun onReCalculateRoute(type: Int) {}

    override fun onStrategyChanged(strategy: Int) {}

    override fun onArrivedWayPoint(index: Int) {}

    override fun onMapTypeChanged(mapType: Int) {}

    override fun onNaviDirectionChanged(direction: Int) {}

    override fun onDayAndNightModeChanged(mode: Int) {}

    override fun onBroadcastModeChanged(mode: Int) {}

    override fun onScaleAutoChanged(auto: Boolean) {}

    override fun getCustomMiddleView(): View? = null

    override fun getCustomNaviView(): View? = null

    override fun getCustomNaviBottomView(): View? = null
}
