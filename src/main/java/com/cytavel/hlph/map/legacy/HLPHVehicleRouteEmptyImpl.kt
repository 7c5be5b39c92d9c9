/*
 * Implements IVehicleRoute with no routing at all. Every method first calls reportNotImplemented,
 * which throws NotImplementedError in debug builds, so the return statements are reached only in
 * other builds, where the error is only logged. None of the parameters are read: no route is
 * queried, nothing is drawn, and no callback is invoked. The draw methods hand back one shared
 * empty overlay instead of null, and queryDriveRoute hands back a default HLDriveRouteResult, so
 * callers that only check for null continue as if a result came back.
 */
package com.cytavel.hlph.map.legacy

import com.amap.api.services.route.DrivePath
import com.cytavel.map.model.route.HLDriveRouteResult
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.route.IVehicleOverlay
import com.cytavel.vehiclemap.component.route.IVehicleRoute
import com.cytavel.vehiclemap.component.route.VehicleRouteOptions
import com.cytavel.vehiclemap.component.route.model.DrawDrivePathParam
import com.cytavel.vehiclemap.component.route.model.QueryDrivePathParam

internal class HLPHVehicleRouteEmptyImpl : IVehicleRoute {
    /**
     * A single instance is created per route object, so every draw call on that object returns the
     * same overlay.
     */
    private val emptyOverlay: IVehicleOverlay = EmptyVehicleOverlay()
    /**
     * driveRouteId and wayPoints are ignored, so no route is looked up by id.
     */
    override suspend fun drawRouteWithRouteId(
        start: VehicleLatLng,
        end: VehicleLatLng,
        options: VehicleRouteOptions,
        wayPoints: ArrayList<VehicleLatLng?>?,
        callbackCalculateDone: (() -> Unit?)?,
        driveRouteId: String?
    ): IVehicleOverlay? {
        // In a debug build this throws, so the suspend call fails with NotImplementedError and the
        // caller never receives the overlay.
        reportNotImplemented()
        // This is returned instead of null, so a caller's null check does not reveal that no route
        // was drawn.
        return emptyOverlay
    }

    override suspend fun queryDriveRoute(
        start: VehicleLatLng,
        end: VehicleLatLng,
        wayPoints: ArrayList<VehicleLatLng?>?,
        businessIdentify: String?,
        pageId: String?
    ): HLDriveRouteResult? {
        reportNotImplemented()
        // A new default result is built on each call; its contents are whatever the no-argument
        // constructor sets.
        return HLDriveRouteResult()
    }

    override suspend fun drawDirectRoute(
        start: VehicleLatLng,
        end: VehicleLatLng,
        options: VehicleRouteOptions,
        businessIdentify: String?,
        pageId: String?
    ): IVehicleOverlay? {
        reportNotImplemented()
        return emptyOverlay
    }

    override suspend fun drawRoute(
        start: VehicleLatLng,
        end: VehicleLatLng,
        options: VehicleRouteOptions,
        wayPoints: ArrayList<VehicleLatLng?>?,
        callbackCalculateDone: (() -> Unit?)?,
    ): IVehicleOverlay? {
        reportNotImplemented()
        // callbackCalculateDone is never invoked here, so code that waits for it to continue is
        // never resumed.
        return emptyOverlay
    }

    override suspend fun drawDrivePath(
        drivePath: DrivePath,
        options: VehicleRouteOptions,
        callbackCalculateDone: (() -> Unit?)?,
    ): IVehicleOverlay? {
        reportNotImplemented()
        return emptyOverlay
    }

    override suspend fun drawProjectedRoute(
        start: VehicleLatLng,
        end: VehicleLatLng,
        startProjection: VehicleLatLng,
        endProjection: VehicleLatLng,
        wayPoints: ArrayList<VehicleLatLng?>?,
    ): IVehicleOverlay? {
        reportNotImplemented()
        return emptyOverlay
    }

    override suspend fun drawBusinessRoute(
        start: VehicleLatLng,
        end: VehicleLatLng,
        options: VehicleRouteOptions,
        wayPoints: ArrayList<VehicleLatLng?>?,
        callbackCalculateDone: (() -> Unit?)?,
        businessIdentify: String?,
        pageId: String?,

    ): IVehicleOverlay? {
        reportNotImplemented()
        return emptyOverlay
    }

    override suspend fun drawPath(
        paths: MutableList<VehicleLatLng?>,
        options: VehicleRouteOptions,
    ): IVehicleOverlay? {
        reportNotImplemented()
        return emptyOverlay
    }

    override suspend fun queryAndDrawDrivePath(
        queryParam: QueryDrivePathParam,
        drawParam: DrawDrivePathParam,
    ): IVehicleOverlay? {
        reportNotImplemented()
        return emptyOverlay
    }

    override suspend fun drawRouteById(
        options: VehicleRouteOptions,
        callbackCalculateDone: (() -> Unit?)?,
        driveRouteId: String?,
        businessIdentify: String?,
        pageId: String?,
    ): IVehicleOverlay? {
        reportNotImplemented()
        return emptyOverlay
    }

    override suspend fun drawProjectedRouteWithOptions(
        start: VehicleLatLng,
        end: VehicleLatLng,
        startProjection: VehicleLatLng,
        endProjection: VehicleLatLng,
        wayPoints: ArrayList<VehicleLatLng?>?,
        callbackCalculateDone: (() -> Unit?)?,
        options: VehicleRouteOptions,
    ): IVehicleOverlay? {
        reportNotImplemented()
        return emptyOverlay
    }

    /**
     * statusList is ignored along with the path points, so no segment status is applied.
     */
    override suspend fun drawStatusPath(
        paths: MutableList<VehicleLatLng?>,
        options: VehicleRouteOptions,
        statusList: MutableList<Int?>,
    ): IVehicleOverlay? {
        reportNotImplemented()
        return emptyOverlay
    }

    override suspend fun searchAndDrawDrivePath(
        queryParam: QueryDrivePathParam,
        drawParam: DrawDrivePathParam,
    ): IVehicleOverlay? {
        reportNotImplemented()
        return emptyOverlay
    }

    /**
     * This returns normally after reporting and keeps no flag, so enabling or disabling has no
     * effect.
     */
    override fun enableRoute(enable: Boolean) {
        reportNotImplemented()
    }

}
