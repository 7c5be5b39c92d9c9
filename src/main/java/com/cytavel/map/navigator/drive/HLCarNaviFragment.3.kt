package com.cytavel.map.navigator.drive

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.navi.AMapNaviIndependentRouteListener
import com.amap.api.navi.model.AMapNaviPath
import com.amap.api.navi.model.AMapNaviPathGroup
import com.amap.api.navi.model.NaviLatLng
import com.amap.api.navi.model.RouteOverlayOptions
import com.amap.api.navi.view.RouteOverLay
import com.cytavel.hellobikeatlas.R
import com.cytavel.map.navigator.callback.HLNaviListener
import com.cytavel.map.navigator.callback.HLParallelRoadListener
import com.cytavel.map.navigator.interf.ICarNaviManager
import com.cytavel.map.navigator.model.HLLaneInfo
import com.cytavel.map.navigator.model.HLModeCross
import com.cytavel.map.navigator.model.HLNaviInfo
import com.cytavel.map.navigator.model.HLNaviLocation
import com.cytavel.map.navigator.model.HLNaviParams
import com.cytavel.map.navigator.model.HLNaviWaypointModel
import com.cytavel.map.navigator.model.Padding
import com.cytavel.map.navigator.ubt.HLNaviUbtUtil
import com.cytavel.map.navigator.widget.VehicleNaviCustomView
import com.cytavel.map.navigator.widget.naviview.HLBaseNaviView
import com.cytavel.map.navigator.widget.naviview.HelloNaviViewOptions
import com.cytavel.map.navigator.widget.textview.StrokeTextView
import com.cytavel.mapbundle.LocationManager
import com.cytavel.vehicle.ui.utils.HMUIViewExtKt
import java.util.LinkedList

open class HLCarNaviFragment : HLCarNaviBaseFragment() 
    , HLNaviListener, HLParallelRoadListener, AMap.OnPolylineClickListener, AMapNaviIndependentRouteListener {

    lateinit var padding: Padding

    private var routeIndex = 0
    private var endPointBitmap: Bitmap? = null


    private var bottomLayout: ConstraintLayout? = null

    private var mapBitmap: Bitmap? = null
    private var cameraBitmap: Bitmap? = null
    private var startMarker: Marker? = null
    private var endMarker: Marker? = null
    private var fairWayBitmap: Bitmap? = null
    private var primarySlowTrafficBitmap: Bitmap? = null
    private var endBitmap: Bitmap? = null
    private var bridgeBitmap: Bitmap? = null
    private var secondarySmoothTrafficBitmap: Bitmap? = null
    private var defaultTrafficBitmap: Bitmap? = null
    private var clearEnabled: Boolean = true

    private var touchManager: GDMapTouchManager? = null

    override fun showPaxWaypoints(paxWaypointList: MutableList<HLNaviWaypointModel>) {
        val list = ArrayList<HLNaviWaypointModel>()
        paxWaypointList.forEach {
            // A waypoint with either coordinate exactly 0.0 counts as unset and is dropped. An
            // all-zero input leaves an empty list, which turns off fairway styling.
            if (it.lat != 0.0 && it.lon != 0.0) {
                list.add(it)
            }
        }
        naviParams?.waypointListWithStyle = list;
        // Reapply the current navi info so the new waypoint list is used, then refresh on the UI
        // thread.
        naviInfo?.let { updateNaviInfo(it) }
        postRefreshOnUi()
    }

    fun postRefreshOnUi() {
        val activity = activity
        // A fragment with no activity posts no refresh.
        if (activity != null) {
            val fragment = this
            activity.runOnUiThread { refreshOnUi(fragment) }
        }
    }

    private val routeOverlayMap = HashMap<Int,RouteOverLay>()
    fun drawRoute(routeId: Int, path: AMapNaviPath, isSelect: Boolean) {
        drawEndPoiMarker()
        if (isSelect) {
            addSelectedRoute(routeId, path)
        } else {
            addUnselectedRoute(routeId, path)
        }
    }

    fun addSelectedRoute(routeId: Int, path: AMapNaviPath) {
        //展示默认路线
        try {
            // Drop any overlay already drawn for this routeId so redraws do not stack. The
            // previous time bubble is removed because drawTimeBubble below adds a new one.
            routeOverlayMap[routeId]?.removeFromMap()
            startMarker?.remove()

            val routeOverlay = RouteOverLay(getMap(), path, context)
            val options = RouteOverlayOptions()
            // Every traffic state falls back to the default bitmap when its field is null.
            options.setUnknownTraffic(fairWayBitmap ?: obtainDefaultTrafficBitmap())
            options.setSmoothTraffic(fairWayBitmap ?: obtainDefaultTrafficBitmap())
            options.setSlowTraffic(primarySlowTrafficBitmap ?: obtainDefaultTrafficBitmap())
            options.setJamTraffic(cameraBitmap ?: obtainDefaultTrafficBitmap())
            options.setVeryJamTraffic(cameraBitmap ?: obtainDefaultTrafficBitmap())
            // The fairway texture is applied only when showPaxWaypoints kept at least one
            // waypoint.
            val isFairwayVisible = naviParams?.waypointListWithStyle?.isNotEmpty() == true
            if (isFairwayVisible) {
                options.setFairWayRes(fairWayBitmap ?: obtainDefaultTrafficBitmap())
            }
            options.setLineWidth(HMUIViewExtKt.getDp(30))
            routeOverlay.setRouteOverlayOptions(options)

            routeOverlay.setLightsVisible(false)

            // The start marker is shown only when mapBitmap is set.
            mapBitmap?.let {
                routeOverlay.showStartMarker(true)
                routeOverlay.setStartPointBitmap(it)
            } ?: run {
                routeOverlay.showStartMarker(false)
            }

            routeOverlay.showViaMarker(false)

            endPointBitmap?.let {
                routeOverlay.setEndPointBitmap(it)
            }

            routeOverlay.addToMap()
            routeOverlayMap[routeId] = routeOverlay
            drawTimeBubble(path)
            path.coordList?.let {
                // Coordinates of every drawn path, selected or not, are appended here.
                latLngList?.addAll(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun addUnselectedRoute(routeId: Int, path: AMapNaviPath) {
        try {
            routeOverlayMap[routeId]?.removeFromMap()
            val routeOverlay = RouteOverLay(getMap(), path, context)
            val options = RouteOverlayOptions()
            options.setUnknownTraffic(secondarySmoothTrafficBitmap ?: obtainDefaultTrafficBitmap())
            options.setSmoothTraffic(secondarySmoothTrafficBitmap ?: obtainDefaultTrafficBitmap())
            options.setSlowTraffic(endBitmap ?: obtainDefaultTrafficBitmap())
            options.setJamTraffic(bridgeBitmap ?: obtainDefaultTrafficBitmap())
            options.setVeryJamTraffic(bridgeBitmap ?: obtainDefaultTrafficBitmap())
            val isFairwayVisible = naviParams?.waypointListWithStyle?.isNotEmpty() == true
            if (isFairwayVisible) {
                options.setFairWayRes(fairWayBitmap ?: obtainDefaultTrafficBitmap())
            }
            options.setLineWidth(HMUIViewExtKt.getDp(30))
            routeOverlay.setRouteOverlayOptions(options)
            // A z-index of -1 keeps unselected routes beneath overlays at higher z-index.
            routeOverlay.setZindex(-1)
            routeOverlay.setLightsVisible(false)
            routeOverlay.showStartMarker(false)
            routeOverlay.showEndMarker(false)
            routeOverlay.showViaMarker(false)
            routeOverlay.showViaMarker(false)
            routeOverlay.addToMap()
            routeOverlayMap[routeId] = routeOverlay
            path.coordList?.let {
                latLngList?.addAll(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onNaviStopped() {
        naviManager?.let {
           getNaviViewModel().getNaviStatusData().value = it.getNaviStatus()
        }
    }

    fun selectPath(pathId: Int) {
        // Selecting the current index does nothing: no redraw and no camera move. routeIndex
        // starts at 0, so selecting 0 first is a no-op.
        if (routeIndex == pathId) return
        routeIndex = pathId
        val group = pathGroup
        // Without a path group, routeIndex is still updated but nothing is redrawn.
        if (group != null) {
            // Only the routeIndex passed to drawRoute below decides which overlay is drawn as
            // selected.
            group.selectRouteWithIndex(pathId + 12)
            // drawRoute re-puts values under keys that already exist, which is not a structural
            // change, so iterating entries while it runs stays valid. The overlay whose key equals
            // routeIndex gets the selected style and all others the unselected one.
            routeOverlayMap.entries.forEach { map ->
                val path: AMapNaviPath = map.value.aMapNaviPath
                drawRoute(map.key, path, map.key == routeIndex)
            }
            animateCameraByRoute()
        }
    }

    fun drawEndPoiMarker() {
        try {
            naviParams?.endPoi?.let { endPoi ->
                endPoi.poiName?.let {
                    endMarker?.remove()
                    val text = StrokeTextView(context)
                    // Lines hold at most 8 characters, e.g. a 20-character name becomes lines of
                    // 8, 8 and 4.
                    text.text = it.chunked(8).joinToString("\n")
                    text.textSize = 12F
                    text.setTextColor(Color.parseColor("#FF242729"))
                    text.typeface = Typeface.DEFAULT_BOLD
                    // A zero latitude or longitude gives null, and the marker is then added with
                    // no position or icon.
                    val latLng = LatLng(endPoi.lat, endPoi.lon).takeIf {
                        it.longitude != 0.0 && it.latitude != 0.0
                    }
                    endMarker = getMap()?.addMarker(MarkerOptions().apply {
                        latLng?.let {
                            position(it)
                            icon(BitmapDescriptorFactory.fromView(text))
                            // A negative horizontal anchor places the label to the right of the
                            // point.
                            anchor(-0.1F, 0.5F)
                            zIndex(5F)
                            period(1)
                        }
                    })
                    endMarker?.let { marker -> adjustMarkerAnchor(marker, 50, 0.5F) }
                    endMarker?.isClickable = false
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val crossTouchCallback: () -> Unit = {

    }

    override fun showModeCross(modelCross: HLModeCross?) {
        if (modelCross != null) {
            kotlin.runCatching {
                // Installs the no-op cross callback only when cross data is present, and logs any
                // failure.
                touchManager?.setOnTouchCallback(crossTouchCallback)
            }.onFailure { it.printStackTrace() }
        }
    }

    private var autoZoom = true

    fun setAutoZoom(auto: Boolean) {
        autoZoom = auto
    }

    fun setAutoChangeZoom(isOpen: Boolean) {
        naviViewOptions?.isAutoChangeNaviZoom = isOpen
    }

    fun setBottomMargin(marginBottom: Int) {
        (bottomLayout?.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
            bottomMargin = marginBottom
            bottomLayout?.layoutParams = this
        }
    }

    open fun setClearEnabled(clear: Boolean) {
        clearEnabled = clear
    }

    override fun hideNaviPanel() {
        StringBuilder().append(" switchOverviewMode currentViewMode ").append(getCurrentViewMode()).append(' ')
        // Any mode other than 2 switches to 2, and mode 2 switches back to 1.
        if (getCurrentViewMode() != 2) {
            switchNaviViewMode(2)
        } else {
            switchNaviViewMode(1)
        }
        ubtUtil?.ubtNaviOverviewButtonClick()
    }

    var viewMode = 1

    open fun changeViewMode(viewMode: Int) {
        this.viewMode = viewMode
    }

    fun drawTimeBubble(path: AMapNaviPath) {
        val endPoi = naviParams?.endPoi
        // latLng is null when there is no end POI. The bubble kept in startMarker sits at the end
        // point.
        val latLng: LatLng? = endPoi?.run { LatLng(lat, lon) }
        val parent = LayoutInflater.from(context).inflate(R.layout.common_time_bubble, null)
        val timeTv = parent.findViewById<TextView>(R.id.timeTv)
        timeTv.text = formatArrivalTime(path.allTime)
        startMarker = getMap()?.addMarker(MarkerOptions().apply {
            latLng?.let {
                if (it.longitude != 0.0 && it.latitude != 0.0) {
                    position(it)
                    icon(BitmapDescriptorFactory.fromView(parent))
                    anchor(1.2F, 1.0F)
                    zIndex(0F)
                    period(1)
                }
            }
        })
        startMarker?.let { marker -> adjustMarkerAnchor(marker, 50, 2.0F) }
        endMarker?.isClickable = false
    }

    open fun setEtaInfoVisible(visible: Boolean){
        if(visible){
            vehicleNaviView?.showEtaInfoView()
        }else{
            vehicleNaviView?.hideEtaInfoView()
        }
    }

    private var latLngList: LinkedList<NaviLatLng>? = LinkedList<NaviLatLng>()

    /**
     * 根据导航位置点调整地图显示区域
     */
    fun executeAnimateCamera() {
        // Only an explicit false skips this step. Null params or a null flag still animate.
        if (naviParams?.autoZoomToSpan == false) {
            return
        }
        try {
            val locations = ArrayList<HLNaviLocation>()
            locationList = naviManager?.getNaviLocations()
            locationList?.let {
                locations.addAll(it)
            }

            // Fall back to the device location when navigation supplies none.
            if (locations.isEmpty()) {
                LocationManager.getInstance().curLocation?.let {
                    val loc = HLNaviLocation()
                    loc.lat = it.latitude
                    loc.lng = it.longitude
                    locations.add(loc)
                }
            }

            naviView?.let { view ->
                view.map?.also {
                    settingModel?.let { setting -> it.isTrafficEnabled = setting.showTraffic }
                    // Stop any running animation so the new fit is not mixed with the old one.
                    it.stopAnimation()
                    // Caps zoom at 18 on this map, which also limits the fit around a single
                    // location.
                    it.maxZoomLevel = 18F
                    val boundsBuild = LatLngBounds.builder()
                    locations.forEach {
                        boundsBuild.include(LatLng(it.lat, it.lng))
                    }
                    // AMap takes the padding in the order left, right, top, bottom. padding must
                    // be set before this call, or the lateinit access throws, and the catch below
                    // swallows it.
                    it.animateCamera(
                        CameraUpdateFactory.newLatLngBoundsRect(
                            boundsBuild.build(),
                            padding.l,
                            padding.r,
                            padding.t,
                            padding.b
                        ),
                        object : AMap.CancelableCallback {
                            override fun onFinish() {
                            }

                            override fun onCancel() {
                            }
                        }
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun showLaneInfo(laneInfo: HLLaneInfo?) {
        if (laneInfo != null) {
            vehicleNaviView?.showLaneInfo(laneInfo)
        }
    }

    var locationList: List<HLNaviLocation>? = null
    private var naviView: HLBaseNaviView? = null
    private var naviViewOptions: HelloNaviViewOptions? = null

    private var vehicleNaviView: VehicleNaviCustomView? = null

    private var ubtUtil: HLNaviUbtUtil? = null

    private var naviManager: ICarNaviManager? = null

    private var naviInfo: HLNaviInfo? = null

    private var naviParams: HLNaviParams? = null

    private var settingModel: HLNaviSettingModel? = null

    private var pathGroup: AMapNaviPathGroup? = null

    override fun updateBottomMargin(margin: Int?) {
        StringBuilder().append(" updateBottomMargin ").append(margin).append(" currentViewMode ").append(getCurrentViewMode())
        // Applies the margin once the fragment is resumed. A null margin is ignored.
        lifecycleScope.launchWhenResumed {
            margin?.let { setBottomMargin(it) }
        }
    }

}
