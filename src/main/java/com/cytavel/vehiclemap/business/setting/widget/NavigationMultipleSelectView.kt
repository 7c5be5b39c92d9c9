/*
 * A settings panel with three single-choice rows (broadcast, tracking and map view mode), built as
 * a FrameLayout that inflates its own layout. Each row keeps its choice in an Int field. A click
 * stores a new value, repaints that row through broadCaseClick, trackingClick or
 * dayNightModeClick, and reports all three values to the listener. Those paint methods share
 * setBackground and setTextColor, whose colours depend on whether an option is selected, on the
 * disable field, on dayNightMode and on businessType. The public setters change state without
 * calling the listener, while changeMode and setDisable repaint the whole panel so it follows the
 * palette and the enabled state.
 */
package com.cytavel.vehiclemap.business.setting.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytavel.hellobikeatlas.R
import com.cytavel.vehiclemap.business.setting.config.NavigationConfig

/**
 * @title 导航界面设置view
 */
class NavigationMultipleSelectView : FrameLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * Both shorter constructors delegate here, so init runs exactly once whichever constructor a
     * layout inflater or caller uses.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    /**
     * Broadcast choice: the click handlers store 0, 1 or 2, and setBroadCaseMode stores whatever
     * Int it is given. NavigationConfig decides which option counts as selected for a value.
     */
    private var broadcastMode = 0
    private var trackingMode = 0
    private var mapViewModeType = 0
    /**
     * Stays null until setBusinessType is called. Only the value 24 picks the alternate accent
     * drawables in setBackground, so null behaves like any other value.
     */
    private var businessType: Int? = null

    private lateinit var carHeadDirectionView: View
    private lateinit var dayLineModeView: View
    private lateinit var multipleLayout: View
    private lateinit var splitView1: View
    private lateinit var splitView2: View
    private lateinit var ttfSelectView: View

    private lateinit var ttfTvConcise: TextView
    private lateinit var ttfTvDetail: TextView
    private lateinit var ttvTvMute: TextView
    private lateinit var tvAllTheWayNorth: TextView
    private lateinit var tvCarHeadTitle: TextView
    private lateinit var tvDayLineModeAuto: TextView
    private lateinit var tvDayMode: TextView
    private lateinit var tvDayNightModeTitle: TextView
    private lateinit var tvFollowCarHead: TextView
    private lateinit var tvNightMode: TextView
    private lateinit var tvTtfTitle: TextView
    /**
     * The value 1 selects the day palette in setBackground, setTextColor, changeMode and
     * setDisable; every other value falls to the night branch.
     */
    private var dayNightMode: Int = 1
    /**
     * Starts true, so the first paint in init gives the selected options the grey background until
     * setDisable(false) is called.
     */
    private var disable: Boolean = true

    /**
     * Receives (broadcastMode, trackingMode, mapViewModeType) after a user click changes one of
     * them; the public setters never call it.
     */
    private var listener: ((broadcastMode: Int, trackingMode: Int, viewMode: Int) -> Unit)? = null

    /**
     * Each broadcast option gets the selected look when its NavigationConfig test holds for
     * broadcastMode, and the cleared look otherwise. The default of true means callers that omit
     * the argument paint the selection grey.
     */
    private fun broadCaseClick(disable :Boolean= true) {
        val navigationConfig = NavigationConfig
        setBackground(ttfTvDetail, navigationConfig.isBroadcastDetail(broadcastMode), disable)
        setTextColor(ttfTvDetail, navigationConfig.isBroadcastDetail(broadcastMode))
        setBackground(ttfTvConcise, navigationConfig.isBroadcastConcise(broadcastMode), disable)
        setTextColor(ttfTvConcise, navigationConfig.isBroadcastConcise(broadcastMode))
        setBackground(ttvTvMute, navigationConfig.isBroadcastMute(broadcastMode), disable)
        setTextColor(ttvTvMute, navigationConfig.isBroadcastMute(broadcastMode))
    }

    /**
     * Same scheme as broadCaseClick, keyed on mapViewModeType for the auto, day and night options.
     */
    private fun dayNightModeClick(disable :Boolean= true) {
        val navigationConfig = NavigationConfig
        setBackground(tvDayLineModeAuto, navigationConfig.isMapViewModeAuto(mapViewModeType), disable)
        setTextColor(tvDayLineModeAuto, navigationConfig.isMapViewModeAuto(mapViewModeType))
        setBackground(tvDayMode, navigationConfig.isMapViewModeDay(mapViewModeType), disable)
        setTextColor(tvDayMode, navigationConfig.isMapViewModeDay(mapViewModeType))
        setBackground(tvNightMode, navigationConfig.isMapViewModeNight(mapViewModeType), disable)
        setTextColor(tvNightMode, navigationConfig.isMapViewModeNight(mapViewModeType))
    }

    private fun init(context: Context) {
        // Inflating with this view as root attaches the layout's views as children, which is what
        // lets the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.map_navi_item_navigation_multiple_select, this)
        carHeadDirectionView = findViewById<View>(R.id.carHeadDirectionView)
        dayLineModeView = findViewById<View>(R.id.dayLineModeView)
        multipleLayout = findViewById<View>(R.id.multipleLayout)
        splitView1 = findViewById<View>(R.id.splitView1)
        splitView2 = findViewById<View>(R.id.splitView2)
        ttfSelectView = findViewById<View>(R.id.ttfSelectView)
        ttfTvConcise = findViewById<TextView>(R.id.ttfTvConcise)
        ttfTvDetail = findViewById<TextView>(R.id.ttfTvDetail)
        ttvTvMute = findViewById<TextView>(R.id.ttvTvMute)
        tvAllTheWayNorth = findViewById<TextView>(R.id.tvAllTheWayNorth)
        tvCarHeadTitle = findViewById<TextView>(R.id.tvCarHeadTitle)
        tvDayLineModeAuto = findViewById<TextView>(R.id.tvDayLineModeAuto)
        tvDayMode = findViewById<TextView>(R.id.tvDayMode)
        tvDayNightModeTitle = findViewById<TextView>(R.id.tvDayNightModeTitle)
        tvFollowCarHead = findViewById<TextView>(R.id.tvFollowCarHead)
        tvNightMode = findViewById<TextView>(R.id.tvNightMode)
        tvTtfTitle = findViewById<TextView>(R.id.tvTtfTitle)
        // The paint calls must come after the lookups above, because they read lateinit views that
        // would throw if read before assignment.
        broadCaseClick()
        dayNightModeClick()
        trackingClick()
        initListener()
    }

    private fun initListener() {
        // Every handler follows one pattern: ignore a click on the option already selected, store
        // that option's code, repaint only its own row with the current disable field, then notify
        // the listener.
        ttfTvDetail.setOnClickListener {
            // The early return keeps the listener from firing when the selection would not change.
            if (NavigationConfig.isBroadcastDetail(broadcastMode)){
                return@setOnClickListener
            }
            // The listener receives 0 here, 1 from the concise option and 2 from mute as
            // broadcastMode.
            this.broadcastMode = 0
            broadCaseClick(disable)
            listener?.invoke(broadcastMode, trackingMode, mapViewModeType)
        }


        ttfTvConcise.setOnClickListener {
            if (NavigationConfig.isBroadcastConcise(broadcastMode)){
                return@setOnClickListener
            }
            this.broadcastMode = 1
            broadCaseClick(disable)
            listener?.invoke(broadcastMode, trackingMode, mapViewModeType)
        }


        ttvTvMute.setOnClickListener {
            if (NavigationConfig.isBroadcastMute(broadcastMode)){
                return@setOnClickListener
            }
            this.broadcastMode = 2
            broadCaseClick(disable)
            listener?.invoke(broadcastMode, trackingMode, mapViewModeType)
        }

        // Tracking codes stored by the handlers: 0 for following the car head and 1 for north up.
        tvFollowCarHead.setOnClickListener {
            if (NavigationConfig.isTrackingFollowCarHead(trackingMode)){
                return@setOnClickListener
            }
            this.trackingMode = 0
            trackingClick(disable)
            listener?.invoke(broadcastMode, trackingMode, mapViewModeType)
        }


        tvAllTheWayNorth.setOnClickListener {
            if (NavigationConfig.isTrackingNorthUp(trackingMode)){
                return@setOnClickListener
            }
            this.trackingMode = 1
            trackingClick(disable)
            listener?.invoke(broadcastMode, trackingMode, mapViewModeType)
        }


        // View mode codes stored by the handlers: 0 for auto, 1 for day and 2 for night.
        tvDayLineModeAuto.setOnClickListener {
            if (NavigationConfig.isMapViewModeAuto(mapViewModeType)){
                return@setOnClickListener
            }
            this.mapViewModeType = 0
            dayNightModeClick(disable)
            listener?.invoke(broadcastMode, trackingMode, mapViewModeType)
        }


        tvDayMode.setOnClickListener {
            if (NavigationConfig.isMapViewModeDay(mapViewModeType)){
                return@setOnClickListener
            }
            this.mapViewModeType = 1
            dayNightModeClick(disable)
            listener?.invoke(broadcastMode, trackingMode, mapViewModeType)
        }


        tvNightMode.setOnClickListener {
            if (NavigationConfig.isMapViewModeNight(mapViewModeType)){
                return@setOnClickListener
            }
            this.mapViewModeType = 2
            dayNightModeClick(disable)
            listener?.invoke(broadcastMode, trackingMode, mapViewModeType)
        }
    }


    /**
     * 根据 色值标识和日夜模式 给按钮设置背景
     * @param [textView] 按钮
     * @param [booleanLightLevel] 选中非选中
     * @param [disable] 是否置灰
     */
    private fun setBackground(textView: TextView, booleanLightLevel: Boolean,disable: Boolean) {
        // There are three outcomes. An unselected option has its background cleared; a selected,
        // disabled option gets the grey drawable; a selected, enabled option is chosen by
        // businessType and dayNightMode. Example: with businessType 24 and dayNightMode 2, a
        // selected enabled option gets the 008a6e drawable. With businessType null and
        // dayNightMode 1 it gets 0083ff.
        if (booleanLightLevel) {
            if (disable){
                textView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_navi_setting_color_bcc4cc_radius_20))
            }else {
                if (businessType != 24) {
                    if (dayNightMode == 1) {
                        textView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_navi_setting_color_0083ff_radius_20))
                    } else {
                        textView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_navi_setting_color_0069cc_radius_20))
                    }
                } else {
                    if (dayNightMode == 1) {
                        textView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_navi_setting_color_00cca3_radius_20))
                    } else {
                        textView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_navi_setting_color_008a6e_radius_20))
                    }
                }
            }
        } else {
            textView.setBackground(null)
        }
    }

    /**
     * textView 根据 色值标识和日夜模式改变文字颜色
     * @param [textView] 按钮
     * @param [booleanLightLevel] 选中非选中
     */
    private fun setTextColor(textView: TextView, booleanLightLevel: Boolean) {
        // Text colour ignores the disable flag, so a disabled panel keeps its text colours and
        // only the selected background turns grey. Example: with dayNightMode 2, an unselected
        // option gets bcc4cc and a selected one gets F0F2F5.
        if (dayNightMode == 1) {
            if (booleanLightLevel) {
                textView.setTextColor(ContextCompat.getColor(context, R.color.navi_color_f8f9fa))
            } else {
                textView.setTextColor(ContextCompat.getColor(context, R.color.navi_color_5a6066))
            }
        } else {
            if (booleanLightLevel) {
                textView.setTextColor(ContextCompat.getColor(context, R.color.navi_color_F0F2F5))
            } else {
                textView.setTextColor(ContextCompat.getColor(context, R.color.navi_color_bcc4cc))
            }
        }
    }

    /**
     * 地图车头
     * 上北下车
     */
    private fun trackingClick(disable :Boolean= true) {
        // Paints the two tracking options from trackingMode in the same way broadCaseClick paints
        // the broadcast row.
        val navigationConfig = NavigationConfig
        setBackground(tvFollowCarHead, navigationConfig.isTrackingFollowCarHead(trackingMode),disable)
        setTextColor(tvFollowCarHead, navigationConfig.isTrackingFollowCarHead(trackingMode))
        setBackground(tvAllTheWayNorth, navigationConfig.isTrackingNorthUp(trackingMode),disable)
        setTextColor(tvAllTheWayNorth, navigationConfig.isTrackingNorthUp(trackingMode))
    }

    fun changeMode(dayNightMode: Int) {
        // Stored first, so the setDisable call below and every later paint use the new palette.
        this.dayNightMode = dayNightMode
        context?.let { context ->
            if (dayNightMode == 1) {
                multipleLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_navi_setting_switch))
                ttfSelectView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_navi_setting_color_f0f2f5_radius_20))
                carHeadDirectionView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_navi_setting_color_f0f2f5_radius_20))
                dayLineModeView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_navi_setting_color_f0f2f5_radius_20))
                tvTtfTitle.setTextColor(ContextCompat.getColor(context, R.color.navi_color_242629))
                tvCarHeadTitle.setTextColor(ContextCompat.getColor(context, R.color.navi_color_242629))
                tvDayNightModeTitle.setTextColor(ContextCompat.getColor(context, R.color.navi_color_242629))
                splitView1.setBackgroundColor(ContextCompat.getColor(context, R.color.navi_color_F0F2F5))
                splitView2.setBackgroundColor(ContextCompat.getColor(context, R.color.navi_color_F0F2F5))
            } else {
                multipleLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_navi_setting_switch_night))
                ttfSelectView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_navi_setting_color_323538_radius_20))
                carHeadDirectionView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_navi_setting_color_323538_radius_20))
                dayLineModeView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_navi_setting_color_323538_radius_20))
                tvTtfTitle.setTextColor(ContextCompat.getColor(context, R.color.navi_color_bcc4cc))
                tvCarHeadTitle.setTextColor(ContextCompat.getColor(context, R.color.navi_color_bcc4cc))
                tvDayNightModeTitle.setTextColor(ContextCompat.getColor(context, R.color.navi_color_bcc4cc))
                splitView1.setBackgroundColor(ContextCompat.getColor(context, R.color.navi_color_2d3033))
                splitView2.setBackgroundColor(ContextCompat.getColor(context, R.color.navi_color_2d3033))
            }
        }
        // Repaints through setDisable so that the selection and titles keep the current disable
        // state in the new mode.
        setDisable(disable)
    }

    /**
     * The programmatic setters update state and repaint only their own row. They do not notify the
     * listener, so calling them from inside the listener cannot loop back into it.
     */
    fun setBroadCaseMode(type: Int) {
        this.broadcastMode = type
        broadCaseClick()
    }

    /**
     * This value is only read while painting, so call it before changeMode or setDisable if the
     * accent colour should apply at once.
     */
    fun setBusinessType(businessType: Int) {
        this.businessType = businessType
    }

    /**
     * Sets the map view mode code for the third row. It is separate from changeMode, which sets
     * the panel's own palette.
     */
    fun setDayNightMode(type: Int) {
        this.mapViewModeType = type
        dayNightModeClick()
    }

    /**
     * 是否可点击
     * @param [disable] true 不可点击
     */
    fun setDisable(disable: Boolean) {
        // Stored so that later click handlers repaint their rows with the same flag.
        this.disable = disable
        // Repaints all three rows with the new flag before clickability is changed, so the look
        // and the behaviour switch together.
        broadCaseClick(disable)
        trackingClick(disable)
        dayNightModeClick(disable)
        // A view whose isClickable is false does not turn touches into clicks, so the handlers set
        // in initListener stop firing while the panel is disabled.
        ttfTvDetail.isClickable = !disable
        ttfTvConcise.isClickable = !disable
        ttvTvMute.isClickable = !disable
        tvFollowCarHead.isClickable = !disable
        tvAllTheWayNorth.isClickable = !disable
        tvDayLineModeAuto.isClickable = !disable
        tvDayMode.isClickable = !disable
        tvNightMode.isClickable = !disable
        // Title colours here follow the day/night palette when enabled and are grey when disabled.
        if (disable) {
            tvTtfTitle.setTextColor(ContextCompat.getColor(context, R.color.navi_color_879099))
            tvCarHeadTitle.setTextColor(ContextCompat.getColor(context, R.color.navi_color_879099))
            tvDayNightModeTitle.setTextColor(ContextCompat.getColor(context, R.color.navi_color_879099))
        } else {
            val titleColor = if (dayNightMode == 1) R.color.navi_color_242629 else R.color.navi_color_bcc4cc
            tvTtfTitle.setTextColor(ContextCompat.getColor(context, titleColor))
            tvCarHeadTitle.setTextColor(ContextCompat.getColor(context, titleColor))
            tvDayNightModeTitle.setTextColor(ContextCompat.getColor(context, titleColor))
        }
    }

    /**
     * Replaces any earlier listener, since only one is kept.
     */
    fun setOnNavigationMultipleChangeListener(listener: (broadcastMode: Int, trackingMode: Int, viewMode: Int) -> Unit) {
        this.listener = listener
    }

    /**
     * Works like setBroadCaseMode, but for the tracking row.
     */
    fun setTrackingMode(type: Int) {
        this.trackingMode = type
        trackingClick()
    }
}
