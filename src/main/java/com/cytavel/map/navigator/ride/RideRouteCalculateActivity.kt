/*
 * Runs AMap turn-by-turn riding or walking navigation between two points passed in the launching
 * intent, and switches to an arrival screen at the end. onCreate reads the extras and styles the
 * inherited navigation view. onInitNaviSuccess asks for fine location and then starts route
 * calculation. onCalculateRouteSuccess starts guidance and stores the path's points,
 * onNaviInfoUpdate keeps the turn text current, and either arrival callback shows the end screen
 * and draws those stored points as a polyline. Lock state, the arrival flag and the stored points
 * are shared across these callbacks, and RideNaviPage's callback hears of start, arrival, error
 * and stop.
 */
package com.cytavel.map.navigator.ride

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.NaviInfo
import com.amap.api.navi.model.NaviLatLng
import com.amap.api.navi.model.RouteOverlayOptions
import com.amap.api.navi.view.NextTurnTipView
import com.cytavel.hellobikeatlas.R
import com.cytavel.map.navigator.TestValue
import com.cytavel.map.navigator.init.InitDataHolder
import com.cytavel.map.navigator.model.HelloNaviPoi
import com.cytavel.map.navigator.model.RoadAction
import com.cytavel.map.navigator.utils.DensityUtils
import com.cytavel.map.navigator.utils.HelloZoomButtonView
import com.cytavel.map.navigator.utils.NaviUtil
import com.cytavel.map.navigator.utils.hideView
import com.cytavel.map.navigator.utils.setViewInvisible
import com.cytavel.map.navigator.utils.showOrHideView
import com.cytavel.map.navigator.utils.showView
import com.yanzhenjie.permission.AndPermission

class RideRouteCalculateActivity : BaseActivity() {
    private lateinit var tvMapOptionMenu: TextView
    private lateinit var textRoadTop: TextView
    private lateinit var textRoadBelow: TextView
    private lateinit var tvNoticeLeft: TextView
    private lateinit var llNoticeRight: LinearLayout
    private lateinit var llRouteInfoContainer: LinearLayout
    private lateinit var flEndNaviContainer: FrameLayout
    private lateinit var rlNavingContainer: RelativeLayout
    private lateinit var brandIv: ImageView
    private var startPoi: HelloNaviPoi? = null
    private var endPoi: HelloNaviPoi? = null
    /**
     * Starts true so the first button label offers the full route; onLockMap keeps it in step with
     * the view, and handleMapOptionClick reads it to pick overview or relock.
     */
    private var isMapLocked: Boolean = true
    private var endNoticeText: String = ""
    private lateinit var tvEndNotice: TextView
    private val pageName: String = "navigation.page"
    private val platformName: String = "platform"
    private lateinit var ivMode: ImageView
    private lateinit var myZoomButtonView: HelloZoomButtonView
    private lateinit var tvExit: TextView
    private lateinit var tvConfirmExit: TextView
    private lateinit var tvExitNotNow: TextView
    private lateinit var ivNaviModeSwitch: ImageView
    private lateinit var ivLeftBack: ImageView
    private lateinit var nextTurnTipView: NextTurnTipView
    private lateinit var rlMapOptContainer: RelativeLayout
    private lateinit var rlConfirmExit: LinearLayout
    /**
     * Set only by showArrivalUi; onRestart reads it to show the overview again after returning to
     * an arrived page.
     */
    private var arrivedAtDestination: Boolean = false
    /**
     * Chooses walk or ride route calculation, the mode and brand images, the tracked navigation
     * type, and whether arrival markers are added.
     */
    private var isWalkMode: Boolean = false
    private lateinit var tvEndName: TextView
    private var routePolyline: Polyline? = null
    private var autoFinish: Boolean = false
    /**
     * Filled from the navigation path on each successful calculation and read on arrival; while
     * empty, drawRoutePolyline draws nothing.
     */
    private val routeCoordinates = mutableListOf<NaviLatLng>()

    /**
     * The click and permission handlers take the activity explicitly, so each reads and changes
     * that instance's private state through the parameter.
     */
    companion object {
        // The same button toggles between the overview and relocking on the current position,
        // depending on the last lock state reported through onLockMap.
        private fun handleMapOptionClick(activity: RideRouteCalculateActivity, view: View) {
            if (activity.isMapLocked) {
                InitDataHolder.config.ubtLogManager
                    ?.trackClick("view.full.route", activity.platformName, activity.pageName)
                activity.naviView.displayOverview()
            } else {
                InitDataHolder.config.ubtLogManager
                    ?.trackClick("return.to.current.position", activity.platformName, activity.pageName)
                activity.naviView.recoverLockMode()
            }
        }

        private fun handleExitClick(activity: RideRouteCalculateActivity, view: View) {
            InitDataHolder.config.ubtLogManager
                ?.trackClick("exit.navigation", activity.platformName, activity.pageName)
            activity.showConfirmExit()
        }

        // Stops guidance before finishing, and finishing through the override also sends
        // onNaviStop.
        private fun handleConfirmExitClick(activity: RideRouteCalculateActivity, view: View) {
            InitDataHolder.config.ubtLogManager?.trackClick(
                "confirm.exit.navigation",
                activity.platformName,
                activity.pageName
            )
            activity.aMapNavi.stopNavi()
            activity.finish()
        }

        private fun handleExitNotNowClick(activity: RideRouteCalculateActivity, view: View) {
            InitDataHolder.config.ubtLogManager?.trackClick("APP_导航页面_暂不退出按钮", activity.platformName, activity.pageName)
            activity.showMapOptContainer()
        }

        private fun handleNaviModeClick(activity: RideRouteCalculateActivity, view: View) {
            activity.toggleNaviMode()
        }

        private fun handleBackClick(activity: RideRouteCalculateActivity, view: View) {
            activity.finish()
        }

        // The !! reads rely on onInitNaviSuccess only requesting permission when both points are
        // non-null; the granted permission list is not used.
        private fun calculateRoute(activity: RideRouteCalculateActivity, list: List<String>) {
            if (activity.isWalkMode) {
                activity.aMapNavi.calculateWalkRoute(
                    NaviLatLng(activity.startPoi!!.lat, activity.startPoi!!.lon),
                    NaviLatLng(activity.endPoi!!.lat, activity.endPoi!!.lon)
                )
            } else {
                activity.aMapNavi.calculateRideRoute(
                    NaviLatLng(activity.startPoi!!.lat, activity.startPoi!!.lon),
                    NaviLatLng(activity.endPoi!!.lat, activity.endPoi!!.lon)
                )
            }
        }

        // Goes through the overridden finish, so a denied permission still sends onNaviStop.
        private fun finishOnPermissionDenied(activity: RideRouteCalculateActivity, list: List<String>) {
            activity.finish()
        }

        private fun displayOverviewOnRestart(activity: RideRouteCalculateActivity) {
            activity.naviView.displayOverview()
        }
    }

    /**
     * Every exit through finish() notifies onNaviStop once; onBackPressed on the arrival screen
     * calls super.finish() directly and so skips this notice.
     */
    override fun finish() {
        // 统一处理退出逻辑
        RideNaviPage.naviCallback?.onNaviStop()
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_basic_navi)
        arrivedAtDestination = false
        // The page is bound before any view work, and onDestroy later clears it through
        // RideNaviPage.clear().
        RideNaviPage.bindRouteActivity(this)
        hideSystemUi()
        tvEndNotice = findViewById(R.id.tvEndNotice)

        ivMode = findViewById(R.id.ivMode)
        brandIv = findViewById(R.id.brandIv)
        nextTurnTipView = findViewById(R.id.nextTurnTipView)
        myZoomButtonView = findViewById(R.id.myZoomButtonView)
        tvMapOptionMenu = findViewById(R.id.tvMapOptionMenu)
        tvExit = findViewById(R.id.tvExit)
        tvConfirmExit = findViewById(R.id.tvConfirmExit)
        tvExitNotNow = findViewById(R.id.tvExitNotNow)
        ivNaviModeSwitch = findViewById(R.id.ivNaviModeSwitch)
        ivLeftBack = findViewById(R.id.ivLeftBack)
        rlMapOptContainer = findViewById(R.id.rlMapOptContainer)
        rlConfirmExit = findViewById(R.id.rlConfirmExit)
        textRoadTop = findViewById(R.id.textRoadTop)
        textRoadBelow = findViewById(R.id.textRoadBelow)
        tvNoticeLeft = findViewById(R.id.tvNoticeLeft)
        llRouteInfoContainer = findViewById(R.id.llRouteInfoContainer)
        llNoticeRight = findViewById(R.id.llNoticeRight)
        flEndNaviContainer = findViewById(R.id.flEndNaviContainer)
        rlNavingContainer = findViewById(R.id.rlNavingContainer)
        tvEndName = findViewById(R.id.tvEndName)
        // A missing or wrongly typed extra becomes null, which makes onInitNaviSuccess skip
        // routing and showArrivalUi return without changes.
        startPoi = intent.getSerializableExtra("start") as? HelloNaviPoi
        endPoi = intent.getSerializableExtra("end") as? HelloNaviPoi

        isWalkMode = intent.getBooleanExtra(RideNaviPage.isWalkKey, false)
        endNoticeText = intent.getStringExtra(RideNaviPage.endNoticeKey) ?: ""
        autoFinish = intent.getBooleanExtra("auto_finish", false)
        // An empty notice leaves the layout's own text in place.
        if (endNoticeText.isNotEmpty()) {
            tvEndNotice.text = endNoticeText
        }
        if (isWalkMode) {
            ivMode.setImageResource(R.drawable.navi_walk_mode)
            brandIv.setImageResource(R.drawable.navi_walk_brand_bg)
        } else {
            ivMode.setImageResource(R.drawable.navi_ride_mode)
            brandIv.setImageResource(R.drawable.navi_ride_brand_bg)
        }

        InitDataHolder.config.ubtLogManager
            ?.trackPageStart(pageName, platformName, "navigation_type", if (isWalkMode) "步行导航" else "骑行导航")
        naviView = findViewById(R.id.navi_view)
        // The view receives the saved state and this activity as its listener before its options
        // are changed below.
        naviView.onCreate(savedInstanceState)
        naviView.setAMapNaviViewListener(this)

        // Runs once at creation, so a low volume is reported only when the page opens.
        showLowVolumeWarning()
        val viewOptions = naviView.viewOptions
        viewOptions.routeOverlayOptions = RouteOverlayOptions().apply {
            setNormalRoute(BitmapFactory.decodeResource(resources, R.drawable.navi_icon_normal_route))
            setLineWidth(DensityUtils.dp2px(this@RideRouteCalculateActivity, 24F).toFloat())
            // Margins in dp are turned into pixels for the route overlay's Rect, given as left 20,
            // top 228, right 20, bottom 130.
            setRect(Rect(DensityUtils.dp2px(this@RideRouteCalculateActivity, 20F), DensityUtils.dp2px(this@RideRouteCalculateActivity, 228F),
                DensityUtils.dp2px(this@RideRouteCalculateActivity, 20F), DensityUtils.dp2px(this@RideRouteCalculateActivity, 130F)))
        }
        viewOptions.setTilt(30)
        // A new 1x1 ARGB_8888 bitmap holds only transparent pixels, so the start point draws
        // nothing visible.
        viewOptions.setStartPointBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
        viewOptions.setEndPointBitmap(BitmapFactory.decodeResource(resources, R.drawable.navi_icon_end))
        viewOptions.setCarBitmap(BitmapFactory.decodeResource(resources, R.drawable.navi_icon_arrow))
        viewOptions.setPointToCenter(0.5, 0.7)
        viewOptions.setFourCornersBitmap(
            BitmapFactory.decodeResource(resources, R.drawable.icon_navi_four_corners)
        )
        viewOptions.setLayoutVisible(false)
        viewOptions.setAutoLockCar(true)
        // With automatic locking on, the map returns to following the position 10000 ms after the
        // user moves it.
        viewOptions.setLockMapDelayed(10000L)
        // The options object is assigned back to the view after being edited.
        naviView.viewOptions = viewOptions
        naviView.setLazyNextTurnTipView(nextTurnTipView)
        naviView.setLazyZoomButtonView(myZoomButtonView)
        // Syncs the brand image and button label with the initial locked state before any lock
        // callback arrives.
        updateLockModeUi(isMapLocked)
        tvMapOptionMenu.setOnClickListener { handleMapOptionClick(this@RideRouteCalculateActivity, it) }
        tvExit.setOnClickListener { handleExitClick(this@RideRouteCalculateActivity, it) }
        tvConfirmExit.setOnClickListener { handleConfirmExitClick(this@RideRouteCalculateActivity, it) }
        tvExitNotNow.setOnClickListener { handleExitNotNowClick(this@RideRouteCalculateActivity, it) }
        ivNaviModeSwitch.setOnClickListener { handleNaviModeClick(this@RideRouteCalculateActivity, it) }
        ivLeftBack.setOnClickListener { handleBackClick(this@RideRouteCalculateActivity, it) }
    }

    /**
     * The page binding is cleared before the page end is tracked with the same navigation type as
     * the start.
     */
    override fun onDestroy() {
        RideNaviPage.clear()
        InitDataHolder.config.ubtLogManager
            ?.trackPageEnd(pageName, platformName, "navigation_type", if (isWalkMode) "步行导航" else "骑行导航")
        super.onDestroy()
    }

    /**
     * Back closes the arrival screen at once; during guidance it moves from the map options panel
     * to the exit confirmation, and from the confirmation back to the options.
     */
    override fun onBackPressed() {
        // 终点页直接关闭
        if (flEndNaviContainer.visibility == View.VISIBLE) {
            super.finish()
            return
        }
        if (rlMapOptContainer.visibility == View.VISIBLE) {
            showConfirmExit()
        } else {
            showMapOptContainer()
        }
    }

    /**
     * The brand image is made invisible, keeping its space, while the map is unlocked, and the
     * button text names the action the next click performs.
     */
    private fun updateLockModeUi(isLocked: Boolean) {
        if (isLocked) {
            brandIv.showView()
        } else {
            brandIv.setViewInvisible()
        }
        tvMapOptionMenu.text = getString(if (isLocked) R.string.navi_str_show_full_route else R.string.navi_str_back_to_current)
    }

    /**
     * On API 23 and above the light status bar flag is added; both branches draw the layout under
     * a transparent status bar.
     */
    private fun hideSystemUi() {
        val currentApiVersion: Int = Build.VERSION.SDK_INT
        val decorView = window.decorView
        val uiOptions: Int = if (currentApiVersion >= Build.VERSION_CODES.M) {
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else {
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        decorView.systemUiVisibility = uiOptions
        window.statusBarColor = Color.TRANSPARENT
    }

    private fun showLowVolumeWarning() {
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        val currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        // Compares the music stream as a fraction of its maximum; for example 4 of 15 gives 0.27
        // and shows the toast, while 5 of 15 gives 0.33 and does not.
        if (currentVolume.toFloat() / maxVolume < 0.3) {
            val toast =  Toast.makeText(this, "", Toast.LENGTH_LONG)
            toast.setText(getString(R.string.navi_str_sound_tiny))
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
        }
    }

    /**
     * Only the error callback fires; the page itself stays open.
     */
    override fun onInitNaviFailure() {
        // 初始化失败
        RideNaviPage.naviCallback?.onNaviError()
    }

    /**
     * Routing begins only after the location permission is granted; any exception thrown while
     * building the request is printed and leaves the page without a route.
     */
    override fun onInitNaviSuccess() {
        super.onInitNaviSuccess()
        try {
            if (startPoi != null && endPoi != null) {
                AndPermission.with(this)
                    .runtime()
                    .permission("android.permission.ACCESS_FINE_LOCATION")
                    .onGranted { calculateRoute(this, it) }
                    .onDenied { finishOnPermissionDenied(this, it) }
                    .start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Clearing before adding means a later successful calculation replaces the stored points
     * instead of appending to them.
     */
    override fun onCalculateRouteSuccess(ints: IntArray?) {
        super.onCalculateRouteSuccess(ints)
        // 开始导航：2 为模拟导航，1 为 GPS 导航
        aMapNavi.startNavi(if (TestValue.enabled) 2 else 1)
        aMapNavi.startSpeak()
        llRouteInfoContainer.visibility = View.VISIBLE

        // 保存路线点用于绘制自定义 Polyline
        routeCoordinates.clear()
        val path = aMapNavi.naviPath
        routeCoordinates.addAll(path.coordList)
    }

    /**
     * This overload is left empty; all work happens in the IntArray overload.
     */
    override fun onCalculateRouteSuccess(aMapCalcRouteResult: AMapCalcRouteResult) {}

    /**
     * The caller hears onNaviError, then onNaviStop from finish(), after the toast is shown.
     */
    override fun onCalculateRouteFailure(errorInfo: Int) {
        super.onCalculateRouteFailure(errorInfo)
        RideNaviPage.naviCallback?.onNaviError()
        Toast.makeText(this, "算路失败，请检查起终点经纬度", Toast.LENGTH_LONG).show()
        finish()
    }

    @SuppressLint("SetTextI18n")
    override fun onNaviInfoUpdate(naviInfo: NaviInfo?) {
        if (naviInfo == null) {
            return
        }
        // Resets the color that onReCalculateRouteForYaw turns red, so the warning lasts only
        // until the next update.
        tvNoticeLeft.setTextColor(resources.getColor(R.color.navi_color_w))
        tvNoticeLeft.text =
            getString(R.string.navi_str_distance_surplus) + NaviUtil.formatDistance(naviInfo.pathRetainDistance) + "    " + NaviUtil.formatTime(
                naviInfo.pathRetainTime
            )
        val roadAction = RoadAction(naviInfo.iconType)
        // Both lines are shown again first because earlier updates may have hidden one.
        textRoadTop.showView()
        textRoadBelow.showView()
        // Straight steps switch at 50 meters: with 120 left the top line names the current road
        // and the bottom shows the action and distance, while with 30 left the top shows the
        // distance to go straight and the bottom names the next road.
        if (roadAction.isStraight()) {
            // 直行
            if (naviInfo.curStepRetainDistance >= 50) {
                // A road equal to the no-name string is hidden instead of printed.
                if (getString(R.string.navi_str_no_name_road) == naviInfo.currentRoadName) {
                    textRoadTop.hideView()
                } else {
                    textRoadTop.text = "沿${naviInfo.currentRoadName}"
                }
                textRoadBelow.text =
                    roadAction.actionText + NaviUtil.formatDistance(naviInfo.curStepRetainDistance)
            } else {
                textRoadTop.text =
                    "${NaviUtil.formatDistance(naviInfo.curStepRetainDistance)}后 直行"
                if (getString(R.string.navi_str_no_name_road) == naviInfo.nextRoadName) {
                    textRoadBelow.hideView()
                } else {
                    textRoadBelow.text = "进入${naviInfo.nextRoadName}"
                }
            }
        } else if (roadAction.isRing()) {
            textRoadBelow.hideView()
            textRoadTop.text = "绕环岛直行" + NaviUtil.formatDistance(naviInfo.curStepRetainDistance)
        } else if (roadAction.isLeftOrRight()) {
            textRoadTop.showView()
            textRoadTop.text =
                "${NaviUtil.formatDistance(naviInfo.curStepRetainDistance)}后${roadAction.actionText}"
            if (getString(R.string.navi_str_no_name_road) == naviInfo.nextRoadName) {
                textRoadBelow.hideView()
                textRoadBelow.text = ""
            } else {
                textRoadBelow.showView()
                textRoadBelow.text = "进入${naviInfo.nextRoadName}"
            }
        } else {
            if (getString(R.string.navi_str_no_name_road) == naviInfo.currentRoadName) {
                textRoadTop.hideView()
            } else {
                textRoadTop.text = "沿${naviInfo.currentRoadName}"
            }
            textRoadBelow.text =
                "继续前行${NaviUtil.formatDistance(naviInfo.curStepRetainDistance)}"
        }
    }

    /**
     * Only an arrived page redraws its overview; posting to the view queue runs it after the view
     * handles the messages already pending.
     */
    override fun onRestart() {
        super.onRestart()
        if (arrivedAtDestination) {
            naviView.post { displayOverviewOnRestart(this@RideRouteCalculateActivity) }
        }
    }

    /**
     * Stores the lock state before updating the UI so the next click on the map option button
     * picks the matching action.
     */
    override fun onLockMap(isLock: Boolean) {
        isMapLocked = isLock

        updateLockModeUi(isLock)
    }

    override fun onGpsSignalWeak(isGpsWeak: Boolean) {
        // The right notice is shown while the signal is weak and hidden once it recovers.
        llNoticeRight.showOrHideView(isGpsWeak)
    }

    override fun onNaviViewShowMode(i: Int) {}

    override fun onUpdateGpsSignalStrength(signalStrength: Int) {}

    /**
     * The options panel and the exit confirmation are mutually exclusive; each of these two
     * methods shows one and removes the other.
     */
    private fun showMapOptContainer() {
        rlMapOptContainer.visibility = View.VISIBLE
        rlConfirmExit.visibility = View.GONE
    }

    private fun showConfirmExit() {
        rlMapOptContainer.visibility = View.GONE
        rlConfirmExit.visibility = View.VISIBLE
    }

    /**
     * Flips the view's mode between 1 and 0, and the switch image is set to the other mode's icon
     * after each change.
     */
    private fun toggleNaviMode() {
        if (naviView.naviMode == 1) {
            naviView.naviMode = 0
            ivNaviModeSwitch.setImageResource(R.drawable.navi_icon_change_to_card_up_mode)
        } else {
            naviView.naviMode = 1
            ivNaviModeSwitch.setImageResource(R.drawable.navi_icon_change_to_north_mode)
        }
    }

    /**
     * Real arrival and the end of simulated guidance share the same arrival screen and callback.
     */
    override fun onArriveDestination() {
        Log.e("fwc", "onArriveDestination")
        showArrivalUi()
        RideNaviPage.naviCallback?.onNaviArrived()
    }

    override fun onEndEmulatorNavi() {
        Log.e("fwc", "onEndEmulatorNavi")
        showArrivalUi()
        RideNaviPage.naviCallback?.onNaviArrived()
    }

    /**
     * Returns without changing anything when either point is missing; otherwise it marks arrival,
     * replaces the guidance panel with the end panel and names the destination.
     */
    private fun showArrivalUi() {
        val start = startPoi ?: return
        val end = endPoi ?: return
        arrivedAtDestination = true
        flEndNaviContainer.showView()
        brandIv.setViewInvisible()
        rlNavingContainer.hideView()
        tvEndName.text = end.poiName

        // 终点页专属地图样式：禁止锁车 + 隐藏图标
        val viewOptions = naviView.viewOptions
        // 禁止锁车，固化当前全览状态
        viewOptions.setAutoLockCar(false)
        // 隐藏小车
        viewOptions.setCarBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
        // 隐藏四角图标
        viewOptions.setFourCornersBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
        // 隐藏引导箭头
        viewOptions.setNaviArrowVisible(false)

        // The end screen uses a smaller top margin of 80 dp and a larger bottom margin of 160 dp
        // than the 228 and 130 used during guidance.
        val routeOverlayOptions = viewOptions.routeOverlayOptions
        routeOverlayOptions.setRect(
            Rect(DensityUtils.dp2px(this@RideRouteCalculateActivity, 20F), DensityUtils.dp2px(this@RideRouteCalculateActivity, 80F),
                DensityUtils.dp2px(this@RideRouteCalculateActivity, 20F), DensityUtils.dp2px(this@RideRouteCalculateActivity, 160F))
        )
        viewOptions.routeOverlayOptions = routeOverlayOptions
        // Reassigning the edited options applies the end screen style before the overview is
        // displayed.
        naviView.viewOptions = viewOptions

        naviView.displayOverview()
        // Draws the points saved at route calculation, in the same texture and 24 dp width as the
        // guidance overlay.
        drawRoutePolyline()

        // Start and end markers are added in ride mode only, each anchored at the bottom center of
        // its icon over the point.
        if (!isWalkMode) {
            val startMarker = MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.navi_icon_start))
                .anchor(0.5f, 1.0f)
                .position(LatLng(start.lat, start.lon))
                .setFlat(false)
            val endMarker = MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.navi_icon_end))
                .anchor(0.5f, 1.0f)
                .position(LatLng(end.lat, end.lon))
                .setFlat(false)
            naviView.map.addMarker(startMarker)
            naviView.map.addMarker(endMarker)
        }

        InitDataHolder.config.ubtLogManager
            ?.trackExposure("platform.navigation.finish", platformName, pageName)
    }

    /**
     * Converts each stored NaviLatLng to a map LatLng and keeps the added line in routePolyline.
     */
    private fun drawRoutePolyline() {
        if (routeCoordinates.isEmpty()) return
        val map = naviView.map
        routePolyline = map.addPolyline(
            PolylineOptions()
                .addAll(routeCoordinates.map {
                    LatLng(
                        it.latitude,
                        it.longitude
                    )
                })
                .width(DensityUtils.dp2px(this, 24F).toFloat())
                .setCustomTexture(BitmapDescriptorFactory.fromResource(R.drawable.navi_icon_normal_route))
        )
    }

    /**
     * Only the notice line changes here; the next onNaviInfoUpdate overwrites its text and color.
     */
    override fun onReCalculateRouteForYaw() {
        tvNoticeLeft.text = "你已偏离路线"
        tvNoticeLeft.setTextColor(resources.getColor(R.color.navi_text_color_red))
    }

    override fun onStartNavi(type: Int) {
        // 开始导航
        RideNaviPage.naviCallback?.onNaviStart()
    }
}
