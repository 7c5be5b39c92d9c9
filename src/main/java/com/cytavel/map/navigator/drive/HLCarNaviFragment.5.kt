package com.cytavel.map.navigator.drive

import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.amap.api.maps.AMap
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AMapNaviIndependentRouteListener
import com.amap.api.navi.model.AMapNaviPath
import com.cytavel.map.navigator.callback.HLNaviListener
import com.cytavel.map.navigator.callback.HLParallelRoadListener
import com.cytavel.map.navigator.interf.ICarNaviManager
import com.cytavel.map.navigator.model.HLCarInfo
import com.cytavel.map.navigator.model.HLNaviEtaInfo
import com.cytavel.map.navigator.model.HLNaviInfo
import com.cytavel.map.navigator.model.HLNaviLatLng
import com.cytavel.map.navigator.model.HLNaviParams
import com.cytavel.map.navigator.model.HLNaviPathInfo
import com.cytavel.map.navigator.model.HLNaviPoi
import com.cytavel.map.navigator.model.Padding
import com.cytavel.map.navigator.widget.trafficprogressbar.HLTmcBarView
import com.cytavel.vehicle.ui.utils.getDp

open class HLCarNaviFragment : HLCarNaviBaseFragment(), HLNaviListener, HLParallelRoadListener,
    AMapNaviIndependentRouteListener, AMap.OnPolylineClickListener {

    private var savedState: Bundle? = null

    private var lastTimeMillis: Long = 0L

    private var naviManager: ICarNaviManager? = null

    private var naviInfo: HLNaviInfo? = null

    private var etaInfo: HLNaviEtaInfo? = null

    private var paused: Boolean = false

    private var naviParams: HLNaviParams? = null

    private var routePairs: List<Pair<Int, AMapNaviPath>> = mutableListOf()

    private var routeIndex: Int = 0

    private lateinit var endName: String

    private lateinit var carNumber: String

    lateinit var padding: Padding

    private var currentLatLng: HLNaviLatLng? = null

    var tmcBarView: HLTmcBarView? = null

    var bottomPanelView: RelativeLayout? = null

    var bottomActionLayout: LinearLayout? = null

    private var baseMarginBottom: Int = 0

    private var bottomPanelMode: Int = 0

    private var customMarginEnabled: Boolean = false

    private var bottomControlLayout: LinearLayout? = null

    private var mainRoadIcon: ImageView? = null

    private var elevatedRoadIcon: ImageView? = null

    private var bottomLayout: ConstraintLayout? = null

    private var inParallelRoadMode: Boolean = false


    override fun updateMarginV2(
        paddingLeft: Int?,
        paddingTop: Int?,
        paddingRight: Int?,
        paddingBottom: Int?
    ) {
        // Work waits until the fragment is resumed. padding is lateinit, so it must already be set
        // when this block runs.
        lifecycleScope.launchWhenResumed {
            // Missing sides keep their current padding.
            padding = Padding(
                paddingLeft ?: this@HLCarNaviFragment.padding.l,
                paddingTop ?: this@HLCarNaviFragment.padding.t,
                paddingRight ?: this@HLCarNaviFragment.padding.r,
                paddingBottom ?: this@HLCarNaviFragment.padding.b
            )
            // Other view modes only store the new padding.
            when (getViewMode()) {
                2 -> {
                    callIdUpdate(this@HLCarNaviFragment)
                }

                4, 5 -> {
                    callJdUpdate(this@HLCarNaviFragment)
                }

            }
        }
    }

    fun updateNaviParams(params: HLNaviParams, force: Boolean) {
        var hasMarks = false
        params.waypointListWithStyle?.let {
            if (it.any { m -> m.hasChangeMarkConfig }) {
                hasMarks = true
            }
        }
        // The cached ETA is republished before the change check, so it also runs when the params
        // are otherwise ignored.
        if (etaInfo != null) {
            getVehicleNaviViewMode().getEtaInfoLiveData().value = etaInfo
        }
        val hasCriticalInfoChanged = params.hasCriticalInfoChanged(naviParams)
        // Without a critical change or force, params without any changed mark config are discarded
        // and naviParams keeps its old value.
        if (!(hasCriticalInfoChanged || force)) {
            // Only the waypoint styles changed: refresh without recalculating the route.
            if (hasMarks) {
                naviParams = params
                naviInfo?.let {
                    updateNaviInfo(it)
                }
                refreshMapOverlays()
            }
            return
        }
        applyNaviAngleMode()
        clearMarkers()
        endName = params.endPoi?.poiId ?: ""
        // A missing end POI falls back to 0.0, 0.0 rather than null.
        currentLatLng = HLNaviLatLng().apply {
            lat = params.endPoi?.lat ?: 0.0
            lng = params.endPoi?.lon ?: 0.0
        }
        carNumber = params.carNumber ?: ""
        // The navigator is rebuilt only when not paused and the AMapNavi instance is destroyed. A
        // paused fragment keeps its views as they are.
        if (!paused && AMapNavi.isDestroyed()) {
            initNaviManager()
            recreateNaviView()
            setupMapListeners()
        }
        addMarkerClickListener()
        // naviParams is set before switching view mode and starting calculation, so those steps
        // see the new params.
        naviParams = params
        switchNaviViewMode(getViewMode())
        naviManager?.setCarInfo(HLCarInfo().apply {
            carNumber = params.carNumber
        })
        naviManager?.setOnlineCarMode(params.onlineCarMode)
        if (params.useIndependentCalculateRoute) {
            calculateIndependentRoute()
        } else {
            // While paused, an independent calculation is used instead of starting navigation.
            if (paused) {
                calculateIndependentRoute()
            } else {
                startNavigation()
            }
        }
    }

    open fun buildPathInfoList(): List<HLNaviPathInfo>? {
        val runningIndex = mutableListOf<Int>()
        var preferredCount = 0
        // First pass only counts the recommended routes, so the second pass knows whether
        // numbering is needed.
        for (pair in routePairs) {
            val labels = pair.second.labels
            when (labels) {
                "推荐", "常规" -> {
                    runningIndex.add(preferredCount)
                    preferredCount++
                }
            }
        }
        val infoList = mutableListOf<HLNaviPathInfo>()
        var preferredRunningIndex = 0
        for (pair in routePairs) {
            val hlCarPathInfo = HLNaviPathInfo()
            hlCarPathInfo.pathId = pair.first
            hlCarPathInfo.allLength = pair.second.allLength
            hlCarPathInfo.allTime = pair.second.allTime
            hlCarPathInfo.tollCost = pair.second.tollCost
            hlCarPathInfo.isSelected = pair.first == routeIndex
            hlCarPathInfo.trafficLightCount = pair.second.trafficLightCount
            hlCarPathInfo.label = pair.second.labels
            // Recommended routes are numbered only when there is more than one.
            hlCarPathInfo.displayLabel = when (pair.second.labels) {
                "推荐", "常规" -> {
                    // Labels "推荐" and "常规" both display as "推荐". For example, routes labelled 推荐,
                    // 常规 and 最快 show 推荐1, 推荐2 and 最快, and a single recommended route stays
                    // unnumbered.
                    if (runningIndex.size > 1) {
                        preferredRunningIndex += 1
                        "推荐$preferredRunningIndex"
                    } else {
                        "推荐"
                    }
                }

                else -> pair.second.labels
            }
            hlCarPathInfo.uniquePathId = pair.second.pathid
            infoList.add(hlCarPathInfo)
        }
        // No routes yields null rather than an empty list.
        return infoList.takeIf { it.isNotEmpty() }
    }

    fun updateBottomMargins(marginBottom: Int) {
        // A zero margin leaves every view and baseMarginBottom untouched, so zero cannot be used
        // to reset the offsets.
        if (marginBottom == 0) {
            return
        }
        (bottomLayout?.layoutParams as? ConstraintLayout.LayoutParams)?.let {
            it.bottomMargin = 170.getDp() + marginBottom
            bottomLayout?.layoutParams = it
        }
        (bottomControlLayout?.layoutParams as? ConstraintLayout.LayoutParams)?.let {
            it.bottomMargin = marginBottom
            bottomControlLayout?.layoutParams = it
        }
        (mainRoadIcon?.layoutParams as? ConstraintLayout.LayoutParams)?.let {
            it.bottomMargin = 60.getDp() + marginBottom
            mainRoadIcon?.layoutParams = it
        }
        (elevatedRoadIcon?.layoutParams as? ConstraintLayout.LayoutParams)?.let {
            it.bottomMargin = 60.getDp() + marginBottom
            elevatedRoadIcon?.layoutParams = it
        }
        if (!customMarginEnabled) {
            return
        }
        // In parallel-road mode only the fixed offsets above apply, yet baseMarginBottom is still
        // updated below.
        if (!inParallelRoadMode) {
            val bottomPanelMargin = bottomPanelView?.let {
                (it.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin
            } ?: 0
            val tmcBarMargin = tmcBarView?.let {
                (it.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin
            } ?: 0

            // diff is the requested margin minus the panel's current bottom margin, e.g. 100
            // requested with a 40 panel margin and a 20 TMC bar margin gives 100 - 40 - 20 + 7dp
            // in mode 0.
            val diff = marginBottom - bottomPanelMargin

            // This overwrites the 170dp-based margin set above whenever custom margins are on and
            // parallel-road mode is off.
            val bottomLayoutMarginBottom = when (bottomPanelMode) {
                0 -> {
                    diff - tmcBarMargin + 7.getDp()
                }

                1 -> {
                    diff - tmcBarMargin + 66.getDp() + 5.getDp()
                }

                2 -> {
                    diff - tmcBarMargin + 123.getDp() + 5.getDp()
                }

                else -> {
                    170.getDp() + marginBottom
                }
            }
            (bottomLayout?.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                it.bottomMargin = bottomLayoutMarginBottom
                bottomLayout?.layoutParams = it
            }
            (bottomActionLayout?.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                it.bottomMargin = marginBottom
                bottomActionLayout?.layoutParams = it
            }
        }
        baseMarginBottom = marginBottom
    }

    fun getWaypointPois(): List<HLNaviPoi>? {
        return naviParams?.let { params ->
            params.waypointListWithStyle?.map {
                HLNaviPoi().apply {
                    this.lat = it.lat
                    this.lon = it.lon
                    this.poiName = it.poiName
                    this.poiId = it.poiId
                }
            } ?: params.waypointPoiList
        }
    }
}
