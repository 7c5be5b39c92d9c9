package com.cytavel.map.navigator.drive

import android.graphics.Bitmap
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.amap.api.maps.AMap
import com.amap.api.navi.AMapNaviIndependentRouteListener
import com.cytavel.map.navigator.callback.HLNaviListener
import com.cytavel.map.navigator.callback.HLParallelRoadListener
import com.cytavel.map.navigator.interf.ICarNaviManager
import com.cytavel.map.navigator.model.HLNaviCarLocation
import com.cytavel.map.navigator.model.HLNaviEtaInfo
import com.cytavel.map.navigator.model.HLNaviInfo
import com.cytavel.map.navigator.model.HLNaviParams
import com.cytavel.map.navigator.model.HLServiceAreaInfo
import com.cytavel.map.navigator.model.HelloNaviOption
import com.cytavel.map.navigator.model.Padding
import com.cytavel.map.navigator.ubt.HLNaviUbtUtil
import com.cytavel.map.navigator.widget.VehicleNaviCustomView
import com.cytavel.map.navigator.widget.naviview.GDNaviView
import com.cytavel.map.navigator.widget.naviview.HLBaseNaviView
import com.cytavel.map.navigator.widget.naviview.HLNaviViewFactory
import com.cytavel.map.navigator.widget.naviview.HelloNaviViewOptions
import com.cytavel.publicbundle.logger.Logger
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.max

open class HLCarNaviFragment : HLCarNaviBaseFragment(), HLNaviListener, HLParallelRoadListener, AMap.OnPolylineClickListener, AMapNaviIndependentRouteListener {

    /**
     * 路段 UBT 类型
     * 1: 路段上报
     * 2: 桥上/桥下上报
     */
    var roadEventType = 0

    var touchManager: GDMapTouchManager? = null

    var fairWayBitmap: Bitmap? = null

    var carLocation: HLNaviCarLocation? = null

    /**
     * 算路参数
     */
    var naviOption: HelloNaviOption? = null

    /**
     * 当前是否画引导线
     */
    var leaderLineEnabled = false
    var etaInfo: HLNaviEtaInfo? = null
    var naviActive = false
    var naviView: HLBaseNaviView? = null
    var naviViewOptions: HelloNaviViewOptions? = null

    // 导航情况View
    var vehicleNaviView: VehicleNaviCustomView? = null

    /**
     * 导航UBT助手
     */
    var ubtUtil: HLNaviUbtUtil? = null
    var naviContainer: FrameLayout? = null

    /**
     * 四角图图标
     */
    var fourCornersBitmap: Bitmap? = null
    var naviInfo: HLNaviInfo? = null
    var savedState: Bundle? = null
    var paused = false

    var customMarginEnabled = false

    /**
     * 算路管理类
     */
    var naviManager: ICarNaviManager? = null

    /**
     * 导航起终点 导航可选参数
     */
    var naviParams: HLNaviParams? = null
    var roadText: TextView? = null

    /**
     * 导航偏好参数
     */
    var settingModel: HLNaviSettingModel? = null

    /**
     * 路线引导线颜色值
     */
    var leaderLineColor = -1
    var auxRoadShown = true
    var bridgeClickEnabled = true
    var serviceAreaList: MutableList<HLServiceAreaInfo> = mutableListOf()

    /**
     * 变化前的视图模式
     */
    var bitmapScale = 1
    lateinit var basePadding: Padding
    lateinit var padding: Padding

    /**
     * 全览态下是否延时自动退出
     */
    var autoQuitOverview = false
    /**
     * Delay in milliseconds before overview quits on its own.
     */
    var autoQuitTime: Long = 0
    val onMapTouchDown: () -> Unit
    val onMapTouchMove: () -> Unit

    /**
     * 业务埋点信息
     */
    private lateinit var businessInfo: String

    /**
     * 终点名称
     */
    lateinit var endName: String

    override fun onNaviInfoUpdate(naviInfo: HLNaviInfo?) {
        this.naviInfo = naviInfo
        // A null update still clears naviInfo, but the LiveData keeps its last value.
        naviInfo?.let {
            updateNaviInfo(it)
            // The service areas are attached before the info is published, so observers receive
            // them together.
            it.naviServicesList = this.serviceAreaList
            // LiveData.value must be set on the main thread.
            vehicleNaviViewMode.naviInfoLiveData().value = it
            val etaInfo = buildEtaInfo(it)
            this.etaInfo = etaInfo
            vehicleNaviViewMode.etaInfoLiveData().value = etaInfo
        }
    }

    override fun removePath(pathId: Long) {
        " selectPath  $pathId"
        selectPath(pathId.toInt())
    }

    /**
     * 格式化到达时间
     * @param durationInSeconds 剩余时间（秒）
     */
    fun formatArrivalTime(durationInSeconds: Int): String {
        // 分钟向上取整
        val remainMinutes = ceil(durationInSeconds / 60.0).toInt() // 60秒换算成分钟
        // A zero duration yields the current time, formatted as the same day.
        val result = StringBuilder()
        val now = Date()
        val targetTimeCalendar = Calendar.getInstance()
        targetTimeCalendar.time = now
        targetTimeCalendar.add(Calendar.MINUTE, remainMinutes)
        val targetTimeDate = targetTimeCalendar.time
        val nowCalendar = Calendar.getInstance()
        val timeFormatter: DateFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
        val dateFormatter: DateFormat = SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault())
        // The day-of-year differences are only compared when both dates fall in the same year. For
        // example, 3601 s rounds up to 61 min, so 23:30 becomes "大约明天00:31到". But on 31 Dec the
        // same duration gives a new year and takes the full yyyy format.
        var afterDaysString =
            if (targetTimeCalendar[Calendar.YEAR] != nowCalendar[Calendar.YEAR]) {
                // 年不是今年，按 yyyy年MM月dd日 HH:mm格式显示
                SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault()).format(targetTimeDate)
            } else if (targetTimeCalendar[Calendar.DAY_OF_YEAR] == nowCalendar[Calendar.DAY_OF_YEAR]) {
                // 同一天按 HH:mm 格式显示
                timeFormatter.format(targetTimeDate)
            } else if (targetTimeCalendar[Calendar.DAY_OF_YEAR] - nowCalendar[Calendar.DAY_OF_YEAR] == 1) {
                // 是否是明天
                "明天" + timeFormatter.format(targetTimeDate)
            } else if (targetTimeCalendar[Calendar.DAY_OF_YEAR] - nowCalendar[Calendar.DAY_OF_YEAR] == 2) {
                // 是否是后天
                "后天" + timeFormatter.format(targetTimeDate)
            } else {
                // 同一年内，按MM月dd日 HH:mm格式显示
                dateFormatter.format(targetTimeDate)
            }
        // The suffix is added after the branch is chosen, so every format reads "大约…到".
        afterDaysString += "到"
        result.append("大约").append(afterDaysString)
        return result.toString()
    }

    /**
     * 开始导航算路
     */
    fun startNavigation() {
        naviParams?.let {
            // Does nothing when naviParams or naviManager is null.
            naviManager?.calculateDriveRoute(
                it.getStartPoi(),
                it.getEndPoi(),
                getWaypointPois(),
                naviOption ?: it.getNaviOption()
            )
        }
    }

    /**
     * 获取偏好设置回调
     * 更新算路参数
     * 开始算路
     */
    fun applySettings(loadedNaviSettingModel: HLNaviSettingModel?) {
        // A null model still replaces naviOption with a default HelloNaviOption and still triggers
        // route calculation.
        val newNaviOption = HelloNaviOption()
        loadedNaviSettingModel?.let {
            // Strategy codes: 0 avoids congestion, 1 avoids cost, 2 prefers highway, 3 avoids
            // highway. Several can apply at once.
            newNaviOption.setAvoidCongestion(it.drivingStrategy.contains(0))
            newNaviOption.setAvoidHighway(it.drivingStrategy.contains(3))
            newNaviOption.setAvoidCost(it.drivingStrategy.contains(1))
            newNaviOption.setPrioritiseHighway(it.drivingStrategy.contains(2))
        }
        // This is stored before routing because startNavigation prefers naviOption over the option
        // carried in naviParams.
        this.naviOption = newNaviOption

        // 然后开启算路
        naviParams?.let {
            // While paused, the independent calculation is used even if naviParams does not
            // request it.
            if (it.getUseIndependentCalculateRoute()  || paused) {
                calculateIndependentRoute()
            } else {
                startNavigation()
            }
        }
    }


    fun updateMapPadding(height: Int) {
        Logger.d("mapInnerPadding", "333 $padding  height:$height")
        // The top padding never drops below basePadding.t. For example, with basePadding.t = 200
        // and height = 150, the top stays 200. Both paddings must be initialised first, or
        // lateinit access throws.
        padding =
            Padding(padding.l, max(height, basePadding.t), padding.r, padding.b)
        Logger.d("mapInnerPadding", "333 $padding")

        // Only modes 4 and 5 (route camera) and 2 (bounds) re-fit the camera. Other modes just
        // keep the new padding.
        if (getViewMode() == 4 || getViewMode() == 5) {
            animateCameraByRoute()
        } else if (getViewMode() == 2) {
            zoomToRouteBounds()
        }
    }

    /**
     * 切换导航视图模式
     */
    fun switchNaviViewMode(naviViewMode: Int) {
        " VehicleNaviCustomView changeNaviViewMode naviViewMode $naviViewMode"
        // 先置为变化前的视图模式
        bitmapScale = getViewMode()
        // 再给视图模式赋值
        setViewMode2(naviViewMode)
        clearRoutes2()
        // The mode is recorded and routes are cleared even before navigation starts. View changes
        // and LiveData updates happen only once naviActive is true.
        if (!naviActive) {
            // 导航未开始
            return
        }

        if (customMarginEnabled && vehicleNaviView?.trafficProgressBarVisible() != true) {
            vehicleNaviView?.showTrafficProgressBar(true)
        }

        naviViewOptions?.setPassRouteBitmap(
            Bitmap.createBitmap(
                1, 1,
                Bitmap.Config.ARGB_8888
            )
        )

        // A pending auto-quit from overview is cancelled on every switch. Only mode 2 posts it
        // again.
        mHandler.removeCallbacks(delayedRunnable)

        val viewOption = applyViewOption(naviViewMode)

        naviParams?.let {
            val waypointList = it.getWaypointListWithStyle()
            if (!waypointList.isNullOrEmpty()) {
                // The waypoint image is replaced only when waypoints exist. The fairway image
                // falls back to unknownTrafficBitmap.
                naviViewOptions?.setWayPointBitmap(
                    Bitmap.createBitmap(
                        1, 1,
                        Bitmap.Config.ARGB_8888
                    )
                )
                naviViewOptions?.setFairWayBitmap(fairWayBitmap ?: unknownTrafficBitmap)
            }
        }

        // Every mode starts with showCameOnRoute true. Mode 6 fetches the options again and turns
        // it off.
        var routeOverlayOptions = naviViewOptions?.getRouteOverlayOptions()
        routeOverlayOptions?.setShowCameOnRoute(true)

        // Mode 2 is the only one reported as overview. Mode 6 drives naviView in mode 2 without
        // the custom view. Modes 4 and 5 drive naviView in mode 3 with no leader line. Any other
        // value leaves the views unchanged but is still published.
        when (naviViewMode) {
            1 -> {
                vehicleNaviView?.showCustomNaviView()
                naviView?.changeNaviViewMode(naviViewMode)
                vehicleNaviView?.changeNaviViewMode(naviViewMode)
                vehicleNaviView?.showTrafficProgressBar(
                    viewOption?.getShowTrafficProgressBar() ?: true
                )
                settingModel?.let {
                    // naviView must be a GDNaviView or null here; any other type makes this cast
                    // throw ClassCastException.
                    val map = (naviView as GDNaviView?)?.getMap()
                    map?.isTrafficEnabled = it.showTraffic
                }

                // Leaving overview drops its touch listeners and timer, so map touches no longer
                // interact with auto-quit.
                touchManager?.removeMapTouchMoveListener(onMapTouchMove)
                touchManager?.removeMapTouchDownListener(onMapTouchDown)
                mHandler.removeCallbacks(delayedRunnable)
                naviViewOptions?.setAutoDrawRoute(true)
                leaderLineEnabled = true
                naviViewOptions?.setLeaderLineEnabled(leaderLineColor)
                naviViewOptions?.setTrafficLightsVisible(true)
                naviViewOptions?.setFourCornersBitmap(null)
                naviViewOptions?.setDrawBackupRouteOverlay(true)
                naviView?.setNaviViewOptions(naviViewOptions)

                postRefreshOnUi()
            }

            2 -> {
                vehicleNaviView?.showCustomNaviView()
                naviView?.changeNaviViewMode(naviViewMode)
                vehicleNaviView?.changeNaviViewMode(naviViewMode)
                vehicleNaviView?.showTrafficProgressBar(viewOption?.getShowTrafficProgressBar() ?: false)
                zoomToRouteBounds()
                // Touch listeners and the auto-quit timer are registered only when
                // autoQuitOverview is set. autoQuitTime is in milliseconds, as postDelayed
                // expects.
                if(autoQuitOverview){
                    touchManager?.addMapTouchMoveListener(onMapTouchMove)
                    touchManager?.addMapTouchDownListener(onMapTouchDown)
                    mHandler.postDelayed(delayedRunnable, autoQuitTime)
                }
                naviViewOptions?.setAutoDrawRoute(true)
                naviViewOptions?.setDrawBackupRouteOverlay(true)// 全览态画备选路线
                leaderLineEnabled = true
                naviViewOptions?.setLeaderLineEnabled(leaderLineColor) // 全览态画引导线
                naviViewOptions?.setTrafficLightsVisible(false) // 全览态不画红绿灯
                naviView?.setNaviViewOptions(naviViewOptions)
                postRefreshOnUi()
            }

            6 ->{
                vehicleNaviView?.hideCustomNaviView()
                naviView?.changeNaviViewMode(2)
                naviViewOptions?.setAutoDrawRoute(true)
                naviViewOptions?.setTrafficLightsVisible(false)
                naviViewOptions?.setDrawBackupRouteOverlay(false)
                naviViewOptions?.setFourCornersBitmap(
                    fourCornersBitmap ?: Bitmap.createBitmap(
                        1, 1,
                        Bitmap.Config.ARGB_8888
                    )
                )
                naviViewOptions?.setLeaderLineEnabled(leaderLineColor)
                leaderLineEnabled = true
                routeOverlayOptions = naviViewOptions?.getRouteOverlayOptions()
                routeOverlayOptions?.setShowCameOnRoute(false)
                naviView?.setNaviViewOptions(naviViewOptions)
                postRefreshOnUi()
                // Zooming runs after the refresh is posted, so the bounds follow the redrawn
                // route.
                zoomToRouteBounds()
            }

            5 -> {
                // Mode 5 starts the independent route calculation before setting up the view.
                calculateIndependentRoute()
                vehicleNaviView?.showCustomNaviView()
                vehicleNaviView?.hideCross()
                naviView?.changeNaviViewMode(3)
                naviViewOptions?.setAutoDrawRoute(false)
                naviViewOptions?.setTrafficLightsVisible(false)
                naviViewOptions?.setLeaderLineEnabled(-1) // 不画引导线
                leaderLineEnabled = false
                naviView?.setNaviViewOptions(naviViewOptions)
                if (customMarginEnabled) {
                    vehicleNaviView?.showTrafficProgressBar(false)
                }
                // In route-selection modes, polyline taps are delivered to this fragment's
                // onPolylineClick.
                getMap()?.addOnPolylineClickListener(this)
                postRefreshOnUi()
            }

            4->{
                vehicleNaviView?.hideCustomNaviView()
                naviView?.changeNaviViewMode(3)
                naviViewOptions?.setAutoDrawRoute(false)
                naviViewOptions?.setTrafficLightsVisible(false)
                naviViewOptions?.setLeaderLineEnabled(-1) // 不画引导线
                leaderLineEnabled = false
                naviView?.setNaviViewOptions(naviViewOptions)
                getMap()?.addOnPolylineClickListener(this)
                postRefreshOnUi()
                animateCameraByRoute()
            }
        }
        // The published state is updated after the view changes, so observers see the new mode
        // last.
        this.vehicleNaviViewMode.overviewLiveData().value = naviViewMode == 2
        this.vehicleNaviViewMode.naviViewModeLiveData().value = naviViewMode
    }

    /**
     * 重新构建一个导航视图
     */
    fun recreateNaviView() {
        // The old view is destroyed first. If naviContainer is null, naviView stays null.
        naviView?.onDestroy()
        naviView = null
        naviContainer?.let {
            val context = it.context.applicationContext
            val naviView = HLNaviViewFactory.buildNaviView(context)
            // savedState lets the new map view restore the state saved earlier.
            naviView.onCreate(savedState)
            naviView.setNaviViewOptions(naviViewOptions)
            // touchManager now points at the new view's manager. Listeners that were added to the
            // old manager are not carried over.
            touchManager = naviView.getMapTouchManager()
            this.naviView = naviView
            val params = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            it.addView(naviView, params)
        }
    }

    /**
     * 切换平行路并上报路况条和day或night点击UBT
     */
    fun reportUbtClick() {
        if (roadEventType > 0) {
            naviManager?.switchParallelRoad(roadEventType)
            when (roadEventType) {
                // 路段上报
                1 -> {
                    ubtUtil?.ubtNaviRoadClick(auxRoadShown)
                }
                // 桥上/桥下上报
                2 -> {
                    ubtUtil?.ubtNaviBridgeClick(bridgeClickEnabled)
                }
            }
        }
        if (roadEventType > 0) {
            naviManager?.switchParallelRoad(2)
            ubtUtil?.ubtNaviBridgeClick(bridgeClickEnabled)
        }
    }

    /**
     * 刷新路线并缩放到路线范围
     */
    fun refreshMapOverlays() {
        postRefreshOnUi()
        zoomToRouteBounds()
    }

    /**
     * businessInfo is lateinit; reading it before this call throws.
     */
    override fun setBusinessInfo(businessInfo: String) {
        this.businessInfo = businessInfo
        ubtUtil?.setBusinessInfo(businessInfo)
    }

    override fun onCarLocationUpdate(location: HLNaviCarLocation?) {
        location?.let {
            this.carLocation = it
            vehicleNaviViewMode.carLocationLiveData().value = location
            ubtUtil?.setNaviLoc(location)
        }
        // Speed is refreshed even when location is null, and shows 0 in that case.
        vehicleNaviView?.refreshSpeed(location?.speed ?: 0F)
    }
}
