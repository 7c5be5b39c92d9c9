package com.cytavel.map.navigator.drive

import android.graphics.Bitmap
import android.os.Bundle
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.navi.AMapNaviIndependentRouteListener
import com.amap.api.navi.model.AMapNaviPathGroup
import com.amap.api.navi.model.NaviLatLng
import com.cytavel.map.navigator.callback.HLNaviListener
import com.cytavel.map.navigator.callback.HLParallelRoadListener
import com.cytavel.map.navigator.interf.ICarNaviManager
import com.cytavel.map.navigator.model.HLCalculateRouteResult
import com.cytavel.map.navigator.model.HLNaviCameraInfo
import com.cytavel.map.navigator.model.HLNaviCarLocation
import com.cytavel.map.navigator.model.HLNaviEtaInfo
import com.cytavel.map.navigator.model.HLNaviInfo
import com.cytavel.map.navigator.model.HLNaviLatLng
import com.cytavel.map.navigator.model.HLNaviParallelRoadStatus
import com.cytavel.map.navigator.model.HLNaviParams
import com.cytavel.map.navigator.model.HLNaviPathInfo
import com.cytavel.map.navigator.model.HLNaviViewOption
import com.cytavel.map.navigator.model.HLServiceAreaInfo
import com.cytavel.map.navigator.model.HelloNaviOption
import com.cytavel.map.navigator.model.NaviOverviewOption
import com.cytavel.map.navigator.model.Padding
import com.cytavel.map.navigator.ubt.HLNaviUbtUtil
import com.cytavel.map.navigator.widget.VehicleNaviCustomView
import com.cytavel.map.navigator.widget.naviview.HLBaseNaviView
import com.cytavel.mapbundle.LocationManager
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.vehicle.ui.utils.getDp
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedList
import kotlin.math.max

/**
 * This fragment drives car navigation. It handles route results, view-mode switching between
 * follow (1) and overview (2), ETA building, over-speed tracking and ubt reporting.
 */
open class HLCarNaviFragment : HLCarNaviBaseFragment(), HLNaviListener, HLParallelRoadListener,
    AMap.OnPolylineClickListener, AMapNaviIndependentRouteListener {

    private var innerVoiceEnabled: Boolean = false
    private var endPointBitmap: Bitmap? = null
    private var pathGroup: AMapNaviPathGroup? = null

    @JvmField
    protected var naviView: HLBaseNaviView? = null
    protected var vehicleNaviView: VehicleNaviCustomView? = null

    protected var ubtUtil: HLNaviUbtUtil? = null

    @JvmField
    protected var naviParams: HLNaviParams? = null
    private var settingModel: HLNaviSettingModel? = null

    private var naviManager: ICarNaviManager? = null
    private var naviOption: HelloNaviOption? = null
    private var carLocation: HLNaviCarLocation? = null
    private var container: FrameLayout? = null
    private var currentLatLng: HLNaviLatLng? = null
    private var latLngList: LinkedList<NaviLatLng>? = null
    private var savedBundle: Bundle? = null
    private var lastTime: Long = 0
    private var routeResultIgnored = false
    private var inParallelRoadMode = false

    /**
     * 是否开启语音播报
     */
    protected var autoCenter = true

    /**
     * 服务区列表
     */
    protected var serviceAreaList: List<HLServiceAreaInfo?> = ArrayList<HLServiceAreaInfo>()

    private var broadcastMode = 0
    /**
     * 开始导航后首次自动切换导航视图模式, 以后用户手动切换
     */
    protected var autoModePending = true

    /**
     * 是否到达经点
     */
    var arrived: Boolean = false

    /**
     * 当前的导航模式
     * 1 跟随模式
     * 2 全览模式
     */
    @JvmField
    protected var viewMode = 1

    /**
     * This must be assigned before executeAnimateCameraByRoute or setOverviewMargins read it, or
     * Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var padding: Padding

    // 全览状态是否自动退出及自动退出时间
    private var autoQuitOverview = false
    private var autoQuitTime: Long = 0
    /**
     * Only overview mode (2) is left for follow mode (1); other modes do nothing.
     */
    val delayedRunnable: Runnable by lazy {
        Runnable {
            when (viewMode) {
                1 -> {
                    return@Runnable
                }

                2 -> {
                    switchNaviViewMode(1)
                }

                else -> return@Runnable
            }
        }
    }

    override fun onCalculateRouteSuccess(result: HLCalculateRouteResult?) {
        // While routeResultIgnored is set, a successful calculation neither starts navigation nor
        // reports to ubt.
        if (!routeResultIgnored) {
            if (naviParams?.startNaviAfterCalculateRoute == true) {
                startNavi()
                onNaviStarted()
            }
            vehicleNaviViewMode.getRouteCalculateState().value = 0
            naviManager?.let { manager ->
                ubtUtil?.ubtCalculateRouteSuccess(
                    endName,
                    currentLatLng,
                    manager.getNaviPath().pointList.lastOrNull(),
                    "${manager.getNaviPath().allLength}",
                    "${manager.getNaviPath().allTime}",
                    null,
                    carNumber,
                    naviManager?.getUbtJumpType(naviOption) ?: 10,
                    broadcastMode
                )
            }
        }
    }

    fun executeAnimateCameraByRoute() {
        Logger.info("executeAnimateCameraByRoute", padding.toString())

        // 关闭了自动缩放到路线范围时不调整
        if (naviParams?.autoZoomToSpan == false) {
            return
        }
        // Failures while building bounds or animating are printed, not rethrown.
        try {
            val location = LocationManager.getInstance().curLocation
            val mapView = naviView
            val aMap = mapView?.map
            if (aMap != null) {
                settingModel?.let { aMap.isTrafficEnabled = it.showTraffic }
                aMap.stopAnimation()
                // Caps zoom so that a tiny bounds, such as a single location point, does not zoom
                // in too far.
                aMap.setMaxZoomLevel(18f)
                val bound = LatLngBounds.builder()
                latLngList?.forEach { rr ->
                    bound.include(LatLng(rr.latitude, rr.longitude))
                }

                // 没有路线点时用当前位置
                if (latLngList.isNullOrEmpty()) {
                    location?.let {
                        bound.include(
                            LatLng(
                                it.latitude,
                                it.longitude
                            )
                        )
                    }
                }
                aMap.animateCamera(
                    CameraUpdateFactory.newLatLngBoundsRect(
                        bound.build(),
                        padding.l, padding.r,
                        padding.t, padding.b
                    ),
                    object : AMap.CancelableCallback {
                        override fun onFinish() {
                        }

                        override fun onCancel() {
                        }
                    }
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    open fun setViewOption(mode: Int, hlNaviViewOption: HLNaviViewOption) {
        // One option per view mode; a later call for the same mode replaces the earlier one.
        viewOptions[mode] = hlNaviViewOption
    }


    protected var viewOptions: HashMap<Int, HLNaviViewOption> = HashMap()

    /**
     * Both are read by the ubt route-success reports, so they must be set before a route result
     * arrives.
     */
    private lateinit var endName: String
    private lateinit var carNumber: String

    open fun getViewMode(): Int {
        return viewMode
    }

    open fun setInnerVoiceEnabled(innerVoice: Boolean) {
        this.innerVoiceEnabled = innerVoice
        naviManager?.setUseInnerVoice(innerVoice, true)
    }

    override fun setCarBitmap(bitmap: Bitmap) {
        endPointBitmap = bitmap
    }

    /**
     * With via points, pathRetainDistance and pathRetainTime cover the leg to the first via point,
     * while total* always cover the rest of the route. For example, 12000 m remaining with
     * toViaInfo[0].distance 3000 gives pathRetainDistance 3000 and totalDistance 12000.
     */
    fun buildEtaInfo(naviInfo: HLNaviInfo): HLNaviEtaInfo {
        //下一个目标点信息
        var nextWaypointTravelDistance: Int = naviInfo.pathRetainDistance
        var nextWaypointTravelTime = naviInfo.pathRetainTime
        if (naviInfo.toViaInfo != null && naviInfo.toViaInfo?.isNotEmpty() == true) {
            nextWaypointTravelDistance = naviInfo.toViaInfo[0].distance
            nextWaypointTravelTime = naviInfo.toViaInfo[0].time
        }
        var etaInfo = HLNaviEtaInfo().apply {
            pathRetainDistance = nextWaypointTravelDistance
            pathRetainTime = nextWaypointTravelTime

            nextWaypoint = naviParams?.waypointListWithStyle?.firstOrNull()
        }

        if (naviInfo.toViaInfo != null && naviInfo.toViaInfo?.isNotEmpty() == true) {
            etaInfo.nextWaypointDistance = naviInfo.toViaInfo[0].distance
            etaInfo.nextWaypointTime = naviInfo.toViaInfo[0].time
        }
        //目的地信息

        etaInfo.totalDistance = naviInfo.pathRetainDistance
        etaInfo.totalTime = naviInfo.pathRetainTime

        return etaInfo
    }

    private var naviStarted = false
    fun checkOverSpeed(speed: Int) {
        val currentOverSpeed: Boolean? = vehicleNaviView?.exceedTheSpeedLimit(speed)
        // naviStarted holds the last over-speed state sent to ubt, so the event fires only when
        // that state changes. A null result from a missing vehicleNaviView counts as false.
        if (currentOverSpeed ?: false != naviStarted) {
            ubtUtil?.ubtNaviOverSpeed(currentOverSpeed ?: false)
            naviStarted = currentOverSpeed ?: false
        }
    }

    fun getNaviParams(): HLNaviParams? {
        return naviParams
    }

    open fun startNavi() {
        startNaviInternal(false)
        // Set back to true after startNaviInternal has used the flag, so each startNavi call
        // switches to follow mode once more.
        autoModePending = true
        naviManager?.apply {
            vehicleNaviViewMode.getNaviPathData().value = this.getNaviPath()
        }
    }

    override fun onCameraRangeUpdate(
        startCarCameraInfo: HLNaviCameraInfo?,
        endCarCameraInfo: HLNaviCameraInfo?,
        cameraStatus: Int
    ) {
        if (cameraStatus == 2) {
            startCarCameraInfo?.let {
                checkOverSpeed(it.reasonableSpeedInRemainDist)
            }
        } else {
            // Any camera status other than 2 passes Int.MAX_VALUE instead of a camera's reasonable
            // speed.
            checkOverSpeed(Int.MAX_VALUE)
        }
    }


    fun getNaviView(): HLBaseNaviView? {
        return naviView
    }

    /**
     * @param useIndependentRoute 是否使用独立视图路线
     */
    fun startNaviInternal(useIndependentRoute: Boolean) {
        if (useIndependentRoute) {
            naviManager?.prepareIndependentNavi()
            naviManager?.apply {
                // The independent route starts from pathGroup, and reportRouteSuccess reads its
                // main path right after.
                this.getAMapNavi()?.startNaviWithPath(
                    1,
                    pathGroup
                )
            }
            reportRouteSuccess()
        } else {
            naviManager?.startNavi(1)
        }

        naviParams?.apply {
            // The first start clears the flag and switches to follow mode. Otherwise only the
            // overlays are redrawn.
            if (changeNaviModeAfterStartNavi && autoModePending) {
                autoModePending = false
                switchNaviViewMode(1)
            } else {
                refreshMapOverlays()
            }
        }
    }

    /**
     * 是否开启语音播报
     *
     * @param broadcastTraffic boolean
     */
    override fun setTrafficEnabled(broadcastTraffic: Boolean) {
        " setIsOpenTTSPlay  $broadcastTraffic"
        // The TTS on/off state is stored in autoCenter.
        autoCenter = broadcastTraffic
        this.playTts("", !broadcastTraffic, !broadcastTraffic)
        vehicleNaviViewMode.getTtsOpenData().value = broadcastTraffic
    }

    fun getCarLocation(): HLNaviCarLocation? {
        return carLocation
    }

    /**
     * 循环遍历，比较路径，选择距离最短的即可。
     *
     * @param naviPath
     */
    fun selectBestPath(naviPath: List<HLNaviPathInfo>?) {
        naviPath?.apply {
            if (isEmpty()) {
                return
            }
            // The comparison is strict, so on a tie the earlier path wins. Lengths 5000, 4200,
            // 4200 select the second path.
            var pathId = this[0].pathId
            //在选择多条路径的回调中，我们以最短路径为例
            var distance: Long = this[0].allLength.toLong()
            for (path in this) {
                " path path id ${path.pathId}  distance ${path.allLength}"
                if (path.allLength < distance) {
                    pathId = path.pathId
                    distance = path.allLength.toLong()
                }
            }
            this@HLCarNaviFragment.setSelectedPathId(pathId)
        }
    }

    /**
     * 设置全览模式的间距
     *
     * @param marginLeft   左
     * @param marginTop    上
     * @param marginRight  右
     * @param marginBottom 下
     */
    override fun setOverviewMargins(
        marginLeft: Int?, marginTop: Int?, marginRight: Int?, marginBottom: Int?
    ) {
        " updateMargin marginLeft $marginLeft  marginTop $marginTop  " + "marginRight $marginRight  marginBottom $marginBottom"
        // This runs only once the fragment is resumed. A null margin keeps the previous value, and
        // the bottom is always kept from naviPadding.
        lifecycleScope.launchWhenResumed {
            naviPadding = Padding(
                marginLeft ?: naviPadding.l,
                marginTop ?: naviPadding.t,
                marginRight ?: naviPadding.r,
                naviPadding.b
            )

            Logger.info("mapInnerPadding", "222 $padding")

            // The left inset never drops below 100dp. For example, a marginLeft of 40 still gives
            // padding.l = max(100dp, 40).
            padding = Padding(
                max(100.getDp(), naviPadding.l),
                padding.t, padding.r, padding.b
            )
            Logger.info("mapInnerPadding", "222 $padding")
            setOverviewMargin(naviPadding.b)
        }
    }

    fun getNaviManager(): ICarNaviManager? {
        return naviManager
    }

    fun playArrivalTts() {
        val sb = StringBuffer()
        sb.append("到达途经点")
        // The prompt plays only while attached, in follow mode, and before arrived is set.
        if (context != null && getViewMode() == 1 && !arrived) {
            playTts(sb.toString(), true)
        }

    }

    fun reportRouteSuccess() {
        val mainPath = pathGroup?.mainPath
        val endPos = HLNaviLatLng()
        // A missing main path or end point is reported as 0.0, 0.0.
        endPos.lat = mainPath?.endPoint?.latitude ?: 0.0
        endPos.lng = mainPath?.endPoint?.longitude ?: 0.0
        ubtUtil?.ubtCalculateRouteSuccess(
            endName,
            currentLatLng,
            endPos,
            "${mainPath?.allLength}",
            "${mainPath?.allTime}",
            null,
            carNumber,
            naviManager?.getUbtJumpType(naviOption) ?: 10,
            broadcastMode
        )
    }

    override fun onParallelRoadStatusUpdate(status: HLNaviParallelRoadStatus) {
        // The status goes to a different handler once parallel-road mode is on.
        if (!inParallelRoadMode) {
            updateParallelRoadStatus(status)
        } else {
            updateParallelRoadStatus2(status)
        }
    }

    override fun showOverview(option: NaviOverviewOption) {
        " setNaviOverView showOverview ${option.showOverview} autoQuitOverview  ${option.autoQuitOverview}  autoQuitTime ${option.autoQuitTime}"
        // The auto-quit settings are stored even when overview is not shown now.
        autoQuitOverview = option.autoQuitOverview
        autoQuitTime = option.autoQuitTime
        if (option.showOverview) {
            switchNaviViewMode(2)
        }
    }

    fun getContainer(): FrameLayout? {
        return container
    }

    fun startNaviWithParams(params: HLNaviParams) {
        updateNaviParams(params, true)
    }

}
