/*
 * Interface for querying routes between a start and an end point, sometimes with via points or a
 * supplied polyline. queryDriveRoute hands back the raw HLDriveRouteResult. Most other methods
 * return an IVehicleOverlay handle, which callers then use to read points, distance and duration,
 * update options or clear the drawing. Suspend methods are the ones that may wait on a route
 * search. createOverlay, drawRoutePoints and enableTMC return at once. drawDrivePath with query
 * and draw params, drawHighlightDrivePath and drawRoutePointsAsync with indexes return a nullable
 * overlay, so callers must handle the case where nothing is drawn. fetchRouteAndEndpoints pairs
 * the overlay with a nullable start and end pair, which can be absent even when the overlay
 * exists. Many draw methods accept an optional no-argument lambda and VehicleRouteOptions.
 * drawRouteBetween takes no options at all.
 */
package com.cytavel.vehiclemap.component.route

import com.amap.api.services.route.DrivePath
import com.cytavel.map.model.route.HLDriveRouteResult
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.route.model.DrawDrivePathParam
import com.cytavel.vehiclemap.component.route.model.QueryDrivePathParam

/**
 * 路线绘制与查询
 */
interface IVehicleRoute {

    /**
     * Because the default argument is true, a bare enableTMC() call requests TMC on, and only an
     * explicit false requests the other state. IVehicleOverlay declares the same method with the
     * same default, so the setting can be passed either here or to a single returned overlay.
     */
    fun enableTMC(flag: Boolean = true)

    /**
     * 点转为点
     * start：起点
     * end：终点
     */
    suspend fun fetchDriveRoute(start: VehicleLatLng,
                                end: VehicleLatLng,
                                points: ArrayList<VehicleLatLng>): IVehicleOverlay

    /**
     * 步行路线
     * start：起点
     * end：终点
     */
    suspend fun addWalkRoute(start: VehicleLatLng,
                             end: VehicleLatLng,
                             options: VehicleRouteOptions,
                             businessIdentify: String,
                             pageId: String): IVehicleOverlay

    /**
     * 点转为点
     * start：起点
     * end：终点
     */
    suspend fun queryDriveRoute(start: VehicleLatLng,
                                end: VehicleLatLng,
                                points: ArrayList<VehicleLatLng>? = null): HLDriveRouteResult

    /**
     * 点转为点
     * start：起点
     * end：终点
     */
    suspend fun drawDriveRoute(start: VehicleLatLng,
                               end: VehicleLatLng,
                               options: VehicleRouteOptions,
                               points: ArrayList<VehicleLatLng>? = null,
                               function: (() -> Unit)? = null): IVehicleOverlay

    /**
     * 点转为点
     * start：起点
     * end：终点
     */
    suspend fun drawDriveRouteUsual(start: VehicleLatLng,
                                    end: VehicleLatLng,
                                    options: VehicleRouteOptions,
                                    points: ArrayList<VehicleLatLng>? = null,
                                    function: (() -> Unit)? = null,
                                    tag: String? = null): IVehicleOverlay

    // 获取路线的同时获取起点终点
    suspend fun fetchRouteAndEndpoints(start: VehicleLatLng,
                                       end: VehicleLatLng,
                                       points: ArrayList<VehicleLatLng>): Pair<IVehicleOverlay, Pair<VehicleLatLng, VehicleLatLng>?>

    /**
     * Unlike queryDriveRoute, this returns an IVehicleOverlay and not an HLDriveRouteResult.
     * Unlike drawDriveRoute, it takes options as nullable. Implementations therefore have to cope
     * with a null options argument.
     */
    suspend fun queryRoute(start: VehicleLatLng,
                           end: VehicleLatLng,
                           options: VehicleRouteOptions?): IVehicleOverlay

    /**
     * 点转为点，非挂起
     * start：起点
     * end：终点
     */
    fun createOverlay(start: VehicleLatLng,
                      end: VehicleLatLng,
                      options: VehicleRouteOptions): IVehicleOverlay

    /**
     * 点转为点 直接画 有回调 无过程
     */
    suspend fun drawDriveRouteById(options: VehicleRouteOptions,
                                   function: (() -> Unit)? = null,
                                   tag: String? = null): IVehicleOverlay

    /**
     * 点转为点 直接画 无回调 无过程
     */
    suspend fun drawDrivePath(path: DrivePath): IVehicleOverlay

    /**
     * Queries the route that queryParam asks for and draws it as drawParam says; null when no
     * route is found.
     */
    suspend fun drawDrivePath(queryParam: QueryDrivePathParam, drawParam: DrawDrivePathParam): IVehicleOverlay?

    /**
     * Like drawDrivePath, with the part between drawParam's highLightStart and highLightEnd picked
     * out.
     */
    suspend fun drawHighlightDrivePath(queryParam: QueryDrivePathParam, drawParam: DrawDrivePathParam): IVehicleOverlay?

    /**
     * 点转为点 直接画 无回调 无过程
     */
    suspend fun drawRoutePointsAsync(points: List<VehicleLatLng>, options: VehicleRouteOptions, indexes: List<Int>): IVehicleOverlay?

    /**
     * 点转为点 直接画 无回调 无过程
     */
    suspend fun drawRoutePointsAsync(points: List<VehicleLatLng>, options: VehicleRouteOptions): IVehicleOverlay

    /**
     * 点转为点 直接画 无回调 无过程
     */
    fun drawRoutePoints(points: List<VehicleLatLng>, options: VehicleRouteOptions): IVehicleOverlay

    /**
     * 点转为点 直接画 有回调 无过程
     */
    suspend fun drawDriveRoute(path: DrivePath, options: VehicleRouteOptions, function: (() -> Unit)? = null): IVehicleOverlay

    /**
     * 点转为点 直接画 不能设置绘制参数
     * start：起点
     * end：终点
     */
    suspend fun drawRouteBetween(start: VehicleLatLng, end: VehicleLatLng): IVehicleOverlay

    /**
     * 点转为点 直接画 有中点
     * start：起点
     * end：终点
     * via：中点
     */
    suspend fun drawRouteVia(start: VehicleLatLng,
                             end: VehicleLatLng,
                             via1: VehicleLatLng,
                             via2: VehicleLatLng,
                             polyline: ArrayList<VehicleLatLng>,
                             width: Int,
                             tmc: Boolean): IVehicleOverlay

    /**
     * 点转为点
     * start：起点
     * end：终点
     * via：中点
     */
    suspend fun drawRouteViaPoints(start: VehicleLatLng,
                                   end: VehicleLatLng,
                                   via1: VehicleLatLng,
                                   via2: VehicleLatLng,
                                   polyline: ArrayList<VehicleLatLng>): IVehicleOverlay
    
    /**
     * 点转为点 直接画 有回调 无过程
     * start：起点
     * end：终点
     * polyline：路径点
     */
    suspend fun drawRouteViaCallback(start: VehicleLatLng,
                                     end: VehicleLatLng,
                                     via1: VehicleLatLng,
                                     via2: VehicleLatLng,
                                     polyline: ArrayList<VehicleLatLng>,
                                     completion: (() -> Unit)?,
                                     options: VehicleRouteOptions?): IVehicleOverlay
    
    /**
     * 点转为点 直接画 有回调 无过程
     * start：起点
     * end：终点
     */
    suspend fun drawRouteViaFull(start: VehicleLatLng,
                                 end: VehicleLatLng,
                                 via1: VehicleLatLng,
                                 via2: VehicleLatLng,
                                 polyline: ArrayList<VehicleLatLng>,
                                 completion: (() -> Unit)?,
                                 options: VehicleRouteOptions,
                                 default: Int,
                                 complete: Boolean): IVehicleOverlay
}
