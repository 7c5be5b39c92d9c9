package com.cytavel.map.navigator.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.map.navigator.model.HLLaneInfo
import com.cytavel.map.navigator.model.HLNaviCross
import com.cytavel.map.navigator.model.HLNaviInfo
import com.cytavel.map.navigator.model.HLNaviPath
import com.cytavel.map.navigator.model.HLViaInfo
import com.cytavel.map.navigator.utils.NaviUtil
import com.cytavel.map.navigator.widget.trafficprogressbar.HLTrafficProgressBar

/**
 * The panel the car navigation page lays over the map: next turn and remaining distance/time at
 * the top, the junction picture and lanes under it, the speed, and at the bottom the traffic bar,
 * the road-switch row and the right-hand buttons (reset, overview, settings).
 */
class VehicleNaviCustomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface NaviInfoViewHeightChangeListener {
        fun onHeightChange(height: Int)
    }

    private val infoView: View
    private val turnIcon: ImageView
    private val nextDistanceText: TextView
    private val nextRoadText: TextView
    private val etaText: TextView
    private val crossImage: ImageView
    private val laneText: TextView
    private val speedText: TextView
    private val trafficBarLayout: View
    private val trafficBar: HLTrafficProgressBar
    private val buttonContainer: LinearLayout
    private val defaultButtons: List<View>
    private val overviewText: TextView
    private var heightListener: NaviInfoViewHeightChangeListener? = null
    private var lastInfoHeight = -1

    init {
        LayoutInflater.from(context).inflate(R.layout.hl_custom_navi_view_layout, this, true)
        infoView = findViewById(R.id.hl_navi_info)
        turnIcon = findViewById(R.id.hl_navi_turn_icon)
        nextDistanceText = findViewById(R.id.hl_navi_next_distance)
        nextRoadText = findViewById(R.id.hl_navi_next_road)
        etaText = findViewById(R.id.hl_navi_eta)
        crossImage = findViewById(R.id.hl_navi_cross)
        laneText = findViewById(R.id.hl_navi_lane)
        speedText = findViewById(R.id.hl_navi_speed)
        trafficBarLayout = findViewById(R.id.rl_progress_bar)
        trafficBar = findViewById(R.id.hl_navi_traffic_bar)
        buttonContainer = findViewById(R.id.right_button_view_container)
        defaultButtons = listOf<View>(findViewById(R.id.hl_navi_reset), findViewById(R.id.hl_navi_overview), findViewById(R.id.hl_navi_setting))
        overviewText = findViewById(R.id.hl_navi_overview_text)
        infoView.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
            if (v.height != lastInfoHeight) {
                lastInfoHeight = v.height
                heightListener?.onHeightChange(v.height)
            }
        }
    }

    /** Moves the panel below the status bar, which the page draws under. */
    fun adjustTopByStatusBar() {
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        val statusBar = if (id > 0) resources.getDimensionPixelSize(id) else 0
        infoView.setPadding(infoView.paddingLeft, statusBar, infoView.paddingRight, infoView.paddingBottom)
    }

    fun setNaviResetClickListener(listener: () -> Unit) {
        findViewById<View>(R.id.hl_navi_reset).setOnClickListener { listener() }
    }

    fun setNaviSettingClickListener(listener: () -> Unit) {
        findViewById<View>(R.id.hl_navi_setting).setOnClickListener { listener() }
    }

    fun setNaviOverviewClickListener(listener: () -> Unit) {
        findViewById<View>(R.id.hl_navi_overview).setOnClickListener { listener() }
    }

    fun setNaviCloseCallback(listener: () -> Unit) {
        findViewById<View>(R.id.hl_navi_close).setOnClickListener { listener() }
    }

    fun setNaviMainRoadClickListener(listener: () -> Unit) {
        findViewById<View>(R.id.hl_road).setOnClickListener { listener() }
    }

    fun setNaviBridgeClickListener(listener: () -> Unit) {
        findViewById<View>(R.id.hl_bridge).setOnClickListener { listener() }
    }

    fun setNaviInfoViewHeightListener(listener: NaviInfoViewHeightChangeListener) {
        heightListener = listener
    }

    fun showCustomNaviView() {
        visibility = View.VISIBLE
    }

    fun hideCustomNaviView() {
        visibility = View.GONE
    }

    fun showEtaInfoView() {
        etaText.visibility = View.VISIBLE
    }

    fun hideEtaInfoView() {
        etaText.visibility = View.GONE
    }

    /** 1 follows the car, 2 shows the whole route: the overview button then leads back. */
    fun changeNaviViewMode(mode: Int) {
        overviewText.setText(if (mode == 2) R.string.navi_str_exit_overview else R.string.navi_str_overview)
    }

    fun refreshNaviInfo(
        naviInfo: HLNaviInfo,
        naviPath: HLNaviPath?,
        viaList: List<HLViaInfo>,
        enableProcessBar: Boolean,
        useEnhancedCacheKey: Boolean
    ) {
        naviInfo.iconBitmap?.let { turnIcon.setImageBitmap(it) }
        nextDistanceText.text = NaviUtil.formatDistance(naviInfo.curStepRetainDistance)
        nextRoadText.text = naviInfo.nextRoadName
        etaText.text = NaviUtil.formatDistance(naviInfo.pathRetainDistance) + "  " + NaviUtil.formatTime(naviInfo.pathRetainTime)
        if (naviPath != null && trafficBarLayout.visibility == View.VISIBLE) {
            trafficBar.update(naviPath.allLength, naviInfo.pathRetainDistance, naviPath.trafficStatuses)
        }
    }

    fun refreshSpeed(speed: Float) {
        // The location reports metres per second; the panel shows km/h.
        speedText.text = (speed * 3.6f).toInt().toString()
    }

    /** Marks the speed red when it is above [speedLimit] km/h; true while it is. */
    fun exceedTheSpeedLimit(speedLimit: Int): Boolean {
        val speed = speedText.text.toString().toIntOrNull() ?: 0
        val exceeded = speedLimit > 0 && speed > speedLimit
        speedText.setTextColor(if (exceeded) 0xFFE53935.toInt() else 0xFF212121.toInt())
        return exceeded
    }

    fun showCross(cross: HLNaviCross) {
        cross.bitmap?.let {
            crossImage.setImageBitmap(it)
            crossImage.visibility = View.VISIBLE
        }
    }

    fun hideCross() {
        crossImage.visibility = View.GONE
    }

    fun hideModeCross() {
        crossImage.visibility = View.GONE
    }

    /** One mark a lane: filled for a lane the route takes, hollow for the others. */
    fun showLaneInfo(laneInfo: HLLaneInfo) {
        val info = laneInfo.laneInfo
        val front = info.frontLane
        laneText.text = (0 until info.laneCount).joinToString(" ") { i ->
            if (front != null && i < front.size && front[i] != 255) "●" else "○"
        }
        laneText.visibility = View.VISIBLE
    }

    fun hideLaneInfo() {
        laneText.visibility = View.GONE
    }

    fun showTrafficProgressBar(show: Boolean) {
        trafficBarLayout.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun trafficProgressBarVisible(): Boolean = trafficBarLayout.visibility == View.VISIBLE

    fun hideDefaultButtonMenuView(hide: Boolean) {
        defaultButtons.forEach { it.visibility = if (hide) View.GONE else View.VISIBLE }
    }

    /** Puts the page's own buttons in place of the default ones. */
    fun setButtonMenuView(menuView: View) {
        (menuView.parent as? ViewGroup)?.removeView(menuView)
        buttonContainer.addView(menuView)
    }

    fun destroy() {
        heightListener = null
        removeAllViews()
    }
}
