/*
 * Draws a custom navigation overlay on top of the base navigation view, with a normal panel and a
 * cross-mode panel for intersection close-ups. Both panels are inflated in onFinishInflate, and
 * every later callback dereferences their views with !!, so inflation must finish before any
 * navigation callback arrives. Each NaviInfo update is cached and written only to the panel that
 * is currently visible. showCross and hideCross swap which panel is visible and replay the cached
 * info, so the newly shown panel is current. Arrival and the end of emulator navigation both
 * invoke the same single listener.
 */
package com.cytavel.vehicle.middle.amap.navi.custom

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.navi.model.AMapLaneInfo
import com.amap.api.navi.model.AMapNaviCross
import com.amap.api.navi.model.AMapNaviLocation
import com.amap.api.navi.model.NaviInfo
import com.amap.api.navi.view.DriveWayView
import com.cytavel.hellobikeatlas.R
import com.cytavel.map.navigator.utils.NaviUtil
import com.cytavel.vehicle.middle.amap.navi.util.formatDistanceKm
import com.cytavel.vehicle.middle.amap.navi.view.EcoDriverCarOverlay
import com.cytavel.vehicle.middle.amap.navi.view.EcoDriverNaviBaseView
import com.cytavel.vehicle.middle.amap.navi.view.NextTurnTipView
import com.cytavel.vehicle.middle.amap.navi.view.TrafficProgressBar
import com.cytavel.vehicle.middle.amap.navi.view.ZoomInIntersectionView

@Deprecated("测试用，弃用")
class EcoDriverNaviCustomView : EcoDriverNaviBaseView {

    /**
     * Normal-panel views stay null until initNormalLayout runs from onFinishInflate.
     */
    private var normalLayout: ViewGroup? = null
    private var nextRoadDistance: TextView? = null
    private var nextRoadDistanceUnit: TextView? = null
    private var nextRoadName: TextView? = null
    private var remainDistance: TextView? = null
    private var remainTimeMinute: TextView? = null
    private var remainTimeHour: TextView? = null
    private var remainTimeHourUnit: TextView? = null
    private var carSpeed: TextView? = null
    private var nextTurnTip: NextTurnTipView? = null
    private var driveWay: DriveWayView? = null
    private var trafficProgressBar: TrafficProgressBar? = null

    /**
     * Cross-panel views are filled by initCrossLayout; this panel starts INVISIBLE.
     */
    private var crossLayout: ViewGroup? = null
    private var crossNextRoadDistance: TextView? = null
    private var crossNextRoadDistanceUnit: TextView? = null
    private var crossNextRoadName: TextView? = null
    private var crossCarSpeed: TextView? = null
    private var crossNextTurnTip: NextTurnTipView? = null
    private var crossDriveWay: DriveWayView? = null
    private var zoomInIntersection: ZoomInIntersectionView? = null

    /**
     * Latest update, replayed on panel switches; while null, both update methods return without
     * changing anything.
     */
    private var lastNaviInfo: NaviInfo? = null

    /**
     * Turn icon from the latest NaviInfo, shared by both panels' turn tips.
     */
    private var iconBitmap: Bitmap? = null
    /**
     * Single listener; setNaviArriveDestinationListener replaces any earlier one.
     */
    private var arriveDestinationCallback: (() -> Unit)? = null

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    private fun initNormalLayout() {
        normalLayout = LayoutInflater.from(context).inflate(R.layout.ecodriver_map_custom_navi_layout, null) as ViewGroup
        addView(normalLayout)
        nextRoadDistance = normalLayout!!.findViewById(R.id.text_next_road_distance)
        nextRoadName = normalLayout!!.findViewById(R.id.text_next_road_name)
        nextTurnTip = normalLayout!!.findViewById(R.id.icon_next_turn_tip)
        remainDistance = normalLayout!!.findViewById(R.id.remain_distance)
        remainTimeMinute = normalLayout!!.findViewById(R.id.remain_time_minute)
        remainTimeHour = normalLayout!!.findViewById(R.id.remain_time_hour)
        remainTimeHourUnit = normalLayout!!.findViewById(R.id.remain_time_hour_unit)
        nextRoadDistanceUnit = normalLayout!!.findViewById(R.id.text_next_road_distance_unit)
        driveWay = normalLayout!!.findViewById(R.id.driveWayView)
        trafficProgressBar = normalLayout!!.findViewById(R.id.trafficProgressBar)
        carSpeed = normalLayout!!.findViewById(R.id.navi_car_speed)
    }

    /**
     * Fills speed, traffic bar, next turn, next road and remaining distance and time.
     */
    private fun updateNormalPanel(naviInfo: NaviInfo?) {
        if (naviInfo == null) {
            return
        }
        carSpeed!!.text = "" + naviInfo.currentSpeed

        // The traffic bar gets the full path length and the remaining distance, so the same
        // NaviInfo drives its progress.
        val allLength = mAMapNavi!!.naviPath.allLength
        val listTrafficStatus = mAMapNavi!!.getTrafficStatuses(0, 0)
        trafficProgressBar!!.update(allLength, naviInfo.pathRetainDistance, listTrafficStatus)

        nextTurnTip!!.setIconBitmap(iconBitmap)
        nextRoadName!!.text = naviInfo.nextRoadName
        // describeDistance splits the step distance into a value and a unit, and the unit gets the
        // suffix.
        val dis = NaviUtil.describeDistance(naviInfo.curStepRetainDistance)
        nextRoadDistance!!.text = dis.value
        nextRoadDistanceUnit!!.text = dis.unit + "后"

        // Despite its name, this holds minutes, because pathRetainTime is divided by 60. 5400 s
        // gives 90 min, so the hour field shows 1 and the minute field 30. 3600 s gives exactly
        // 60, which is not > 60, so the hour views hide and 60 minutes show.
        val timeInSec = naviInfo.pathRetainTime / 60
        val distance = naviInfo.pathRetainDistance

        remainDistance!!.text = formatDistanceKm(distance)

        if (timeInSec > 60) {
            remainTimeHour!!.visibility = View.VISIBLE
            remainTimeHourUnit!!.visibility = View.VISIBLE

            val hour = timeInSec / 60
            val minutes = timeInSec % 60

            remainTimeHour!!.text = hour.toString() + ""
            remainTimeMinute!!.text = minutes.toString() + ""
        } else {
            remainTimeHour!!.visibility = View.GONE
            remainTimeHourUnit!!.visibility = View.GONE

            remainTimeMinute!!.text = timeInSec.toString() + ""
        }
    }

    private fun initCrossLayout() {
        crossLayout = LayoutInflater.from(context).inflate(R.layout.ecodriver_map_custom_navi_layout_corss_mode, null) as ViewGroup
        addView(crossLayout)
        // Starts hidden, so onNaviInfoUpdate initially writes to the normal panel.
        crossLayout!!.visibility = View.INVISIBLE
        crossNextRoadDistance = crossLayout!!.findViewById(R.id.text_next_road_distance_cross)
        crossNextRoadName = crossLayout!!.findViewById(R.id.text_next_road_name_cross)
        crossNextTurnTip = crossLayout!!.findViewById(R.id.icon_next_turn_tip_cross)
        zoomInIntersection = crossLayout!!.findViewById(R.id.myZoomInIntersectionViewCross)
        crossNextRoadDistanceUnit = crossLayout!!.findViewById(R.id.text_next_road_distance_unit_cross)
        crossDriveWay = crossLayout!!.findViewById(R.id.driveWayViewCross)
        crossCarSpeed = crossLayout!!.findViewById(R.id.navi_car_speed_cross)
    }

    /**
     * Cross mode shows only speed, turn icon, next road and step distance, with no traffic bar or
     * remaining time.
     */
    private fun updateCrossPanel(naviInfo: NaviInfo?) {
        if (naviInfo == null) {
            return
        }
        crossCarSpeed!!.text = "" + naviInfo.currentSpeed

        crossNextTurnTip!!.setIconBitmap(iconBitmap)
        crossNextRoadName!!.text = naviInfo.nextRoadName
        val dis = NaviUtil.describeDistance(naviInfo.curStepRetainDistance)
        crossNextRoadDistance!!.text = dis.value
        crossNextRoadDistanceUnit!!.text = dis.unit + "后"
    }

    /**
     * The normal panel was not updated while hidden, so the cached info is replayed after making
     * it visible.
     */
    override fun hideCross() {
        normalLayout!!.visibility = View.VISIBLE
        crossLayout!!.visibility = View.INVISIBLE
        updateNormalPanel(lastNaviInfo)
    }

    /**
     * Hides lane views in both panels, whichever one is showing.
     */
    override fun hideLaneInfo() {
        driveWay!!.visibility = View.INVISIBLE
        crossDriveWay!!.visibility = View.INVISIBLE
    }

    override fun onArriveDestination() {
        super.onArriveDestination()
        arriveDestinationCallback?.invoke()
    }

    override fun onCalculateRouteSuccess(ids: IntArray) {
        super.onCalculateRouteSuccess(ids)
        // 2: 模拟导航，1: GPS导航
        val naviMode = if (naviByEmulator) 2 else 1
        // Navigation starts as soon as a route is calculated, in the mode chosen above.
        mAMapNavi!!.startNavi(naviMode)
    }

    /**
     * The map view's lifecycle must be forwarded here. Zoom, centering and the car overlay are set
     * up only after the map has loaded.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mAMapNaviView.onCreate(savedInstanceState)
        mAMapNaviView.map.uiSettings.isZoomControlsEnabled = false
        mAMapNaviView.map.setOnMapLoadedListener {
            // After a 500 ms delay, the map's center point is set to the view's horizontal middle
            // and half its height.
            Handler().postDelayed({
                mAMapNaviView.map.setPointToCenter(mAMapNaviView.width / 2, (mAMapNaviView.height * 0.5).toInt())
            }, 500)
            mAMapNaviView.map.moveCamera(CameraUpdateFactory.zoomTo(16f))
            // carOverlay stays null until the map loads, so earlier location updates draw nothing.
            carOverlay = EcoDriverCarOverlay(context, mAMapNaviView)
        }
    }

    override fun onEndEmulatorNavi() {
        super.onEndEmulatorNavi()
        arriveDestinationCallback?.invoke()
    }

    /**
     * Normal panel is added first, then the cross panel is added on top of it.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        initNormalLayout()
        initCrossLayout()
    }

    /**
     * Weak-GPS notifications are ignored.
     */
    override fun onGpsSignalWeak(isWeak: Boolean) {

    }

    /**
     * Positions the car marker from the location's coordinate and bearing; carOverlay?. skips
     * drawing before the map loads.
     */
    override fun onLocationChange(location: AMapNaviLocation) {
        //绘制小车位置
        carOverlay?.draw(mAMapNaviView.map, LatLng(location.coord.latitude, location.coord.longitude), location.bearing)
    }

    /**
     * Only the visible panel is written to; the hidden one catches up from lastNaviInfo when it is
     * shown.
     */
    override fun onNaviInfoUpdate(naviInfo: NaviInfo) {
        super.onNaviInfoUpdate(naviInfo)
        lastNaviInfo = naviInfo
        iconBitmap = naviInfo.iconBitmap
        if (normalLayout!!.visibility == View.VISIBLE) {
            updateNormalPanel(naviInfo)
        } else {
            updateCrossPanel(naviInfo)
        }
    }

    fun setNaviArriveDestinationListener(callback: () -> Unit) {
        arriveDestinationCallback = callback
    }

    /**
     * Swaps to the cross panel, refreshes it from the cached info, then hands the cross data to
     * the close-up view.
     */
    override fun showCross(aMapNaviCross: AMapNaviCross) {
        normalLayout!!.visibility = View.INVISIBLE
        crossLayout!!.visibility = View.VISIBLE
        updateCrossPanel(lastNaviInfo)

        val minPic = aMapNaviCross

        //显示路口放大图
        zoomInIntersection!!.setIntersectionBitMap(minPic)
    }

    /**
     * Passes show mode 2 when show is true and 1 otherwise, straight to the map view.
     */
    fun showDisplayOverview(show: Boolean) {
        mAMapNaviView.setShowMode(if (show) 2 else 1)
    }

    /**
     * Lane info goes to the drive-way view of whichever panel is visible, which is made visible
     * first.
     */
    override fun showLaneInfo(aMapLaneInfo: AMapLaneInfo) {
        super.showLaneInfo(aMapLaneInfo)
        val driveWayView = if (normalLayout!!.visibility == View.VISIBLE) {
            driveWay!!.visibility = View.VISIBLE
            driveWay
        } else {
            crossDriveWay!!.visibility = View.VISIBLE
            crossDriveWay
        }
        driveWayView!!.loadDriveWayBitmap(aMapLaneInfo)
    }
}
