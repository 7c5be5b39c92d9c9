/*
 * Places, replaces and removes map markers for the driver and passenger points of a hitch order,
 * and draws driving routes between points. Each marker method converts a VehiclePoi with
 * VehicleLatLng.fromVehiclePoi, stops at the first point that cannot be converted, builds a marker
 * through the map delegate's marker factory and keeps it in a field pair for its role. setPreOrder
 * and setAfterOrder are the dispatchers: for each role they either redraw the pair or destroy it,
 * depending on whether both endpoints were supplied. Route drawing is done by suspend functions
 * that fetch a path and then restyle it, and refreshDriverRoute runs them in lifecycleScope.
 */
package com.cytavel.maphitch

import androidx.lifecycle.lifecycleScope
import com.cytavel.mapcommon.base.VehicleMapFragment
import com.cytavel.mapcommon.ui.marker.VStationEndBubbleBuilder
import com.cytavel.mapcommon.ui.marker.VStationStartBubbleBuilder
import com.cytavel.mapcommon.ui.route.RouteFactoryGD
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehiclemap.component.map.VehicleMapGD
import com.cytavel.vehiclemap.component.marker.IVehicleMarker
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.cytavel.vehiclemap.component.route.IVehicleOverlay
import kotlinx.coroutines.launch

class HitchDriverOrderRouteFragment : VehicleMapFragment(), IHitchDriverOrderRoute {

    /**
     * Only start and end are read in this class; status is carried along with them.
     */
    class DriverInfo(val start: VehiclePoi, val end: VehiclePoi, val status: Int)

    class PassengerInfo(val start: VehiclePoi, val end: VehiclePoi)

    /**
     * Written by showPickupPoint before conversion, so they hold the last pickup pair even when no
     * marker could be placed.
     */
    private var startPoi: VehiclePoi? = null
    private var endPoi: VehiclePoi? = null

    /**
     * Shared output of setStartAndEndPoints and setPassengerPoints; setPreOrder and setAfterOrder
     * copy this pair into the pool fields right after calling setStartAndEndPoints.
     */
    private var startMarker: IVehicleMarker? = null
    private var endMarker: IVehicleMarker? = null

    private var startBubbleMarker: IVehicleMarker? = null
    private var endBubbleMarker: IVehicleMarker? = null

    /**
     * Filled by setDriverPoints, which is the only method here that attaches the POI as marker
     * data.
     */
    private var passengerStartMarker: IVehicleMarker? = null
    private var passengerEndMarker: IVehicleMarker? = null


    private var driverStartMarker: IVehicleMarker? = null
    private var driverEndMarker: IVehicleMarker? = null

    private var poolStartMarker: IVehicleMarker? = null
    private var poolEndMarker: IVehicleMarker? = null

    private var routeStartMarker: IVehicleMarker? = null
    private var routeEndMarker: IVehicleMarker? = null


    private var transferStartMarker: IVehicleMarker? = null
    private var transferEndMarker: IVehicleMarker? = null

    private var routeOverlay: IVehicleOverlay? = null

    override fun onMapReady() {
    }

    /**
     * Destroys the general, bubble and passenger-named markers; the driver, pool, route and
     * transfer pairs are replaced or destroyed by their own show methods and by
     * setPreOrder/setAfterOrder.
     */
    override fun clearRoute() {
        startMarker?.destroy()
        startBubbleMarker?.destroy()
        passengerStartMarker?.destroy()
        endMarker?.destroy()
        endBubbleMarker?.destroy()
        passengerEndMarker?.destroy()
    }

    override fun showOrderInfo(driverInfo: DriverInfo, passengerInfo: PassengerInfo) {

    }

    override fun showOrderInfoWithPassengers(
        driverInfo: DriverInfo,
        currentPax: PassengerInfo,
        passengerInfo: List<PassengerInfo>
    ) {

    }

    override fun zoomIntoRoute(padding: IVehicleMap.Padding?) {
    }

    /**
     * The list is spread into the vararg, so three points become zoomIntoArea(padding, p0, p1,
     * p2).
     */
    override fun zoomIntoRoute(padding: IVehicleMap.Padding?, paths: List<VehicleLatLng>) {
        val vehicleLatLngs = paths.toTypedArray()
        vehicleMap.zoomIntoArea(padding, *vehicleLatLngs)
    }


    /**
     * If start cannot be converted, nothing is placed; if only end fails, the start marker is
     * placed and the method returns before building the end marker.
     */
    override fun setStartAndEndPoints(start: VehiclePoi, end: VehiclePoi) {
        val startLatLng = VehicleLatLng.fromVehiclePoi(start) ?: return
        startMarker = mapDelegate.getMarkerFactory().createMarker(
            type = 2,
        ).setPosition(startLatLng)
        val endLatLng = VehicleLatLng.fromVehiclePoi(end) ?: return
        endMarker = mapDelegate.getMarkerFactory().createMarker(
            type = 3,
        ).setPosition(endLatLng)

    }


    /**
     * The previous transfer pair is destroyed first, so repeated calls replace the markers instead
     * of stacking them.
     */
    override fun showStartMarker(start: VehiclePoi, end: VehiclePoi) {
        transferStartMarker?.destroy()
        transferEndMarker?.destroy()
        val startLatLng = VehicleLatLng.fromVehiclePoi(start) ?: return
        transferStartMarker = mapDelegate.getMarkerFactory().createMarker(
            type = 32,
        ).setPosition(startLatLng)
        val endLatLng = VehicleLatLng.fromVehiclePoi(end) ?: return
        transferEndMarker = mapDelegate.getMarkerFactory().createMarker(
            type = 33,
        ).setPosition(endLatLng)
    }


    /**
     * Writes the same startMarker/endMarker fields as setStartAndEndPoints, so whichever of the
     * two ran last owns that pair.
     */
    override fun setPassengerPoints(start: VehiclePoi, end: VehiclePoi) {
        val startLatLng = VehicleLatLng.fromVehiclePoi(start) ?: return
        startMarker = mapDelegate.getMarkerFactory().createMarker(
            type = 16,
        ).setPosition(startLatLng)
        val endLatLng = VehicleLatLng.fromVehiclePoi(end) ?: return
        endMarker = mapDelegate.getMarkerFactory().createMarker(
            type = 17,
        ).setPosition(endLatLng)
    }


    /**
     * Each of the four roles is handled on its own and needs both endpoints: for example,
     * poolStart set with poolEnd null destroys the pool markers instead of drawing half a pair.
     */
    override fun setPreOrder(
        driverStart: VehiclePoi?,
        driverEnd: VehiclePoi?,

        poolStart: VehiclePoi?,
        poolEnd: VehiclePoi?,

        routeStart: VehiclePoi?,
        routeEnd: VehiclePoi?,

        transferStart: VehiclePoi?,
        transferEnd: VehiclePoi?


    ) {

        if (poolStart != null && poolEnd != null) {
            // setStartAndEndPoints stores into startMarker/endMarker, so the copy into the pool
            // fields must follow the call; if conversion returned early, the copy picks up
            // whatever those fields held before.
            setStartAndEndPoints(poolStart, poolEnd)
            poolStartMarker = startMarker
            poolEndMarker = endMarker
        } else {
            poolStartMarker?.destroy()
            poolEndMarker?.destroy()
        }

        // Logs all eight inputs under the same tag; a null point is written as the text "null".
        Logger.log("LOKI", "$driverStart")
        Logger.log("LOKI", "$driverEnd")

        Logger.log("LOKI", "$poolStart")
        Logger.log("LOKI", "$poolEnd")

        Logger.log("LOKI", "$routeStart")
        Logger.log("LOKI", "$routeEnd")

        Logger.log("LOKI", "$transferStart")
        Logger.log("LOKI", "$transferEnd")


        if (driverStart != null && driverEnd != null) {
            showPickupPoint(driverStart, driverEnd)
        } else {
            driverStartMarker?.destroy()
            driverEndMarker?.destroy()
        }

        if (routeStart != null && routeEnd != null) {
            showDropoffPoint(routeStart, routeEnd)
        } else {
            routeStartMarker?.destroy()
            routeEndMarker?.destroy()
        }

        if (transferStart != null && transferEnd != null) {
            showStartMarker(transferStart, transferEnd)
        } else {
            transferStartMarker?.destroy()
            transferEndMarker?.destroy()
        }
    }


    /**
     * Same dispatch as setPreOrder for the pool, route and transfer roles, but without the driver
     * pickup step.
     */
    override fun setAfterOrder(
        outerextendStart: VehiclePoi?,
        outerextendEnd: VehiclePoi?,
        poolStart: VehiclePoi?,
        poolEnd: VehiclePoi?,
        routeStart: VehiclePoi?,
        routeEnd: VehiclePoi?,
        transStart: VehiclePoi?,
        transEnd: VehiclePoi?
    ) {
        if (poolStart != null && poolEnd != null) {
            setStartAndEndPoints(poolStart, poolEnd)
            poolStartMarker = startMarker
            poolEndMarker = endMarker
        } else {
            poolStartMarker?.destroy()
            poolEndMarker?.destroy()
        }

        if (routeStart != null && routeEnd != null) {
            showDropoffPoint(routeStart, routeEnd)
        } else {
            routeStartMarker?.destroy()
            routeEndMarker?.destroy()
        }

        if (transStart != null && transEnd != null) {
            showStartMarker(transStart, transEnd)
        } else {
            transferStartMarker?.destroy()
            transferEndMarker?.destroy()
        }
    }


    /**
     * The POI itself is passed as marker data along with the type.
     */
    override fun setDriverPoints(start: VehiclePoi, end: VehiclePoi) {
        val startLatLng = VehicleLatLng.fromVehiclePoi(start) ?: return
        passengerStartMarker = mapDelegate.getMarkerFactory().createMarker(
            type = 18,
            data = start
        ).setPosition(startLatLng)
        val endLatLng = VehicleLatLng.fromVehiclePoi(end) ?: return
        passengerEndMarker = mapDelegate.getMarkerFactory().createMarker(
            type = 19,
            data = end
        ).setPosition(endLatLng)
    }

    /**
     * The previous pickup pair is destroyed before conversion, so a point that cannot be converted
     * leaves that role without a marker.
     */
    override fun showPickupPoint(start: VehiclePoi, end: VehiclePoi) {
        startPoi = start
        endPoi = end
        driverStartMarker?.destroy()
        driverEndMarker?.destroy()
        val startLatLng = VehicleLatLng.fromVehiclePoi(start) ?: return
        driverStartMarker = mapDelegate.getMarkerFactory().createMarker(
            type = 22
        ).setPosition(startLatLng)
        val endLatLng = VehicleLatLng.fromVehiclePoi(end) ?: return
        driverEndMarker = mapDelegate.getMarkerFactory().createMarker(
            type = 23,
        ).setPosition(endLatLng)
    }

    /**
     * The earlier route pair is destroyed first, so setPreOrder/setAfterOrder can call this again
     * without stacking markers.
     */
    override fun showDropoffPoint(start: VehiclePoi, end: VehiclePoi) {
        routeStartMarker?.destroy()
        routeEndMarker?.destroy()
        val startLatLng = VehicleLatLng.fromVehiclePoi(start) ?: return
        routeStartMarker = mapDelegate.getMarkerFactory().createMarker(
            type = 30,
        ).setPosition(startLatLng)
        val endLatLng = VehicleLatLng.fromVehiclePoi(end) ?: return
        routeEndMarker = mapDelegate.getMarkerFactory().createMarker(
            type = 31,
        ).setPosition(endLatLng)
    }

    /**
     * Both bubbles get the same cross-city flag, true when the two city codes differ. The map must
     * be a VehicleMapGD, because any other implementation fails the cast with ClassCastException.
     */
    override fun showEndMarker(start: VehiclePoi, end: VehiclePoi) {
        val isDiffCity = start.cityCode != end.cityCode
        val startLatLng = VehicleLatLng.fromVehiclePoi(start) ?: return
        startBubbleMarker =
            VStationStartBubbleBuilder().apply {
                setPoi(start)
                setCrossCity(isDiffCity)
            }.build(mapDelegate.getVehicleMap() as VehicleMapGD).setPosition(startLatLng)

        val endLatLng = VehicleLatLng.fromVehiclePoi(end) ?: return
        endBubbleMarker = VStationEndBubbleBuilder().apply {
            setPoi(end)
            setCrossCity(isDiffCity)
        }.build(mapDelegate.getVehicleMap() as VehicleMapGD).setPosition(endLatLng)
    }

    /**
     * The path is fetched with a null third argument and then restyled through
     * RouteFactoryGD.createRouteOptions(10).
     */
    override suspend fun drawDriverRoute(start: VehicleLatLng, end: VehicleLatLng) {
        val futureTask =
            mapDelegate.getVehicleRoute().fetchDriveRoute(start, end, null)
        val path = futureTask

        path.updateOptions(
            RouteFactoryGD.createRouteOptions(
                10
            )
        )
    }

    /**
     * Points are passed in the order driver start, driver end, passenger start, passenger end,
     * then the transfer list, and the drawn path is restyled with the same options as
     * drawDriverRoute.
     */
    override suspend fun drawPoolRoute(
        start: VehicleLatLng,
        end: VehicleLatLng,
        passengerStart: VehicleLatLng,
        passengerEnd: VehicleLatLng,
        transferList: ArrayList<VehicleLatLng>
    ) {
        val path = mapDelegate.getVehicleRoute().drawRouteViaPoints(
            start,
            end,
            passengerStart,
            passengerEnd,
            transferList
        )

        path.updateOptions(
            RouteFactoryGD.createRouteOptions(
                10
            )
        )
    }

    /**
     * Only places the start and end markers; no route is drawn.
     */
    fun showDriverInfo(driverInfo: DriverInfo) = with(driverInfo) {
        setStartAndEndPoints(start, end)
    }

    /**
     * Markers are placed at once, then the route is drawn in a coroutine tied to the fragment
     * lifecycle, so the fetch is cancelled when that scope ends.
     */
    private fun refreshDriverRoute(info: DriverInfo) {
        with(info) {
            setStartAndEndPoints(start, end)
            lifecycleScope.launch {
                // Built directly from lat, lon and poiId rather than through fromVehiclePoi, so no
                // point is skipped here.
                val startPoint = with(start) {
                    VehicleLatLng(lat, lon, poiId)
                }
                val endPoint = with(end) {
                    VehicleLatLng(lat, lon, poiId)
                }
                drawDriverRoute(startPoint, endPoint)

            }
        }
    }

}
