/*
 * A FrameLayout that holds two inflated panels, a normal guidance panel and an intersection zoom
 * panel, and shows one at a time. onFinishInflate inflates both panels and caches their child
 * views. Each NaviInfo then goes through refreshNaviInfo into both panels, so switching panels
 * always shows current data. showCross and showModeCross switch to the cross panel and hide the
 * lanes; hideCross and hideModeCross switch back and release the zoom image. Speed, the waypoint
 * list and the turn icon are kept in fields between calls, and exceedTheSpeedLimit reads the speed
 * last stored by refreshSpeed.
 */
package com.cytavel.vehiclemap.component.navi

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.amap.api.navi.model.AMapLaneInfo
import com.amap.api.navi.model.AMapNaviCross
import com.amap.api.navi.model.AMapNaviPath
import com.amap.api.navi.model.NaviInfo
import com.amap.sctx.WayPointInfo
import com.cytavel.hellobikeatlas.R
import com.cytavel.map.navigator.model.HLLaneInfo
import com.cytavel.map.navigator.model.LaneInfo
import com.cytavel.map.navigator.widget.drivewayview.HLDriveWayView
import com.cytavel.map.navigator.utils.NaviUtil
import com.cytavel.hitch.utils.formatDistanceKm
import com.cytavel.vehicle.middle.amap.navi.view.NextTurnTipView
import com.cytavel.vehicle.middle.amap.navi.view.TrafficProgressBar
import com.cytavel.vehicle.middle.amap.navi.view.ZoomInIntersectionView

class VehicleNaviCustomView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) :
        FrameLayout(context, attrs, defStyleAttr) {

  // region [ 导航中 View ]
  /** 导航中界面 */
  private var mainView: ViewGroup? = null
  /** 下一个路口距离 */
  private var nextRoadDistanceText: TextView? = null
  /** 下一个路口距离单位 */
  private var nextRoadDistanceUnitText: TextView? = null
  /** 下一个路口名称 */
  private var nextRoadNameText: TextView? = null
  /** 剩余距离 */
  private var remainDistanceText: TextView? = null
  /** 剩余时间的分 */
  private var remainTimeMinuteText: TextView? = null
  /** 剩余时间的时 */
  private var remainTimeHourText: TextView? = null
  /** 剩余时间的小时单位 */
  private var remainTimeHourUnitText: TextView? = null
  /** 车速Text */
  private var naviCarSpeedText: TextView? = null
  /** 箭头ImageView */
  private var nextTurnTipView: NextTurnTipView? = null
  /** 车道信息ImageView */
  private var driveWayView: HLDriveWayView? = null
  /** 交通态势ProgressBar */
  private var trafficProgressBar: TrafficProgressBar? = null
  /** 导航中剩余里程单位：公里/米 */
  private var remainDistanceUnitText: TextView? = null
  /** 导航中车速布局 */
  private var naviCarSpeedLayout: RelativeLayout? = null
  /** 导航中车速单位 */
  private var naviCarSpeedUnitText: TextView? = null

  // endregion [ 导航中 View ]

  // region [ 路口放大图 View ]
  /** 路口放大图界面 */
  private var crossView: ViewGroup? = null
  /** 下一个路口距离 */
  private var crossNextRoadDistanceText: TextView? = null
  /** 下一个路口距离单位 */
  private var crossNextRoadDistanceUnitText: TextView? = null
  /** 下一个路口名称 */
  private var crossNextRoadNameText: TextView? = null
  /** 路口放大图的车速Text */
  private var crossNaviCarSpeedText: TextView? = null
  /** 路口放大图的车速单位Text */
  private var crossNaviCarSpeedUnitText: TextView? = null
  /** 路口放大图的车速背景 */
  private var crossNaviCarSpeedLayout: RelativeLayout? = null
  /** 路口放大图页面箭头 */
  private var crossNextTurnTipView: NextTurnTipView? = null
  /** 路口放大图页面车道view */
  private var crossDriveWayView: HLDriveWayView? = null
  /** 路口放大图 ImageView */
  private var zoomInIntersectionView: ZoomInIntersectionView? = null
  // endregion [ 路口放大图 View ]

  /** 途径点信息 */
  private var waypointInfoList: List<WayPointInfo>? = null
  /**
   * Computed at the start of refreshNaviInfo and then applied to the arrow views of both panels by
   * updateNaviInfo and updateCrossInfo.
   */
  private var turnIconBitmap: Bitmap? = null

  /**
   * Starts at -1 so refreshSpeed's equality check does not skip the first real reading.
   * exceedTheSpeedLimit also compares this stored value against the limit.
   */
  private var currentSpeed = -1f
  /**
   * Parsed once on first use. It colours the speed text whenever the limit is not exceeded.
   */
  private val mColorFF0B82F1: Int by lazy {
    Color.parseColor("#FF0B82F1")
  }

  /**
   * [收到距离下一个路口标志时]
   *
   * 顺风车途径点显示判断在这里
   */
  private fun loadWaypointBitmap(
          carpoolWaypointInfoList: List<WayPointInfo>?,
          imageView: NextTurnTipView?,
          type: Int
  ): Bitmap? {
    // 需要刷新顺风车的路口信息图片，type为10
    return if (carpoolWaypointInfoList != null && carpoolWaypointInfoList.isNotEmpty() && VehicleNaviFragment.iconTypeWaypoint == type) {
      // Only the first waypoint is checked, and only when iconType equals iconTypeWaypoint (10).
      // Type 0 gives the pickup drawable and type 1 the destination drawable. For example, a first
      // waypoint of type 1 with iconType 10 gives the destination image, while iconType 2 always
      // goes to getBitmapByIconType. If imageView is null, those fallback paths return null. Each
      // call decodes a new bitmap.
      when (carpoolWaypointInfoList[0].type) {
        0 -> BitmapFactory.decodeResource(
                resources,
                R.drawable.vehicle_map_waypoint_pickup
        )
        1 -> BitmapFactory.decodeResource(
                resources,
                R.drawable.vehicle_map_waypoint_destination
        )
        else -> imageView?.getBitmapByIconType(type)
      }
    } else {
      imageView?.getBitmapByIconType(type)
    }
  }


  /**
   * 初始化导航页面
   */
  private fun inflateNaviViews() {
    // The layout is inflated with attachToRoot false and then added explicitly. If the root is not
    // a ViewGroup, the as? cast gives null, so no child views are bound and every later ?. call
    // does nothing.
    mainView = LayoutInflater.from(context).inflate(
            R.layout.vehicle_custom_navi_view_new,
            this,
            false
    ) as? ViewGroup
    mainView?.let { viewGroup ->
      addView(viewGroup)

      nextRoadDistanceText = viewGroup.findViewById(R.id.text_next_road_distance)
      nextRoadNameText = viewGroup.findViewById(R.id.text_next_road_name)
      nextTurnTipView = viewGroup.findViewById(R.id.icon_next_turn_tip)
      remainDistanceText = viewGroup.findViewById(R.id.remain_distance)
      remainTimeMinuteText = viewGroup.findViewById(R.id.remain_time_minute)
      remainTimeHourText = viewGroup.findViewById(R.id.remain_time_hour)
      remainTimeHourUnitText = viewGroup.findViewById(R.id.remain_time_hour_unit)
      nextRoadDistanceUnitText = viewGroup.findViewById(R.id.text_next_road_distance_unit)
      driveWayView = viewGroup.findViewById(R.id.driveWayView)
      trafficProgressBar = viewGroup.findViewById(R.id.trafficProgressBar)
      naviCarSpeedText = viewGroup.findViewById(R.id.navi_car_speed)
      remainDistanceUnitText = viewGroup.findViewById(R.id.remain_distance_unit)
      naviCarSpeedLayout = viewGroup.findViewById(R.id.navi_car_speed_layout)
      naviCarSpeedUnitText = viewGroup.findViewById(R.id.navi_car_speed_unit)
    }
  }

  /**
   * 设置交通态势刷新
   */
  private fun updateTrafficProgress(naviPath: AMapNaviPath?, naviInfo: NaviInfo) {
    // Does nothing when the path is null. Otherwise the bar gets the route's total length, the
    // remaining distance and the per-segment traffic statuses.
    naviPath?.let {
      trafficProgressBar?.update(
              it.allLength,
              naviInfo.pathRetainDistance,
              naviPath.trafficStatuses
      )
    }
  }

  /**
   * 更新导航中页面信息
   */
  private fun updateNaviInfo(naviInfo: NaviInfo) {
    // The icon was set by refreshNaviInfo just before this call.
    nextTurnTipView?.setIconBitmap(turnIconBitmap)
    nextRoadNameText?.text = naviInfo.nextRoadName
    // 设置米数和单位
    NaviUtil.describeDistance(naviInfo.curStepRetainDistance).let {
      nextRoadDistanceText?.text = it.value
      nextRoadDistanceUnitText?.text = "${it.unit}后"
    }

    // Defaults to the whole route's remaining distance and time. When via-point info exists, the
    // first via point's values replace them, so the panel counts down to the next stop.
    var remainDistanceValue = naviInfo.pathRetainDistance
    var remainTimeValue = naviInfo.pathRetainTime
    if (naviInfo.toViaInfo != null && naviInfo.toViaInfo.isNotEmpty()) {
      // 去下一个途径点的距离和时间
      remainDistanceValue = naviInfo.toViaInfo[0].distance
      remainTimeValue = naviInfo.toViaInfo[0].time

    }
    remainDistanceUnitText?.run {
      // Values under 1000 are shown as they are, in metres. For example, 850 shows "850" 米, while
      // 2300 goes through formatDistanceKm with the unit 公里.
      this.text = if (remainDistanceValue < 1000) "米" else "公里"
    }
    remainDistanceText?.run {
      this.text = if (remainDistanceValue < 1000) {
        remainDistanceValue.toString()
      } else {
        remainDistanceValue.formatDistanceKm()
      }
    }
    // 设置剩余时间
    val time = (remainTimeValue / 60).coerceAtLeast(1)
    // Only values above 60 are split into hours and minutes. For example, 150 shows 2 hours and 30
    // minutes, while exactly 60 stays "60" in the minute field with the hour views gone.
    if (time > 60) {
      remainTimeHourText?.run {
        visibility = View.VISIBLE
      }
      remainTimeHourUnitText?.run {
        visibility = View.VISIBLE
      }
      remainTimeHourText?.run {
        text = (time / 60).toString()
      }
      remainTimeMinuteText?.run {
        text = (time % 60).toString()
      }
    } else {
      remainTimeHourText?.run {
        visibility = View.GONE
      }
      remainTimeHourUnitText?.run {
        visibility = View.GONE
      }
      remainTimeMinuteText?.run {
        text = time.toString()
      }
    }
  }

  /**
   * 初始化路口放大图页面
   */
  private fun inflateCrossViews() {
    crossView = LayoutInflater.from(context).inflate(
            R.layout.vehicle_custom_navi_view_corss,
            this,
            false
    ) as? ViewGroup
    // Added after the main panel, so it is drawn on top of it. It starts INVISIBLE until showCross
    // or showModeCross is called.
    crossView?.let {
      addView(it)
      it.visibility = View.INVISIBLE
      crossNextRoadDistanceText = it.findViewById(R.id.text_next_road_distance_cross)
      crossNextRoadNameText = it.findViewById(R.id.text_next_road_name_cross)
      crossNextTurnTipView = it.findViewById(R.id.icon_next_turn_tip_cross)
      zoomInIntersectionView = it.findViewById(R.id.myZoomInIntersectionViewCross)
      crossNextRoadDistanceUnitText = it.findViewById(R.id.text_next_road_distance_unit_cross)
      crossDriveWayView = it.findViewById(R.id.driveWayViewCross)
      crossNaviCarSpeedText = it.findViewById(R.id.navi_car_speed_cross)
      crossNaviCarSpeedLayout = it.findViewById(R.id.navi_car_speed_cross_layout)
      crossNaviCarSpeedUnitText = it.findViewById(R.id.navi_car_speed_cross_unit)
    }
  }

  /**
   * 设置路口放大图页面信息
   */
  private fun updateCrossInfo(naviInfo: NaviInfo) {
    // Fills the cross panel's header the same way as the main panel, so the data is current even
    // while the panel is hidden.
    crossNextTurnTipView?.setIconBitmap(turnIconBitmap)
    crossNextRoadNameText?.text = naviInfo.nextRoadName

    NaviUtil.describeDistance(naviInfo.curStepRetainDistance).let {
      crossNextRoadDistanceText?.text = it.value
      crossNextRoadDistanceUnitText?.text = "${it.unit}后"
    }
  }

  /**
   * This runs only when the view is inflated from XML. If the view is built in code, neither panel
   * is created and every update does nothing.
   */
  override fun onFinishInflate() {
    super.onFinishInflate()
    // 初始化导航页面
    inflateNaviViews()
    // 初始化路口放大图页面
    inflateCrossViews()
  }


  /**
   * A repeated value returns early. The speed is truncated, not rounded, so 42.9 shows "42", and
   * the text is written to both panels.
   */
  fun refreshSpeed(speed: Float) {
    if (this.currentSpeed == speed) {
      return
    }
    this.currentSpeed = speed
    val speedText = speed.toInt().toString()
    crossNaviCarSpeedText?.text = speedText
    naviCarSpeedText?.text = speedText
  }

  /**
   * Only stored here. The icon changes on the next refreshNaviInfo call.
   */
  fun refreshWaypointInfo(carpoolWaypointInfoList: List<WayPointInfo>?) {
    this.waypointInfoList = carpoolWaypointInfoList
  }

  /**
   * Compares the truncated stored speed with the limit, and only a strictly greater value counts:
   * 60.9 against 60 is not exceeded. The text colours of both panels are set in each branch. The
   * cross panel's background is applied afterwards from speedBg.
   */
  fun exceedTheSpeedLimit(speedLimit: Int) {
    val speedBg: Int
    if (currentSpeed.toInt() > speedLimit) {
      // 超过指定速度
      crossNaviCarSpeedText?.setTextColor(Color.RED)
      naviCarSpeedText?.setTextColor(Color.RED)
      naviCarSpeedUnitText?.setTextColor(Color.RED)
      crossNaviCarSpeedUnitText?.setTextColor(Color.RED)
      speedBg = R.drawable.vehicle_navi_exceed_speed_bg
      naviCarSpeedLayout?.setBackgroundResource(R.drawable.vehicle_navi_exceed_speed_bg)
    } else {
      // 未超过指定速度
      crossNaviCarSpeedText?.setTextColor(mColorFF0B82F1)
      naviCarSpeedText?.setTextColor(mColorFF0B82F1)
      naviCarSpeedUnitText?.setTextColor(mColorFF0B82F1)
      crossNaviCarSpeedUnitText?.setTextColor(mColorFF0B82F1)
      speedBg = R.drawable.eco_driver_navi_speed_bg
      naviCarSpeedLayout?.setBackgroundResource(R.drawable.eco_driver_navi_speed_bg)
    }
    crossNaviCarSpeedLayout?.setBackgroundResource(speedBg)
  }

  /**
   * Shows the main panel again and calls recycleResource on the zoom view. It has the same effect
   * as hideModeCross.
   */
  fun hideCross() {
    mainView?.visibility = View.VISIBLE
    crossView?.visibility = View.INVISIBLE
    zoomInIntersectionView?.recycleResource()
  }

  /**
   * INVISIBLE keeps the lane views' space in the layout. showLaneInfo makes them visible again.
   */
  fun hideLaneInfo() {
    driveWayView?.visibility = View.INVISIBLE
    crossDriveWayView?.visibility = View.INVISIBLE
  }

  /**
   * Lane views are hidden when the panel switches, because showLaneInfo chooses its target by
   * which panel is visible.
   */
  fun showModeCross(modeCrossBitmap: Bitmap) {
    mainView?.visibility = View.INVISIBLE
    crossView?.visibility = View.VISIBLE
    hideLaneInfo()
    zoomInIntersectionView?.setBitMap(modeCrossBitmap)
  }

  fun hideModeCross() {
    crossView?.visibility = View.INVISIBLE
    mainView?.visibility = View.VISIBLE
    zoomInIntersectionView?.recycleResource()
  }

  /**
   * The turn icon must be computed first, because updateNaviInfo and updateCrossInfo both read
   * turnIconBitmap.
   */
  fun refreshNaviInfo(naviInfo: NaviInfo, naviPath: AMapNaviPath) {
    // 刷新转向图标
    turnIconBitmap = loadWaypointBitmap(
            waypointInfoList,
            nextTurnTipView,
            naviInfo.iconType
    )
    // 导航中设置交通态势
    updateTrafficProgress(naviPath, naviInfo)
    // 导航中界面信息刷新
    updateNaviInfo(naviInfo)
    // 路口放大图页面信息刷新
    updateCrossInfo(naviInfo)
  }

  /**
   * Same panel switch as showModeCross, but the zoom view gets the intersection data instead of a
   * ready bitmap.
   */
  fun showCross(aMapNaviCross: AMapNaviCross) {
    mainView?.visibility = View.INVISIBLE
    crossView?.visibility = View.VISIBLE
    hideLaneInfo()
    zoomInIntersectionView?.setIntersectionBitMap(aMapNaviCross)
  }

  /**
   * Copies the lane arrays and count into LaneInfo and wraps them in HLLaneInfo. The target lane
   * view is the main panel's when the main panel is VISIBLE, and otherwise the cross panel's.
   */
  fun showLaneInfo(aMapLaneInfo: AMapLaneInfo) {
    val laneInfo = LaneInfo()
    laneInfo.backLane = aMapLaneInfo.backgroundLane
    laneInfo.frontLane = aMapLaneInfo.frontLane
    laneInfo.laneCount = aMapLaneInfo.laneCount
    val hlLaneInfo = HLLaneInfo(laneInfo)

    (
            if (mainView?.visibility == View.VISIBLE) {
              driveWayView?.visibility =
                      View.VISIBLE
              driveWayView
            } else {
              crossDriveWayView?.visibility =
                      View.VISIBLE
              crossDriveWayView
            }
            )?.run {
      loadDriveWayBitmap(hlLaneInfo)
    }
  }

}
