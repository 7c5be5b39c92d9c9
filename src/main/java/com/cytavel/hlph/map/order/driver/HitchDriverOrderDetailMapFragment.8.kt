package com.cytavel.hlph.map.order.driver

import android.graphics.Bitmap
import android.view.MotionEvent
import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.cytavel.hlph.map.order.model.HitchDriverOrderDetailModel
import com.cytavel.hlph.map.order.model.HitchDriverRouteInfo
import com.cytavel.mapcommon.base.VehicleMapFragment
import com.cytavel.mapcommon.util.km
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.marker.IVehicleMarker
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.cytavel.vehiclemap.component.route.IVehicleOverlay
import com.cytavel.vehiclemap.component.route.VehicleRouteOptions
import com.cytavel.vehiclemap.component.route.model.DrawDrivePathParam
import com.cytavel.vehiclemap.component.route.model.QueryDrivePathParam
import com.cytavel.vehiclemap.util.MapUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.LinkedList

class HitchDriverOrderDetailMapFragment : VehicleMapFragment() {
    var isFollowingCamera: Boolean = false
    private var driverMarker :IVehicleMarker? = null
    private val poiMarkers = arrayListOf<IVehicleMarker>()
    // isFollowingCamera 为 true 时添加的路线信息标记
    private val paxWalkEtaMarkers = arrayListOf<IVehicleMarker>()
    private val overlays = arrayListOf<IVehicleOverlay>()
    /**
     * Every drawn route appends its path points here, so points from successive draws accumulate.
     */
    private val driverTrack = LinkedList<VehicleLatLng>()


    var drawPolylineEnabled = false
    var staticDrawLine = false
    var chooseShortestRoute = false
    var distanceAndDuration = MutableLiveData<Pair<Float, Long>>()

    /**
     * 添加`start/end`点标记
     *
     * 所有此处生成的标记放在`poiMarkers`集合中管理
     *
     * @param type 0 起点；1 终点
     * @param poi Poi点位
     * @param anchorUValue Marker的anchorU值
     * @param showSamePoiTag 起点是否改为显示同点标签
     */
    private fun addPoiMarkers(type: Int, poi: VehiclePoi, anchorUValue: Float,showSamePoiTag: Boolean) {
        when (type) {
            0 -> {
                if(showSamePoiTag){
                    // 显示同点标签
                    addSamePoiTag(poi, anchorUValue)
                }else {
                    // 添加起点标记
                    getMapDelegate().getMarkerFactory()
                            .createMarker(
                                    36,
                                    poi,
                                    arg4 = bundleOf("anchorUValue" to anchorUValue)
                            ).addTo(poi.vehicleLatLng).also {
                                poiMarkers.add(it)
                            }
                }
                // 在start poi位置添加司机标记
                getMapDelegate().getMarkerFactory().createMarker(71).addTo(poi.vehicleLatLng).run {
                    // The driver marker starts at the pickup point. It is also stored in
                    // poiMarkers, so clearing that list removes it too. driverMarker keeps a
                    // direct reference to it.
                    poiMarkers.add(this)
                    this@HitchDriverOrderDetailMapFragment.driverMarker = this
                }
            }
            1 -> {
                getMapDelegate().getMarkerFactory()
                        .createMarker(
                                37,
                                poi,
                                arg4 = bundleOf("anchorUValue" to anchorUValue)
                        ).addTo(poi.vehicleLatLng).also {
                            poiMarkers.add(it)
                        }
                getMapDelegate().getMarkerFactory().createMarker(72).addTo(poi.vehicleLatLng).run {
                    poiMarkers.add(this)
                }
            }
        }
    }

    fun getFlagLiveData(): LiveData<Boolean> {
        return getCameraMoving()
    }

    fun getTouchEvents(): LiveData<MotionEvent> {
        return getTouchEvent()
    }

    /**
     * 添加路线信息点标记
     *
     * isFollowingCamera 为 true 时标记放在`paxWalkEtaMarkers`集合中，否则放在`poiMarkers`集合中
     */
    protected fun addRouteInfoMarker(
        inLeft: Boolean,
        point: VehicleLatLng,
        driveRouteInfo: String,
        routeInfoVisible: Boolean
    ) {
        if (routeInfoVisible) {
            getMapDelegate().getMarkerFactory().createMarker(
                4,
                arg4 = bundleOf(
                    "arg1" to driveRouteInfo,
                    "anchorUValue" to if (inLeft) 1.3f else -0.2f,
                    "anchorVValue" to 1.5f,
                    "textSize" to 12f,
                    "isBold" to false
                )
            ).addTo(point).apply {
                // Markers added while following the camera go in a separate list, so they can be
                // handled apart from the POI markers.
                if (isFollowingCamera) paxWalkEtaMarkers.add(this) else poiMarkers.add(this)
            }

        }
    }

    /**
     * 获取地图样式（点位数量为6时使用样式4）
     */
    private fun resolveMapStyle(driverOrder: HitchDriverOrderDetailModel): Int {
        val rangeSize = getOrderPoints(driverOrder, false).size
        // Six order points force style 4. Any other count keeps the style from the model.
        return if (rangeSize == 6) 4 else driverOrder.mapStyle
    }

    /**
     * 绘制驾车路线
     */
    private suspend fun drawDrivePath(
            startLatLng: VehicleLatLng,
            endLatLng: VehicleLatLng,
            waypointList: ArrayList<VehicleLatLng>?,
            driverOrderDetailModel: HitchDriverOrderDetailModel?,
            businessSceneId: String,
            showTmc: Boolean,
            routeOptions: VehicleRouteOptions? = null,
            callbackCalculateDone: () -> Unit
    ): HitchDriverRouteInfo? {

        val vehicleRoute = getMapDelegate().getVehicleRoute()
        val param = QueryDrivePathParam().apply {
            this.context = this@HitchDriverOrderDetailMapFragment.context
            this.start = startLatLng
            this.end = endLatLng
            // Only this variant filters the via points against the start and end. The highlight
            // variant passes them as given.
            this.wayPoints = waypointList?.filterEndpointsInWaypoints(startLatLng, endLatLng)
            this.plateNumber = driverOrderDetailModel?.plateNumber.orEmpty()
            this.drawTmc = showTmc
            this.businessType = "1"
            this.businessIdentify = businessSceneId
            this.queryType = queryRouteTypeKey(driverOrderDetailModel)
            this.callbackCalculateDone = callbackCalculateDone
        }
        val drawAction = DrawDrivePathParam().apply {
            options = routeOptions
            chooseShortestRoute = this@HitchDriverOrderDetailMapFragment.chooseShortestRoute
        }
        val overlay = vehicleRoute.drawDrivePath(param, drawAction)
        // If no overlay is returned, nothing is recorded and the caller gets null.
        overlay ?: return null
        overlays.add(overlay)
        var paxMiddlePoint: VehicleLatLng? = null
        overlay.getPathPoints(true)?.let {
            driverTrack.addAll(it)
            // This takes the middle element by count, not by distance. For 7 points it is index 3.
            paxMiddlePoint = it[it.size / 2]
        }
        // postValue is used because this can run off the main thread. Observers receive a
        // (distance, duration) pair.
        distanceAndDuration.postValue(overlay.getDistanceAndDuration())
        // The full polyline is computed only when drawPolylineEnabled is set. Stops are ordered
        // from start, via points and end.
        if (drawPolylineEnabled) {
            val polyline = overlay.getPathPoints(true) ?: emptyList()
            val (totalDistance, totalDuration) = overlay.getDistanceAndDuration()
            computeCompletePolyline(
                computeOrderedStops(startLatLng, endLatLng, waypointList),
                polyline,
                totalDistance,
                totalDuration)
        }
        val pathInfo = HitchDriverRouteInfo()
        overlay.getDistanceAndDuration().let {
            pathInfo.totalDistance = it.first
            pathInfo.totalTime = it.second
            // In this plain path the passenger distance and time equal the route totals. No
            // sub-segment is computed.
            pathInfo.paxDistance = it.first
            pathInfo.paxTime = it.second
        }
        pathInfo.paxMiddlePoint = paxMiddlePoint
        return pathInfo
    }

    /**
     * 在IO线程获取Pax图标背景
     */
    private suspend fun getPaxIconBG(): Bitmap? {
        // Returns null when the fragment has no context. Loading the bitmap happens on the IO
        // dispatcher.
        val context = context ?: return null
        return withContext(Dispatchers.IO) {
            paxIconBackground(context)
        }
    }

    /**
     * 订单里程文案
     */
    private fun buildPaxDistanceText(eta: HitchDriverRouteInfo) =
        "订单里程${eta.paxDistance.km()}"

    /**
     * 绘制带高亮区段的驾车路线
     */
    private suspend fun drawDrivePathProjection(
        startLatLng: VehicleLatLng,
        endLatLng: VehicleLatLng,
        waypointList: ArrayList<VehicleLatLng>,
        startProjection: VehicleLatLng,
        endProjection: VehicleLatLng,
        highlightStartWaypointIdx:Int,
        highlightEndWaypointIdx:Int,
        driverOrderDetailModel: HitchDriverOrderDetailModel?,
        businessSceneId: String,
        showTmc: Boolean,
        routeOptions: VehicleRouteOptions? = null,
        callbackCalculateDone: () -> Unit
    ): HitchDriverRouteInfo? {

        val vehicleRoute = getMapDelegate().getVehicleRoute()
        val param = QueryDrivePathParam().apply {
            this.context = this@HitchDriverOrderDetailMapFragment.context
            this.start = startLatLng
            this.end = endLatLng
            this.wayPoints = waypointList
            this.plateNumber = driverOrderDetailModel?.plateNumber.orEmpty()
            this.drawTmc = showTmc
            this.businessType = "1"
            this.businessIdentify = businessSceneId
            this.queryType = queryRouteTypeKey(driverOrderDetailModel)
            this.callbackCalculateDone = callbackCalculateDone
        }
        val overlay = vehicleRoute.drawHighlightDrivePath(
            param,
            DrawDrivePathParam().apply {
                this.options = routeOptions
                this.drawTmc = showTmc
                this.highLightStart = startProjection
                this.highLightEnd = endProjection
                this.highLightStartWaypointIdx = highlightStartWaypointIdx
                this.highLightEndWaypointIdx = highlightEndWaypointIdx
                this.backgroundTexture = com.cytavel.hellobikeatlas.R.drawable.hl_vehicle_map_route_7
                this.chooseShortestRoute = this@HitchDriverOrderDetailMapFragment.chooseShortestRoute
            }
        )
        // If no overlay is returned, nothing is recorded and null is returned.
        overlay ?: return null
        overlays.add(overlay)
        overlay.getPathPoints(false)?.let {
            driverTrack.addAll(it)
        }
        distanceAndDuration.postValue(overlay.getDistanceAndDuration())
        if (drawPolylineEnabled) {
            val polyline = overlay.getPathPoints(false) ?: emptyList()
            val (totalDistance, totalDuration) = overlay.getDistanceAndDuration()
            computeCompletePolyline(
                computeOrderedStops(startLatLng, endLatLng, waypointList),
                polyline,
                totalDistance,
                totalDuration)
        }
        // Returns null when the overlay has no path points. Otherwise the overlay is attached to
        // the built route info.
        return overlay.getPathPoints(false)?.let {
            buildDriverRouteInfo(
                startLatLng, endLatLng, startProjection,endProjection,highlightStartWaypointIdx,highlightEndWaypointIdx,
                waypointList, overlay.getDistanceAndDuration().first, overlay.getDistanceAndDuration().second, it
            )?.also {
                it.routeOverlay = overlay
            }
        }
    }

    /**
     * 提取出路线起点和终点对应的routePoints下标
     * 途经点依次在上一个匹配下标之后查找最近点
     */
    private fun findHighlightIndexRange(points:List<VehicleLatLng>,
                                        wayPoints:ArrayList<VehicleLatLng>,
                                        startIdx:Int,endIdx:Int):
            Pair<Int,Int>{
        // An out-of-range startIdx or endIdx gives (0, 0), which means no highlight range. The
        // route itself is left unchanged.
        val fromLatLng = wayPoints.getOrNull(startIdx)?:return Pair(0,0)
        val toLatLng = wayPoints.getOrNull(endIdx)?:return Pair(0,0)
        val zippedRoutes = points.withIndex().toList()
        // The start is matched against the whole route. If points is empty, index 0 is used.
        val startIndex = zippedRoutes.minByOrNull { MapUtils.calculateDistance(it.value,fromLatLng) }?:IndexedValue(0,VehicleLatLng())
        var searchIndex = startIndex.index
        for (waypointIdx in startIdx + 1 until endIdx) {
            val waypoint = wayPoints[waypointIdx]
            // Each via point is searched only from the previous match onward, so matched indices
            // never move backwards along the route. drop keeps the original indices because they
            // are carried in IndexedValue. For example, with 10 points, a start match at 2 and a
            // via match at 5, the end is searched only in points 5..9.
            val waypointIndex = zippedRoutes.drop(searchIndex).minByOrNull {
                MapUtils.calculateDistance(it.value,waypoint)
            }?: IndexedValue(searchIndex,VehicleLatLng())
            searchIndex = waypointIndex.index
        }
        val endIndex = zippedRoutes.drop(searchIndex).minByOrNull {
            MapUtils.calculateDistance(it.value,toLatLng)
        } ?: IndexedValue(searchIndex,VehicleLatLng())
        return Pair(startIndex.index,endIndex.index)
    }
}
