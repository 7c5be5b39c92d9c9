package com.cytavel.vehiclemap.component.route

import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.services.route.DrivePath
import com.cytavel.map.model.route.HLDriveRouteResult
import com.cytavel.mapcommon.ui.route.RouteFactoryGD
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.VehicleMapGD
import com.cytavel.vehiclemap.component.route.model.DrawDrivePathParam
import com.cytavel.vehiclemap.component.route.model.QueryDrivePathParam
import com.cytavel.vehiclemap.util.MapUtils
import com.cytavel.vehiclemap.util.getApp

/**
 * 高德路线：驾车路线由 MapUtils.queryDrivePath 查询（带缓存），取第一条路径交给 VehicleDriveOverlayGD 绘制；
 * 只有点的路线交给 VehicleSiteOverlayGD / VehicleStatusRouteOverlayGD。未给绘制参数时用驾车路线样式。
 */
class VehicleRouteGD(private val vehicleMapGD: VehicleMapGD) : IVehicleRoute {

    private var tmc = true

    override fun enableTMC(flag: Boolean) {
        tmc = flag
    }

    private fun defaultOptions() = RouteFactoryGD.createRouteOptions(0)

    private fun overlayOf(path: DrivePath?): IVehicleOverlay =
        VehicleDriveOverlayGD(vehicleMapGD, path).also { it.enableTMC(tmc) }

    override suspend fun queryDriveRoute(
        start: VehicleLatLng,
        end: VehicleLatLng,
        points: ArrayList<VehicleLatLng>?
    ): HLDriveRouteResult = MapUtils.queryDrivePath(getApp(), start, end, points, drawTmc = tmc)

    // The first walking path found; without one the overlay draws nothing.
    override suspend fun addWalkRoute(
        start: VehicleLatLng,
        end: VehicleLatLng,
        options: VehicleRouteOptions,
        businessIdentify: String,
        pageId: String
    ): IVehicleOverlay = VehicleWalkOverlayGD(vehicleMapGD, MapUtils.queryWalkRoute(getApp(), start, end).walkPath.firstOrNull())
        .also { it.draw(options) }

    // A failed or empty answer gives an overlay without a path, which draws nothing.
    override suspend fun fetchDriveRoute(
        start: VehicleLatLng,
        end: VehicleLatLng,
        points: ArrayList<VehicleLatLng>
    ): IVehicleOverlay = overlayOf(queryDriveRoute(start, end, points).drivePath.firstOrNull())

    override suspend fun drawDriveRoute(
        start: VehicleLatLng,
        end: VehicleLatLng,
        options: VehicleRouteOptions,
        points: ArrayList<VehicleLatLng>?,
        function: (() -> Unit)?
    ): IVehicleOverlay =
        drawPath(queryDriveRoute(start, end, points).drivePath.firstOrNull(), options, function)

    override suspend fun drawDriveRouteUsual(
        start: VehicleLatLng,
        end: VehicleLatLng,
        options: VehicleRouteOptions,
        points: ArrayList<VehicleLatLng>?,
        function: (() -> Unit)?,
        tag: String?
    ): IVehicleOverlay = drawDriveRoute(start, end, options, points, function)

    override suspend fun fetchRouteAndEndpoints(
        start: VehicleLatLng,
        end: VehicleLatLng,
        points: ArrayList<VehicleLatLng>
    ): Pair<IVehicleOverlay, Pair<VehicleLatLng, VehicleLatLng>?> {
        val overlay = fetchDriveRoute(start, end, points)
        val ends = overlay.getPoints(true)
        return Pair(overlay, if (ends.isNullOrEmpty()) null else Pair(ends.first(), ends.last()))
    }

    override suspend fun queryRoute(
        start: VehicleLatLng,
        end: VehicleLatLng,
        options: VehicleRouteOptions?
    ): IVehicleOverlay {
        val overlay = fetchDriveRoute(start, end, ArrayList())
        options?.let { overlay.draw(it) }
        return overlay
    }

    // Not suspended, so no route is queried: the straight line from start to end is drawn.
    override fun createOverlay(
        start: VehicleLatLng,
        end: VehicleLatLng,
        options: VehicleRouteOptions
    ): IVehicleOverlay = drawRoutePoints(listOf(start, end), options)

    // No route id is given here, so the overlay has no path to draw; the callback still runs.
    override suspend fun drawDriveRouteById(
        options: VehicleRouteOptions,
        function: (() -> Unit)?,
        tag: String?
    ): IVehicleOverlay = drawPath(null, options, function)

    override suspend fun drawDrivePath(path: DrivePath): IVehicleOverlay =
        drawPath(path, defaultOptions(), null)

    // The shortest of the returned routes when asked for, else the first one.
    private suspend fun queryPath(queryParam: QueryDrivePathParam, drawParam: DrawDrivePathParam): DrivePath? {
        val paths = MapUtils.queryDriveRoute(queryParam)?.drivePath.orEmpty()
        return if (drawParam.chooseShortestRoute) paths.minByOrNull { it.distance } else paths.firstOrNull()
    }

    override suspend fun drawDrivePath(queryParam: QueryDrivePathParam, drawParam: DrawDrivePathParam): IVehicleOverlay? {
        val path = queryPath(queryParam, drawParam) ?: return null
        return drawPath(path, drawParam.options ?: defaultOptions(), queryParam.callbackCalculateDone)
    }

    override suspend fun drawHighlightDrivePath(queryParam: QueryDrivePathParam, drawParam: DrawDrivePathParam): IVehicleOverlay? {
        val path = queryPath(queryParam, drawParam) ?: return null
        val start = drawParam.highLightStart
        val end = drawParam.highLightEnd
        val options = drawParam.options ?: defaultOptions()
        // Without both ends of the part there is nothing to pick out: the route is drawn plainly.
        if (start == null || end == null) {
            return drawPath(path, options, queryParam.callbackCalculateDone)
        }
        // The projection overlay draws the part with the first texture and the whole route with
        // the second, which is the background texture when one is given.
        val background = drawParam.backgroundTexture.takeIf { it != 0 }?.let { BitmapDescriptorFactory.fromResource(it) }
        val segment = options.lineTextureList.firstOrNull() ?: options.lineTexture
        if (background != null && segment != null) {
            options.lineTextureList = listOf(segment, background)
        }
        val overlay = VehicleDriveProjectionOverlayGD(
            vehicleMapGD, path, Pair(nearestPointIndex(path, start), nearestPointIndex(path, end))
        ).also { it.enableTMC(drawParam.drawTmc) }
        overlay.draw(options)
        queryParam.callbackCalculateDone?.invoke()
        return overlay
    }

    // (step, point in step) of the route point nearest to latLng.
    private fun nearestPointIndex(path: DrivePath, latLng: VehicleLatLng): Pair<Int, Int> {
        var nearest = Pair(0, 0)
        var minDistance = Float.MAX_VALUE
        path.steps.forEachIndexed { stepIndex, step ->
            step.polyline.forEachIndexed { pointIndex, point ->
                val distance = MapUtils.locationDistance(latLng, VehicleLatLng(point.latitude, point.longitude))
                if (distance < minDistance) {
                    minDistance = distance
                    nearest = Pair(stepIndex, pointIndex)
                }
            }
        }
        return nearest
    }

    // The indexes are the traffic status of each segment between the points.
    override suspend fun drawRoutePointsAsync(
        points: List<VehicleLatLng>,
        options: VehicleRouteOptions,
        indexes: List<Int>
    ): IVehicleOverlay? {
        if (points.size < 2) return null
        return VehicleStatusRouteOverlayGD(vehicleMapGD, points, indexes).also { it.draw(options) }
    }

    override suspend fun drawRoutePointsAsync(
        points: List<VehicleLatLng>,
        options: VehicleRouteOptions
    ): IVehicleOverlay = drawRoutePoints(points, options)

    override fun drawRoutePoints(points: List<VehicleLatLng>, options: VehicleRouteOptions): IVehicleOverlay =
        VehicleSiteOverlayGD(vehicleMapGD, points).also { it.updateOptions(options) }

    override suspend fun drawDriveRoute(
        path: DrivePath,
        options: VehicleRouteOptions,
        function: (() -> Unit)?
    ): IVehicleOverlay = drawPath(path, options, function)

    private suspend fun drawPath(
        path: DrivePath?,
        options: VehicleRouteOptions,
        function: (() -> Unit)?
    ): IVehicleOverlay {
        val overlay = overlayOf(path)
        overlay.draw(options)
        function?.invoke()
        return overlay
    }

    override suspend fun drawRouteBetween(start: VehicleLatLng, end: VehicleLatLng): IVehicleOverlay =
        drawDriveRoute(start, end, defaultOptions(), null, null)

    // A polyline that is given is drawn as it is; without one the route is queried through the
    // two via points.
    override suspend fun drawRouteVia(
        start: VehicleLatLng,
        end: VehicleLatLng,
        via1: VehicleLatLng,
        via2: VehicleLatLng,
        polyline: ArrayList<VehicleLatLng>,
        width: Int,
        tmc: Boolean
    ): IVehicleOverlay {
        enableTMC(tmc)
        val options = defaultOptions().apply { this.width = width.toFloat() }
        return drawRouteViaFull(start, end, via1, via2, polyline, null, options, 0, true)
    }

    override suspend fun drawRouteViaPoints(
        start: VehicleLatLng,
        end: VehicleLatLng,
        via1: VehicleLatLng,
        via2: VehicleLatLng,
        polyline: ArrayList<VehicleLatLng>
    ): IVehicleOverlay = drawRouteViaCallback(start, end, via1, via2, polyline, null, null)

    override suspend fun drawRouteViaCallback(
        start: VehicleLatLng,
        end: VehicleLatLng,
        via1: VehicleLatLng,
        via2: VehicleLatLng,
        polyline: ArrayList<VehicleLatLng>,
        completion: (() -> Unit)?,
        options: VehicleRouteOptions?
    ): IVehicleOverlay =
        drawRouteViaFull(start, end, via1, via2, polyline, completion, options ?: defaultOptions(), 0, true)

    // complete false leaves the callback to the caller.
    override suspend fun drawRouteViaFull(
        start: VehicleLatLng,
        end: VehicleLatLng,
        via1: VehicleLatLng,
        via2: VehicleLatLng,
        polyline: ArrayList<VehicleLatLng>,
        completion: (() -> Unit)?,
        options: VehicleRouteOptions,
        default: Int,
        complete: Boolean
    ): IVehicleOverlay {
        val callback = completion.takeIf { complete }
        if (polyline.size >= 2) {
            return drawRoutePoints(polyline, options).also { callback?.invoke() }
        }
        return drawDriveRoute(start, end, options, arrayListOf(via1, via2), callback)
    }
}
