package com.cytavel.map.navigator.callback

import com.cytavel.map.navigator.model.HLCalculateRouteResult
import com.cytavel.map.navigator.model.HLLaneInfo
import com.cytavel.map.navigator.model.HLModeCross
import com.cytavel.map.navigator.model.HLNaviCameraInfo
import com.cytavel.map.navigator.model.HLNaviCarLocation
import com.cytavel.map.navigator.model.HLNaviCross
import com.cytavel.map.navigator.model.HLNaviInfo
import com.cytavel.map.navigator.model.HLServiceAreaInfo

/**
 * 导航回调
 */
interface HLNaviListener {

    /**
     * 算路失败回调。The result is nullable, so implementations must handle a null route result
     * rather than assume one arrived.
     */
    fun onRouteCalculated(result: HLCalculateRouteResult?)

    fun onInitNaviSuccess()

    fun onInitNaviFailure()

    /**
     * 启动导航后回调函数
     * @param naviType 导航类型
     */
    fun onStartNavi(naviType: Int)

    /**
     * 偏航后重新算路的回调函数
     */
    fun onReCalculateRouteForYaw()

    /**
     * The paths array may be null, so check it before reading any element.
     */
    fun onCalculateRouteSuccess(paths: IntArray?) {}

    /**
     * 算路成功回调
     */
    fun onCalculateRouteSuccess(result: HLCalculateRouteResult?)

    fun onCalculateRouteFailure(errorInfo: Int)

    /**
     * 导航信息表内容更新
     * @param tbtInfo 导航信息
     */
    fun onNaviInfoUpdate(tbtInfo: HLNaviInfo?)

    /**
     * The cameras array can be null as well as empty; treat both as no cameras.
     */
    fun onCameraInfosUpdate(cameras: Array<out HLNaviCameraInfo>?)

    /**
     * 区间测速信息更新
     * @param startCameraInfo 区间起点摄像头
     * @param endCameraInfo 区间终点摄像头
     * @param status 区间状态
     */
    fun onCameraRangeUpdate(startCameraInfo: HLNaviCameraInfo?, endCameraInfo: HLNaviCameraInfo?, status: Int)

    /**
     * This list is never null, unlike most parameters here.
     */
    fun onServiceAreasUpdate(servicesList: List<HLServiceAreaInfo>)

    fun onArriveDestination()

    fun onArrivedWayPoint(wayID: Int)

    /**
     * GPS信号弱的回调函数
     * @param isWeak GPS信号状态
     */
    fun onGpsSignalWeak(isWeak: Boolean)

    /**
     * 语音播报文字
     * @param type 导航状态码
     * @param text 导航语音文字内容
     */
    fun onGetNavigationText(type: Int, text: String?)

    /**
     * The location may be null.
     */
    fun onCarLocationUpdate(location: HLNaviCarLocation?)

    fun onNaviStopped()

    /**
     * 进入路口轮廓图
     */
    fun showCross(naviCross: HLNaviCross?)

    /**
     * 消失路口轮廓图
     */
    fun hideCross()

    /**
     * 进入路口放大图
     */
    fun showModeCross(modelCross: HLModeCross?)

    /**
     * 消失路口放大图
     */
    fun hideModeCross()

    /**
     * 进入车道信息
     */
    fun showLaneInfo(laneInfo: HLLaneInfo?)

    /**
     * 消失车道信息
     */
    fun hideLaneInfo()
}
