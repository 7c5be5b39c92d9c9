/*
 * Redraws the driver's journey map by choosing exactly one route-drawing branch from the order
 * state and the points that are present. It then drains the queued draw tasks and adds passenger
 * markers or ETA info. Last, it runs the queued bubble and route-info tasks unless the recommend
 * job's route is already ready, and calls finishRefresh. The Ref parameters carry mutable state
 * shared with the caller: several branches store the drawn route in routeEtaForShowEtaInfo, and
 * the later ETA display reads it back. Callers must fill the task lists and Refs before calling,
 * because this function clears or runs them.
 */
package com.cytavel.hlphrn.ui.driverjourney

import com.cytavel.maphitch.model.HitchDriverOrderDetailModel
import com.cytavel.hlph.map.order.model.HitchDriverRouteInfo
import com.cytavel.mapbundle.LocationManagerUtil
import com.cytavel.mapcommon.ui.route.RouteFactoryGD
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import kotlin.jvm.internal.Ref

/**
 * Suspending extension on DriverJourneyMapView. It reads and writes the view's task lists,
 * projectionPoints and route flags, so it should not run concurrently with another refresh of the
 * same view.
 */
internal suspend fun DriverJourneyMapView.refreshRoutes(
    cUserOrderIsCancelOrFinish: Ref.BooleanRef,
    startProjection: Ref.ObjectRef<VehicleLatLng?>,
    endProjection: Ref.ObjectRef<VehicleLatLng?>,
    usePackStyle: Boolean,
    useCarpoolStyle: Boolean,
    startDriver: Ref.ObjectRef<VehicleLatLng?>,
    endDriver: Ref.ObjectRef<VehicleLatLng?>,
    wayPointsWithoutPaxWaypoints: List<VehicleLatLng>,
    allWaypoints: List<VehicleLatLng>,
    driverOrderDetailModel: HitchDriverOrderDetailModel,
    routeEtaForShowEtaInfo: Ref.ObjectRef<HitchDriverRouteInfo?>,
    firstPaxOrderId: Ref.ObjectRef<String?>
) {
    // A cancelled or finished order draws no route. Overlays are wiped and only the non-null start
    // and end projections are kept in projectionPoints.
    if (cUserOrderIsCancelOrFinish.element) {
        mapDelegate.overlayManager().clear()
        projectionPoints.clear()
        startProjection.element?.let { projectionPoints.add(it) }
        endProjection.element?.let { projectionPoints.add(it) }
    } else if ((usePackStyle || useCarpoolStyle) && startDriver.element != null && endDriver.element != null) {
        // Existing routes are removed before either pack or carpool drawing, so they do not stack
        // on the map.
        clearRoutes()
        if (usePackStyle) {
            val start = startDriver.element
            val end = endDriver.element
            // The actual endpoints are the first and last waypoints that exclude passenger stops,
            // falling back to the driver's own points when that list is empty.
            val actualStart = if (wayPointsWithoutPaxWaypoints.size > 0) wayPointsWithoutPaxWaypoints[0] else startDriver.element
            val actualEnd = if (wayPointsWithoutPaxWaypoints.size > 0) wayPointsWithoutPaxWaypoints[wayPointsWithoutPaxWaypoints.size - 1] else endDriver.element
            // The projection range covers every waypoint, or is -1 to -1 when there are none. For
            // example, 4 waypoints give 0 and 3.
            val projectStart = if (allWaypoints.isEmpty()) -1 else 0
            val projectEnd = if (allWaypoints.isEmpty()) -1 else allWaypoints.size - 1
            // The pack-style result is discarded, so routeEtaForShowEtaInfo keeps its earlier
            // value for this refresh.
            drawDrivePathProjection(
                start,
                end,
                toWayPointList(allWaypoints),
                actualStart,
                actualEnd,
                projectStart,
                projectEnd,
                driverOrderDetailModel,
                "hitch_dri_detail_draw_route_pack_dri_publish",
                false,
                RouteFactoryGD.createRouteOptions(10)
            )
        } else {
            val start = startDriver.element
            val end = endDriver.element
            val actualStart = if (wayPointsWithoutPaxWaypoints.size > 0) wayPointsWithoutPaxWaypoints[0] else startDriver.element
            val actualEnd = if (wayPointsWithoutPaxWaypoints.size > 0) wayPointsWithoutPaxWaypoints[wayPointsWithoutPaxWaypoints.size - 1] else endDriver.element
            val projectStart = if (allWaypoints.isEmpty()) -1 else 0
            val projectEnd = if (allWaypoints.isEmpty()) -1 else allWaypoints.size - 1
            drawDrivePathProjection(
                start,
                end,
                toWayPointList(allWaypoints),
                actualStart,
                actualEnd,
                projectStart,
                projectEnd,
                driverOrderDetailModel,
                "hitch_dri_detail_draw_route_carpool_dri_publish",
                carpoolRouteFlag,
                RouteFactoryGD.createRouteOptions(12).apply {
                    // Only the carpool options carry the recommend flag, the carpool config and a
                    // callback bound to this view.
                    setRecommend(recommendJob)
                    setRouteConfig(carpoolRouteConfig)
                    setRouteCallback(CarpoolRouteCallback(this@refreshRoutes))
                }
            )
            // The latitude comparison is taken now, so the deferred task below uses the points as
            // they were when the route was drawn.
            val isEndLatGreater = endDriver.element!!.lat < startDriver.element!!.lat
            // Queued rather than shown immediately; it runs near the end only when recommendJob is
            // false or routeReady is false.
            routeInfoTasks.add(
                Runnable {
                    showRouteInfo(isEndLatGreater, endDriver.element!!, driverOrderDetailModel.driveRouteInfo, driverOrderDetailModel.routeInfoVisible)
                }
            )
        }
    } else if (startDriver.element != null && endDriver.element != null) {
        clearRoutes()
        // The projection range comes from the order model here, not from the waypoint list as in
        // the pack and carpool branches.
        val projectRange = getProjectionRange(driverOrderDetailModel)
        val start = startDriver.element
        val end = endDriver.element
        // The drawn route is stored for the later ETA display and also shown at once. The last
        // argument is true when the end lies south of the start.
        drawDrivePathProjection(
            start,
            end,
            toWayPointList(allWaypoints),
            startProjection.element ?: startDriver.element,
            endProjection.element ?: endDriver.element,
            projectRange.first,
            projectRange.second,
            driverOrderDetailModel,
            "hitch_dri_detail_draw_route_dri_publish",
            false,
            RouteFactoryGD.createRouteOptions(10)
        ).also {
            routeEtaForShowEtaInfo.element = it
            showDriverRouteEta(
                driverOrderDetailModel,
                it,
                endDriver.element!!.lat < startDriver.element!!.lat
            )
        }
    } else if (driverOrderDetailModel.enableDriverStartToPassengerStartRoute && startDriver.element != null) {
        // The passenger start is taken as the last pax-free waypoint. This branch does not call
        // clearRoutes before drawing.
        val paxStart = wayPointsWithoutPaxWaypoints[wayPointsWithoutPaxWaypoints.size - 1]
        val projectRange = getProjectionRange(driverOrderDetailModel)
        // The result is stored in routeEtaForShowEtaInfo, which showEtaInfo reads later.
        routeEtaForShowEtaInfo.element = drawDrivePathProjection(
            startDriver.element,
            paxStart,
            toWayPointList(allWaypoints),
            startProjection.element ?: wayPointsWithoutPaxWaypoints[0],
            endProjection.element ?: paxStart,
            projectRange.first,
            projectRange.second,
            driverOrderDetailModel,
            "hitch_dri_detail_draw_driver_start_to_pax_route",
            true,
            RouteFactoryGD.createRouteOptions(11)
        )
    } else if (wayPointsWithoutPaxWaypoints.size > 2) {
        // More than two pax-free waypoints means a multi-stop route from the first to the last of
        // them.
        clearRoutes()
        if (useCarpoolStyle) {
            val start = wayPointsWithoutPaxWaypoints[0]
            val end = wayPointsWithoutPaxWaypoints[wayPointsWithoutPaxWaypoints.size - 1]
            // The carpool path is drawn without projection endpoints, and it uses its own callback
            // class for waypoint routes.
            drawDrivePath(
                start,
                end,
                toWayPointList(allWaypoints),
                driverOrderDetailModel,
                "hitch_dri_detail_draw_route_carpool",
                true,
                RouteFactoryGD.createRouteOptions(3).apply {
                    setRecommend(recommendJob)
                    setRouteConfig(carpoolRouteConfig)
                    setRouteCallback(WaypointCarpoolRouteCallback(this@refreshRoutes))
                }
            )
            // Computed eagerly for the same reason as the driver carpool branch; the queued task
            // reads the list again when it runs.
            val isBelowStart = wayPointsWithoutPaxWaypoints[wayPointsWithoutPaxWaypoints.size - 1].lat < wayPointsWithoutPaxWaypoints[0].lat
            routeInfoTasks.add(
                Runnable {
                    showRouteInfo(isBelowStart, wayPointsWithoutPaxWaypoints[wayPointsWithoutPaxWaypoints.size - 1], driverOrderDetailModel.driveRouteInfo, driverOrderDetailModel.routeInfoVisible)
                }
            )
        } else {
            // The non-carpool multi-stop case falls back to a projected drive path, with the start
            // and end projections defaulting to the first and last waypoints.
            val projectRange = getProjectionRange(driverOrderDetailModel)
            val start = wayPointsWithoutPaxWaypoints[0]
            val end = wayPointsWithoutPaxWaypoints[wayPointsWithoutPaxWaypoints.size - 1]
            routeEtaForShowEtaInfo.element = drawDrivePathProjection(
                start,
                end,
                toWayPointList(allWaypoints),
                startProjection.element ?: wayPointsWithoutPaxWaypoints[0],
                endProjection.element ?: wayPointsWithoutPaxWaypoints[wayPointsWithoutPaxWaypoints.size - 1],
                projectRange.first,
                projectRange.second,
                driverOrderDetailModel,
                "hitch_dri_detail_draw_route_carpool_old",
                false,
                RouteFactoryGD.createRouteOptions(10)
            )
        }
    } else if (wayPointsWithoutPaxWaypoints.size == 2) {
        // Exactly two pax-free waypoints give a simple start-to-end path. Fewer than two draws
        // nothing.
        clearRoutes()
        val start = wayPointsWithoutPaxWaypoints[0]
        val end = wayPointsWithoutPaxWaypoints[1]
        // Only the route style changes with the model: mapStyle 5 selects 21, and any other value
        // selects 3.
        val styleId = if (driverOrderDetailModel.mapStyle == 5) 21 else 3
        drawDrivePath(
            start,
            end,
            toWayPointList(allWaypoints),
            driverOrderDetailModel,
            "hitch_dri_detail_draw_route",
            true,
            RouteFactoryGD.createRouteOptions(styleId)
        )
    }

    // Pending tasks run newest first; for a cancelled or finished order only the oldest one runs
    for (i in primaryDrawTasks.size - 1 downTo 0) {
        val task = primaryDrawTasks[i]
        if (!cUserOrderIsCancelOrFinish.element || i == 0) {
            task.run()
        }
    }
    // Cleared after the loop, so tasks skipped for a cancelled order are dropped rather than kept
    // for the next refresh.
    primaryDrawTasks.clear()
    for (i in secondaryDrawTasks.size - 1 downTo 0) {
        val task = secondaryDrawTasks[i]
        if (!cUserOrderIsCancelOrFinish.element || i == 0) {
            task.run()
        }
    }
    secondaryDrawTasks.clear()
    // Unlike the two lists above, no active-order task runs for a cancelled or finished order, not
    // even index 0.
    for (i in activeOrderDrawTasks.size - 1 downTo 0) {
        val task = activeOrderDrawTasks[i]
        if (!cUserOrderIsCancelOrFinish.element) {
            task.run()
        }
    }
    activeOrderDrawTasks.clear()

    // Passenger markers are placed only for pack or carpool style; the other paths show ETA info
    // instead.
    if (usePackStyle || useCarpoolStyle) {
        // Each maximum starts at 0.0 and is replaced only by a strictly greater value. On a tie,
        // the first passenger met in the map's iteration order keeps the flag.
        var maxStartLat = 0.0
        var maxStartLatOrderId = ""
        var maxStartLng = 0.0
        var maxStartLngOrderId = ""
        var maxEndLng = 0.0
        var maxEndLngOrderId = ""
        // The first pass finds which orders hold the largest start latitude, start longitude and
        // end longitude. The second pass uses these to flag one marker of each kind.
        for (paxModel in driverOrderDetailModel.paxOrderDetailList.values) {
            if (paxModel.startPoi.vehicleLatLng.lat > maxStartLat) {
                maxStartLat = paxModel.startPoi.vehicleLatLng.lat
                maxStartLatOrderId = paxModel.orderId
            }
            if (paxModel.startPoi.vehicleLatLng.lng > maxStartLng) {
                maxStartLng = paxModel.startPoi.vehicleLatLng.lng
                maxStartLngOrderId = paxModel.orderId
            }
            if (paxModel.endPoi.vehicleLatLng.lng > maxEndLng) {
                maxEndLng = paxModel.endPoi.vehicleLatLng.lng
                maxEndLngOrderId = paxModel.orderId
            }
        }

        for (paxModel in driverOrderDetailModel.paxOrderDetailList.values) {
            if (usePackStyle) {
                // Pack-style markers are added right away: the head marker is flagged by largest
                // start latitude, and the end marker by largest end longitude.
                addPaxHeadMarker(
                    paxModel.startPoi,
                    paxModel.paxHeadResId,
                    paxModel.orderId == maxStartLatOrderId
                )
                addPaxEndMarker(paxModel.endPoi, paxModel.orderId == maxEndLngOrderId)
            } else if (useCarpoolStyle) {
                // Only the passenger whose order matches firstPaxOrderId gets a bubble, and it is
                // queued rather than shown here.
                if (paxModel.orderId == firstPaxOrderId.element) {
                    paxBubbleTasks.add(Runnable {
                        showPaxBubble(paxModel.startPoi.vehicleLatLng, -1, paxModel.paxBubbleTitle, paxModel.paxBubbleContent, true)
                    })
                }
                // Carpool markers are queued in paxMarkerTasks, which this function never runs or
                // clears. They are flagged by largest start longitude and largest end longitude.
                paxMarkerTasks.add(
                    Runnable {
                        addPaxPoiMarker(paxModel.startPoi, paxModel.orderId == maxStartLngOrderId)
                        addPaxPoiMarker(paxModel.endPoi, paxModel.orderId == maxEndLngOrderId)
                    }
                )
            }
        }
    } else if (startDriver.element != null && driverOrderDetailModel.isNewStyleShowEtaInfo) {
        // This path uses the driver start and whatever route the branches stored, which stays the
        // caller's value when the chosen branch assigned nothing.
        showEtaInfo(startDriver.element!!, etaInfoStyle, driverOrderDetailModel, routeEtaForShowEtaInfo.element)
    } else if (driverOrderDetailModel.isShowEtaInfo) {
        val context = context
        if (context != null) {
            // The device location is asked for with a 2000L argument. A null result, or a zero
            // latitude or longitude, shows no ETA.
            val location = LocationManagerUtil.getLocation(context.applicationContext, 2000L)
            if (location != null && location.latitude != 0.0 && location.longitude != 0.0) {
                showEtaInfo(VehicleLatLng(location.latitude, location.longitude), etaInfoStyle, driverOrderDetailModel, routeEtaForShowEtaInfo.element)
            }
        }
    }

    // Both lists run unless the recommend job is on and its route is already ready. Neither list
    // is cleared here.
    if (!recommendJob || !routeReady) {
        for (task in paxBubbleTasks) {
            task.run()
        }
        for (task in routeInfoTasks) {
            task.run()
        }
    }
    // Called last, after all drawing and queued tasks for this refresh have been handled.
    finishRefresh()
}
