package com.cytavel.map.navigator.drive

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.amap.api.maps.AMap
import com.amap.api.maps.model.Marker
import com.amap.api.navi.AMapNaviIndependentRouteListener
import com.cytavel.hellobikeatlas.R
import com.cytavel.map.navigator.callback.HLNaviListener
import com.cytavel.map.navigator.callback.HLParallelRoadListener
import com.cytavel.map.navigator.model.HLNaviLatLng
import com.cytavel.map.navigator.model.Padding
import com.cytavel.map.navigator.ubt.HLNaviUbtUtil
import com.cytavel.map.navigator.widget.VehicleNaviCustomView
import com.cytavel.map.navigator.widget.naviview.GDNaviView
import com.cytavel.map.navigator.widget.naviview.HLBaseNaviView
import com.cytavel.map.navigator.widget.naviview.HelloNaviViewOptions
import com.cytavel.map.navigator.widget.trafficprogressbar.HLTmcBarView
import kotlinx.coroutines.launch

open class HLCarNaviFragment : HLCarNaviBaseFragment(), HLNaviListener, HLParallelRoadListener,
    AMap.OnPolylineClickListener, AMapNaviIndependentRouteListener {

    companion object {
        fun createFragment(): HLCarNaviBaseFragment {
            return HLCarNaviFragment()
        }
    }


    private var currentLatLng: HLNaviLatLng? = null
    private var lastUpdateTime: Long = 0
    private var ubtUtil: HLNaviUbtUtil? = null
    private lateinit var businessInfo: String
    private lateinit var endName: String
    private lateinit var padding: Padding
    private var isPaused = false

    private var crossLayout: LinearLayout? = null
    private var roadImage: ImageView? = null
    private var roadText: TextView? = null
    private var bridgeLayout: LinearLayout? = null
    private var bridgeImage: ImageView? = null
    private var bridgeText: TextView? = null
    private var bridgeExtraView: View? = null

    private var bottomPanelView: RelativeLayout? = null
    private var tmcBarView: HLTmcBarView? = null
    private var bottomLayout: ConstraintLayout? = null
    private var bottomControlLayout: LinearLayout? = null
    private var mainRoadIcon: ImageView? = null
    private var elevatedRoadIcon: ImageView? = null
    private var bottomActionLayout: LinearLayout? = null
    private var settingModel: HLNaviSettingModel? = null


    private var resetButton: LinearLayout? = null
    private var overviewButton: LinearLayout? = null
    private var settingButton: LinearLayout? = null

    private var naviView: HLBaseNaviView? = null
    private var naviViewOptions: HelloNaviViewOptions? = null

    private var leaderLineEnabled = false
    private var leaderLineColor: Int = -1

    private var vehicleNaviView: VehicleNaviCustomView? = null


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        vehicleNaviView = view.findViewById(R.id.hl_custom_navi_view)
        bottomLayout = vehicleNaviView?.findViewById(R.id.navi_custom_view_container)
        bottomControlLayout = vehicleNaviView?.findViewById(R.id.right_button_view_container)
        mainRoadIcon = vehicleNaviView?.findViewById(R.id.hl_parallelView)
        elevatedRoadIcon = vehicleNaviView?.findViewById(R.id.hl_parallelViewAbove)
        bottomActionLayout = vehicleNaviView?.findViewById(R.id.hl_navi_bg)
        crossLayout = vehicleNaviView?.findViewById(R.id.hl_road)
        roadImage = vehicleNaviView?.findViewById(R.id.hl_road_img)
        roadText = vehicleNaviView?.findViewById(R.id.hl_road_text)
        bridgeLayout = vehicleNaviView?.findViewById(R.id.hl_bridge)
        bridgeImage = vehicleNaviView?.findViewById(R.id.hl_bridge_img)
        bridgeText = vehicleNaviView?.findViewById(R.id.hl_bridge_text)
        bridgeExtraView = vehicleNaviView?.findViewById(com.alipay.mobile.antui.R.id.line)
        bottomPanelView = vehicleNaviView?.findViewById(R.id.rl_progress_bar)
        tmcBarView = vehicleNaviView?.findViewById(R.id.tmc_bar_view)
        resetButton = vehicleNaviView?.findViewById(R.id.hl_navi_reset)
        overviewButton = vehicleNaviView?.findViewById(R.id.hl_navi_overview)
        settingButton = vehicleNaviView?.findViewById(R.id.hl_navi_setting)
        // On a return from pause the images are reloaded before the view is set up. The map
        // listeners and view mode are restored only after initNaviView.
        if (isPaused) {
            loadImage()
        }
        restartNavi()
        initNaviView(view, savedInstanceState)
        initCustomNaviView(view)
        addMarkerClickListener()
        if (isPaused) {
            setupMapListeners()
            switchNaviViewMode(getViewMode())
        }
        addBackgroundObserver()
        this.lastUpdateTime = System.currentTimeMillis()
        // businessInfo and endName are lateinit and must be assigned before the view is created,
        // or this throws UninitializedPropertyAccessException.
        val ubtUtil = HLNaviUbtUtil()
        ubtUtil.setBusinessInfo(businessInfo)
        this.ubtUtil = ubtUtil
        ubtUtil.ubtNaviPageEntry(endName, currentLatLng)
    }

    fun setNorthUpMode() {
        naviViewOptions?.naviAngleMode = HelloNaviViewOptions.NaviAngleMode.NORTH_UP_MODE
    }

    /**
     * 1 maps to day and 2 to night; any other value falls back to automatic. The change only
     * reaches the map once the options are passed to setNaviViewOptions.
     */
    fun applyNaviViewMapMode(naviMapMode: Int) {
        val value = when (naviMapMode) {
            1 -> HelloNaviViewOptions.NaviViewMapMode.DAY
            2 -> HelloNaviViewOptions.NaviViewMapMode.NIGHT
            else -> HelloNaviViewOptions.NaviViewMapMode.AUTO
        }
        naviViewOptions?.naviViewMapMode = value
    }


    // Puts the marker on the right of its point, or on the left when it would run past the left padding.
    fun adjustMarkerAnchor(marker: Marker, offsetX: Int, anchorV: Float) {
        // The anchor is left unchanged when the view, map projection or icon bitmap is not
        // available yet.
        val mHLNaviView = naviView
        val naviWidth = mHLNaviView?.width
        val map = getMap()
        val screenPoint = map?.projection?.toScreenLocation(marker.position)
        val icon = marker.icons?.get(0)
        val bmpWidth = icon?.bitmap?.width
        // anchorX is the gap expressed as a fraction of the icon width. With offsetX 20 and a 100
        // px bitmap it is 0.2.
        val anchorX = if (bmpWidth != null) offsetX.toFloat() / bmpWidth.toFloat() else 0.0f
        if (naviWidth != null && screenPoint != null && bmpWidth != null) {
            // This is where the icon's left edge would land, measured from the left padding, if
            // the icon were drawn left of the point. With point x 150, width 100, offset 20 and
            // padding 40, x is -10.
            val x = screenPoint.x - bmpWidth - offsetX - padding.l
            if (x < 0) {
                // A negative horizontal anchor draws the icon to the right of the point, offsetX
                // pixels away. In the example this is -0.2.
                marker.setAnchor(0.0f - anchorX, anchorV)
            } else {
                // An anchor above 1 draws the icon to the left of the point, leaving an offsetX
                // gap. For example 1.2.
                marker.setAnchor(1.0f + anchorX, anchorV)
            }
        }

    }

    /**
     * A null loaded model changes nothing. The first model applies every setting; later models
     * apply only the fields that differ.
     */
    fun applyNaviSetting(loadedNaviSettingModel: HLNaviSettingModel?) {
        if (settingModel == null && loadedNaviSettingModel != null) {
            applySettings(loadedNaviSettingModel)
            setBroadcastMode(loadedNaviSettingModel.broadcastMode)
            setAutoChangeZoom(loadedNaviSettingModel.autoZoomMap)
            setNaviAngleMode(loadedNaviSettingModel.trackingMode)
            applyNaviViewMapMode(loadedNaviSettingModel.mapViewModeType)
            naviView?.setNaviViewOptions(naviViewOptions)
            (naviView as GDNaviView?)?.map?.setTrafficEnabled(loadedNaviSettingModel.showTraffic)
            val viewOptions = (naviView as GDNaviView?)?.mapView?.viewOptions
            // The leader line is drawn red when vector lines are shown, white otherwise
            leaderLineColor = if (loadedNaviSettingModel.showVectorline) {
                Color.RED
            } else {
                Color.WHITE
            }
            if (leaderLineEnabled) {
                viewOptions?.setLeaderLineEnabled(leaderLineColor)
            }
            (naviView as GDNaviView?)?.mapView?.setViewOptions(viewOptions)
            settingModel = loadedNaviSettingModel
        } else if (settingModel != null && loadedNaviSettingModel != null) {
            val drivingStrategy = settingModel?.drivingStrategy
            // The route strategy is re-applied when the list sizes differ. With equal sizes, it is
            // re-applied only if some loaded entry is missing from the current list. Two empty
            // lists count as equal.
            if (drivingStrategy == null || drivingStrategy.size != loadedNaviSettingModel.drivingStrategy.size) {
                applySettings(loadedNaviSettingModel)
            } else if (loadedNaviSettingModel.drivingStrategy.isNotEmpty()) {
                var canContinue = false
                val iterator = loadedNaviSettingModel.drivingStrategy.iterator()
                loop@ while (iterator.hasNext()) {
                    val i3 = iterator.next()
                    if (!canContinue) {
                        if (settingModel?.drivingStrategy?.contains(i3) == true) {
                            continue
                        } else {
                            canContinue = true
                        }
                    }
                    if (canContinue) {
                        applySettings(loadedNaviSettingModel)
                        break@loop
                    }
                }
            }
            // Each setting below is pushed only when it differs from the stored model, so
            // unchanged options are not re-sent to the navigation view.
            if (settingModel?.broadcastMode != loadedNaviSettingModel.broadcastMode) {
                setBroadcastMode(loadedNaviSettingModel.broadcastMode)
            }
            if (settingModel?.autoZoomMap != loadedNaviSettingModel.autoZoomMap) {
                setAutoChangeZoom(loadedNaviSettingModel.autoZoomMap)
            }
            if (settingModel?.showTraffic != loadedNaviSettingModel.showTraffic) {
                (naviView as GDNaviView?)?.map?.setTrafficEnabled(loadedNaviSettingModel.showTraffic)
            }
            if (settingModel?.trackingMode != loadedNaviSettingModel.trackingMode) {
                setNaviAngleMode(loadedNaviSettingModel.trackingMode)
            }
            if (settingModel?.mapViewModeType != loadedNaviSettingModel.mapViewModeType) {
                applyNaviViewMapMode(loadedNaviSettingModel.mapViewModeType)
            }
            if (settingModel?.showVectorline != loadedNaviSettingModel.showVectorline) {
                val viewOptions2 = (naviView as GDNaviView?)?.mapView?.viewOptions
                leaderLineColor = if (loadedNaviSettingModel.showVectorline) {
                    Color.RED
                } else {
                    Color.WHITE
                }
                if (leaderLineEnabled) {
                    viewOptions2?.setLeaderLineEnabled(leaderLineColor)
                }
                (naviView as GDNaviView?)?.mapView?.setViewOptions(viewOptions2)
            }
            // When zoom, tracking and map mode are all unchanged, the options object is not
            // re-applied, but the new model is still stored.
            if (settingModel?.autoZoomMap == loadedNaviSettingModel.autoZoomMap &&
                settingModel?.trackingMode == loadedNaviSettingModel.trackingMode &&
                settingModel?.mapViewModeType == loadedNaviSettingModel.mapViewModeType
            ) {
                settingModel = loadedNaviSettingModel
                return
            }
            naviView?.setNaviViewOptions(naviViewOptions)
            settingModel = loadedNaviSettingModel
        }
    }

    /**
     * The bottom margin moves linearly from its current value to the target over 500 ms. From 0 to
     * 200 it is 100 halfway through. Missing margin params are treated as a start of 0.
     */
    fun animateProgressHeight(constraintLayout: ConstraintLayout, targetMarginBottom: Int) {
        val oldHeight =
            (constraintLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
        val progressHeightAnimation: Animation = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
                val params = bottomLayout?.layoutParams as? ViewGroup.MarginLayoutParams ?: return
                params.bottomMargin = (oldHeight + (targetMarginBottom - oldHeight) * interpolatedTime).toInt()
                bottomLayout?.layoutParams = params
            }
        }
        progressHeightAnimation.cancel()
        progressHeightAnimation.duration = 500
        constraintLayout.startAnimation(progressHeightAnimation)
    }

    /**
     * Nothing runs without a context. The launched work is tied to the fragment lifecycle and is
     * cancelled with it.
     */
    fun loadNaviSetting(force: Boolean) {
        if (context != null) {
            lifecycleScope.launch {
                // Settings load only while the night-mode flag is unset, unless forced. Setting
                // the flag afterwards makes later unforced calls skip the load.
                if (!isNightMode(
                        this@HLCarNaviFragment
                    ) || force
                ) {
                    activity?.apply {
                        applySettingModel(
                            this@HLCarNaviFragment,
                            HLCarNaviSettingManager.getInstance(application).loadSettingModel(true)
                        )
                    }
                    setNightMode(this@HLCarNaviFragment, true)
                }
            }
        }
    }

}
