/*
 * Abstract base for AMap navigation listeners. Each callback it overrides has an empty body, so a
 * subclass overrides only the events it needs and ignores the rest. It holds no state and makes no
 * calls, so the order of callbacks and what they carry depend entirely on the navigation SDK that
 * invokes them.
 */
package com.cytavel.map.sctx.driver

import com.amap.api.navi.AMapNaviListener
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

open abstract class HLSCTXGDNaviListener: AMapNaviListener {
    override fun onInitNaviSuccess() {
    }

    override fun notifyParallelRoad(p0: Int) {
    }

    override fun OnUpdateTrafficFacility(p0: AMapNaviTrafficFacilityInfo?) {
    }

    override fun updateAimlessModeCongestionInfo(p0: AimLessModeCongestionInfo?) {
    }

    override fun onNaviRouteNotify(p0: AMapNaviRouteNotifyData?) {
    }

    override fun onGpsOpenStatus(p0: Boolean) {
    }

    /**
     * Two overloads of the route-success callback exist, one taking an int array and one a result
     * object, and a subclass must override the one the SDK actually calls.
     */
    override fun onCalculateRouteSuccess(p0: IntArray?) {
    }

    override fun onCalculateRouteSuccess(p0: AMapCalcRouteResult?) {
    }

    override fun hideCross() {
    }

    override fun updateCameraInfo(p0: Array<out AMapNaviCameraInfo>?) {
    }

    /**
     * Location updates from navigation arrive here and are ignored unless a subclass overrides
     * this.
     */
    override fun onLocationChange(p0: AMapNaviLocation?) {
    }

    override fun showModeCross(p0: AMapModelCross?) {
    }

    override fun updateAimlessModeStatistics(p0: AimLessModeStat?) {
    }

    override fun hideLaneInfo() {
    }

    override fun onServiceAreaUpdate(p0: Array<out AMapServiceAreaInfo>?) {
    }

    /**
     * Ignored by default, so per-step navigation info reaches a subclass only if it overrides this
     * method.
     */
    override fun onNaviInfoUpdate(p0: NaviInfo?) {
    }

    override fun onReCalculateRouteForTrafficJam() {
    }

    override fun onCalculateRouteFailure(p0: AMapCalcRouteResult?) {
    }

    /**
     * Paired with the single-string overload below, and both must be overridden to catch either
     * form of spoken text.
     */
    override fun onGetNavigationText(p0: Int, p1: String?) {
    }

    override fun onStartNavi(p0: Int) {
    }

    override fun hideModeCross() {
    }

    override fun onEndEmulatorNavi() {
    }

    override fun onReCalculateRouteForYaw() {
    }

    override fun onTrafficStatusUpdate() {
    }

    override fun showCross(p0: AMapNaviCross?) {
    }

    override fun onArrivedWayPoint(p0: Int) {
    }

    override fun updateIntervalCameraInfo(p0: AMapNaviCameraInfo?, p1: AMapNaviCameraInfo?, p2: Int) {
    }

    override fun onInitNaviFailure() {
    }

    /**
     * The array overload carries two byte arrays beside the lane info, while the single-lane
     * overload below takes one lane object.
     */
    override fun showLaneInfo(p0: Array<out AMapLaneInfo>?, p1: ByteArray?, p2: ByteArray?) {
    }

    override fun showLaneInfo(p0: AMapLaneInfo?) {
    }

    /**
     * Int-code counterpart of the result-object failure callback above, and both stay silent by
     * default.
     */
    override fun onCalculateRouteFailure(p0: Int) {
    }

    override fun onArriveDestination() {
    }

    override fun onGetNavigationText(p0: String?) {
    }

    override fun onGpsSignalWeak(p0: Boolean) {
    }

    override fun onPlayRing(p0: Int) {
    }

    /**
     * Array form of the single-facility traffic callback defined earlier, and it is equally empty
     * by default.
     */
    override fun OnUpdateTrafficFacility(p0: Array<out AMapNaviTrafficFacilityInfo>?) {
    }
}
