package com.cytavel.map.navigator.ride

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AMapNaviListener
import com.amap.api.navi.AMapNaviView
import com.amap.api.navi.AMapNaviViewListener
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.AMapLaneInfo
import com.amap.api.navi.model.AMapModelCross
import com.amap.api.navi.model.AMapNaviCameraInfo
import com.amap.api.navi.model.AMapNaviCross
import com.amap.api.navi.model.AMapNaviLocation
import com.amap.api.navi.model.AMapNaviRouteNotifyData
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo
import com.amap.api.navi.model.AMapServiceAreaInfo
import com.amap.api.navi.model.AimLessModeCongestionInfo
import com.amap.api.navi.model.AimLessModeStat
import com.amap.api.navi.model.NaviInfo

/**
 * Base of the ride/walk navigation page: holds the navigator and the navi view (the subclass sets
 * it from its layout in onCreate), listens to both, and passes the view its lifecycle. Callbacks a
 * page does not need are left empty.
 */
abstract class BaseActivity : AppCompatActivity(), AMapNaviListener, AMapNaviViewListener {

    lateinit var naviView: AMapNaviView

    lateinit var aMapNavi: AMapNavi

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        aMapNavi = AMapNavi.getInstance(applicationContext)
        aMapNavi.addAMapNaviListener(this)
    }

    override fun onResume() {
        super.onResume()
        if (::naviView.isInitialized) naviView.onResume()
    }

    override fun onPause() {
        super.onPause()
        if (::naviView.isInitialized) naviView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::naviView.isInitialized) naviView.onDestroy()
        if (::aMapNavi.isInitialized) {
            aMapNavi.stopNavi()
            aMapNavi.removeAMapNaviListener(this)
        }
    }

    open fun onUpdateGpsSignalStrength(signalStrength: Int) {}

    override fun onInitNaviFailure() {}

    override fun onInitNaviSuccess() {}

    override fun onStartNavi(type: Int) {}

    override fun onTrafficStatusUpdate() {}

    override fun onLocationChange(location: AMapNaviLocation?) {}

    override fun onGetNavigationText(type: Int, text: String?) {}

    override fun onGetNavigationText(text: String?) {}

    override fun onEndEmulatorNavi() {}

    override fun onArriveDestination() {}

    override fun onCalculateRouteFailure(errorInfo: Int) {}

    override fun onCalculateRouteFailure(result: AMapCalcRouteResult?) {}

    override fun onReCalculateRouteForYaw() {}

    override fun onReCalculateRouteForTrafficJam() {}

    override fun onArrivedWayPoint(wayId: Int) {}

    override fun onGpsOpenStatus(enabled: Boolean) {}

    override fun onNaviInfoUpdate(naviInfo: NaviInfo?) {}

    override fun updateCameraInfo(infos: Array<out AMapNaviCameraInfo>?) {}

    override fun updateIntervalCameraInfo(start: AMapNaviCameraInfo?, end: AMapNaviCameraInfo?, status: Int) {}

    override fun onServiceAreaUpdate(infos: Array<out AMapServiceAreaInfo>?) {}

    override fun showCross(cross: AMapNaviCross?) {}

    override fun hideCross() {}

    override fun showModeCross(cross: AMapModelCross?) {}

    override fun hideModeCross() {}

    override fun showLaneInfo(infos: Array<out AMapLaneInfo>?, background: ByteArray?, recommended: ByteArray?) {}

    override fun showLaneInfo(info: AMapLaneInfo?) {}

    override fun hideLaneInfo() {}

    override fun onCalculateRouteSuccess(ints: IntArray?) {}

    override fun onCalculateRouteSuccess(result: AMapCalcRouteResult) {}

    override fun notifyParallelRoad(type: Int) {}

    override fun OnUpdateTrafficFacility(infos: Array<out AMapNaviTrafficFacilityInfo>?) {}

    override fun OnUpdateTrafficFacility(info: AMapNaviTrafficFacilityInfo?) {}

    override fun updateAimlessModeStatistics(stat: AimLessModeStat?) {}

    override fun updateAimlessModeCongestionInfo(info: AimLessModeCongestionInfo?) {}

    override fun onPlayRing(type: Int) {}

    override fun onNaviRouteNotify(data: AMapNaviRouteNotifyData?) {}

    override fun onGpsSignalWeak(isWeak: Boolean) {}

    override fun onNaviSetting() {}

    override fun onNaviCancel() {}

    override fun onNaviBackClick(): Boolean = false

    override fun onNaviMapMode(mode: Int) {}

    override fun onNaviTurnClick() {}

    override fun onNextRoadClick() {}

    override fun onScanViewButtonClick() {}

    override fun onLockMap(isLock: Boolean) {}

    override fun onNaviViewLoaded() {}

    override fun onMapTypeChanged(type: Int) {}

    override fun onNaviViewShowMode(mode: Int) {}
}
