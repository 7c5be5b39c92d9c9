/*
 * Rebuilds the driver order-detail map in one pass of the suspend run method. It picks one route
 * drawing call from the cancel-or-finish flag, the two style flags, whether both driver points are
 * set, and the waypoint count. Each drawn overlay and its points go onto the fragment through
 * attachOverlay. It then drains the fragment's end and start action lists and places pax markers,
 * bubbles or ETA info. Last, it may run the queued cleanup and reset actions, then zooms to the
 * collected route points. State is shared through Ref holders, so run reads their current
 * elements, and lambdas queued on the fragment read them again when they run.
 */
package com.cytavel.maphitch

import com.cytavel.mapbundle.LocationManagerUtil
import com.cytavel.mapcommon.ui.route.RouteFactoryGD
import com.cytavel.maphitch.model.HitchDriverOrderDetailModel
import com.cytavel.maphitch.model.HitchPaxOrderDetailModel
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.route.IVehicleOverlay
import kotlin.jvm.internal.Ref

/**
 * The Ref holders and wayPoints are kept as given and read only inside run or inside Runnables it
 * queues, so values the caller sets after construction but before run are the ones used.
 */
internal class HitchDriverOrderDetailMapFragmentRefresh(
    private val cUserOrderIsCancelOrFinish: Ref.BooleanRef,
    private val fragment: HitchDriverOrderDetailMapFragment,
    private val startProjection: Ref.ObjectRef<VehicleLatLng?>,
    private val endProjection: Ref.ObjectRef<VehicleLatLng?>,
    private val usePackStyle: Boolean,
    private val useCarpoolStyle: Boolean,
    private val startDriver: Ref.ObjectRef<VehicleLatLng?>,
    private val endDriver: Ref.ObjectRef<VehicleLatLng?>,
    private val wayPoints: ArrayList<VehicleLatLng>,
    private val driverOrderDetailModel: HitchDriverOrderDetailModel,
    private val firstPaxOrderId: Ref.ObjectRef<String?>
) {

    /**
     * Passes -1 where showPaxHeadBubble passes paxHeadResId, and always passes true as the last
     * flag.
     */
    private fun showPaxStartBubble(fragment: HitchDriverOrderDetailMapFragment, paxModel: HitchPaxOrderDetailModel) {
        fragment.showPaxInfoBubble(paxModel.startPoi.vehicleLatLng, -1, paxModel.paxBubbleTitle, paxModel.paxBubbleContent, true)
    }

    /**
     * The last flag is true only for the pax whose orderId equals maxStartLatPaxOrderId.element at
     * the moment the queued Runnable runs.
     */
    private fun showPaxHeadBubble(
        fragment: HitchDriverOrderDetailMapFragment,
        paxModel: HitchPaxOrderDetailModel,
        maxStartLatPaxOrderId: Ref.ObjectRef<String?>
    ) {
        fragment.showPaxInfoBubble(
            paxModel.startPoi.vehicleLatLng,
            paxModel.paxHeadResId,
            paxModel.paxBubbleTitle,
            paxModel.paxBubbleContent,
            paxModel.orderId == maxStartLatPaxOrderId.element
        )
    }

    /**
     * Adds start and end POI markers. Each one is flagged only when this pax holds the largest
     * start longitude or the largest end longitude.
     */
    private fun showPaxStartAndEndPoints(
        fragment: HitchDriverOrderDetailMapFragment,
        paxModel: HitchPaxOrderDetailModel,
        maxStartLngPaxOrderId: Ref.ObjectRef<String?>,
        maxEndLngPaxOrderId: Ref.ObjectRef<String?>
    ) {
        fragment.addPoiMarker(paxModel.startPoi, paxModel.orderId == maxStartLngPaxOrderId.element)
        fragment.addPoiMarker(paxModel.endPoi, paxModel.orderId == maxEndLngPaxOrderId.element)
    }

    /**
     * Adds a label marker at the last waypoint, with the model's route info and visibility.
     * wayPoints must not be empty when this runs, or the index is -1 and ArrayList throws.
     */
    private fun drawRouteToLastWayPoint(
        fragment: HitchDriverOrderDetailMapFragment,
        endAddressToTheLeftOfStart: Boolean,
        wayPoints: ArrayList<VehicleLatLng>,
        driverOrderDetailModel: HitchDriverOrderDetailModel
    ) {
        fragment.addLabelMarker(endAddressToTheLeftOfStart, wayPoints[wayPoints.size - 1], driverOrderDetailModel.driveRouteInfo, driverOrderDetailModel.routeInfoVisible)
    }

    /**
     * Reads endDriver.element with !! when the Runnable runs, not when it was queued, so endDriver
     * must still be non-null then.
     */
    private fun drawRouteToEndDriver(
        fragment: HitchDriverOrderDetailMapFragment,
        lastRouteEndDriverTheLeftOfStart: Boolean,
        endDriver: Ref.ObjectRef<VehicleLatLng?>,
        driverOrderDetailModel: HitchDriverOrderDetailModel
    ) {
        fragment.addLabelMarker(lastRouteEndDriverTheLeftOfStart, endDriver.element!!, driverOrderDetailModel.driveRouteInfo, driverOrderDetailModel.routeInfoVisible)
    }

    /**
     * getPoints(true) may return null, and then only the overlay is recorded. The points collected
     * here are what zoomToRoutePoints frames at the end of run.
     */
    private fun attachOverlay(routeOverlay: IVehicleOverlay) {
        fragment.getRouteOverlays().add(routeOverlay)
        val routePoints = routeOverlay.getPoints(true)
        routePoints?.let { fragment.getRoutePoints().addAll(it) }
    }

    suspend fun run() {
        // Cancel or finish draws no route. The map and route points are cleared, and only the
        // non-null projections are kept, so the final zoom frames just those points.
        if (cUserOrderIsCancelOrFinish.element) {
            fragment.getMapDelegate().getMap().clear()
            fragment.getRoutePoints().clear()
            startProjection.element?.let { fragment.getRoutePoints().add(it) }
            endProjection.element?.let { fragment.getRoutePoints().add(it) }
        } else if (usePackStyle || useCarpoolStyle) {
            if (startDriver.element != null && endDriver.element != null) {
                fragment.getMapDelegate().getMap().setRouteEnabled(true)
                if (usePackStyle) {
                    // The via points are the first and last waypoints, or the driver start and end
                    // when wayPoints is empty. For [A, B, C] they are A and C, and the whole list
                    // is still passed.
                    val routeOverlay = fragment.getMapDelegate().getRoute().drawRouteViaCallback(
                        startDriver.element!!,
                        endDriver.element!!,
                        if (wayPoints.size > 0) wayPoints[0] else startDriver.element!!,
                        if (wayPoints.size > 0) wayPoints[wayPoints.size - 1] else endDriver.element!!,
                        wayPoints,
                        null,
                        RouteFactoryGD.createRouteOptions(10)
                    )
                    attachOverlay(routeOverlay)
                } else {
                    // Animation is on only after arrival at pickup, and its interval is the
                    // fragment's refresh delay. isFirstLoad is passed as the final argument.
                    val routeOverlay = fragment.getMapDelegate().getRoute().drawRouteViaFull(
                        startDriver.element!!,
                        endDriver.element!!,
                        if (wayPoints.size > 0) wayPoints[0] else startDriver.element!!,
                        if (wayPoints.size > 0) wayPoints[wayPoints.size - 1] else endDriver.element!!,
                        wayPoints, null,
                        RouteFactoryGD.createRouteOptions(12).apply {
                            setUseAnimation(fragment.isArrivedAtPickup())
                            setAnimeInterval(fragment.getRefreshDelay())
                            setCallbackAnimeEnd(
                                HitchDriverOrderDetailMapFragmentCallbackAnimeEnd4(fragment)
                            )
                        },
                        com.cytavel.hellobikeatlas.R.drawable.hl_vehicle_map_route_7,
                        fragment.isFirstLoad()
                    )
                    attachOverlay(routeOverlay)
                    // Computed now and captured by the lambda. For example, start lat 30.5 and end
                    // lat 30.2 give true.
                    val lastRouteEndDriverTheLeftOfStart = endDriver.element!!.lat < startDriver.element!!.lat
                    fragment.getResetActions().add(Runnable {
                        drawRouteToEndDriver(fragment, lastRouteEndDriverTheLeftOfStart, endDriver, driverOrderDetailModel)
                    })
                }
            } else if (wayPoints.size > 2) {
                fragment.getMapDelegate().getMap().setRouteEnabled(true)
                if (useCarpoolStyle) {
                    val routeOverlay = fragment.getMapDelegate().getRoute().drawDriveRouteWithList(
                        wayPoints[0],
                        wayPoints[wayPoints.size - 1],
                        RouteFactoryGD.createRouteOptions(3).apply {
                            setUseAnimation(fragment.isArrivedAtPickup())
                            setAnimeInterval(fragment.getRefreshDelay())
                            setCallbackAnimeEnd(
                                HitchDriverOrderDetailMapFragmentCallbackAnimeEnd7(fragment)
                            )
                        },
                        wayPoints, null
                    )
                    attachOverlay(routeOverlay)
                    // Compares latitudes now, so later edits to wayPoints do not change the flag.
                    // The queued lambda still reads the last waypoint later.
                    val endAddressToTheLeftOfStart = wayPoints[wayPoints.size - 1].lat < wayPoints[0].lat
                    fragment.getResetActions().add(Runnable {
                        drawRouteToLastWayPoint(fragment, endAddressToTheLeftOfStart, wayPoints, driverOrderDetailModel)
                    })
                } else {
                    // Projections serve as via points when set, and otherwise fall back to the
                    // first and last waypoints.
                    val routeOverlay = fragment.getMapDelegate().getRoute().drawRouteViaCallback(
                        wayPoints[0],
                        wayPoints[wayPoints.size - 1],
                        startProjection.element ?: wayPoints[0],
                        endProjection.element ?: wayPoints[wayPoints.size - 1],
                        wayPoints,
                        null,
                        RouteFactoryGD.createRouteOptions(10)
                    )
                    attachOverlay(routeOverlay)
                }
            } else if (wayPoints.size == 2) {
                fragment.getMapDelegate().getMap().setRouteEnabled(true)
                val routeOverlay = fragment.getMapDelegate().getRoute().drawDriveRouteWithList(
                    wayPoints[0],
                    wayPoints[1],
                    RouteFactoryGD.createRouteOptions(3)
                )
                attachOverlay(routeOverlay)
            }
        } else if (startDriver.element != null && endDriver.element != null) {
            fragment.getMapDelegate().getMap().setRouteEnabled(true)
            val routeOverlay = fragment.getMapDelegate().getRoute().drawRouteViaCallback(
                startDriver.element!!,
                endDriver.element!!,
                startProjection.element ?: startDriver.element!!,
                endProjection.element ?: endDriver.element!!,
                wayPoints,
                null,
                RouteFactoryGD.createRouteOptions(10)
            )
            attachOverlay(routeOverlay)
        } else if (wayPoints.size > 2) {
            fragment.getMapDelegate().getMap().setRouteEnabled(true)
            if (useCarpoolStyle) {
                val routeOverlay = fragment.getMapDelegate().getRoute().drawDriveRouteWithList(
                    wayPoints[0],
                    wayPoints[wayPoints.size - 1],
                    RouteFactoryGD.createRouteOptions(3).apply {
                        setUseAnimation(fragment.isArrivedAtPickup())
                        setAnimeInterval(fragment.getRefreshDelay())
                        setCallbackAnimeEnd(
                            HitchDriverOrderDetailMapFragmentCallbackAnimeEnd7(fragment)
                        )
                    },
                    wayPoints, null
                )
                attachOverlay(routeOverlay)
                val endAddressToTheLeftOfStart = wayPoints[wayPoints.size - 1].lat < wayPoints[0].lat
                fragment.getResetActions().add(Runnable {
                    drawRouteToLastWayPoint(fragment, endAddressToTheLeftOfStart, wayPoints, driverOrderDetailModel)
                })
            } else {
                // Same fallback rule as the styled branch: a null projection becomes the first or
                // last waypoint.
                val routeOverlay = fragment.getMapDelegate().getRoute().drawRouteViaCallback(
                    wayPoints[0],
                    wayPoints[wayPoints.size - 1],
                    startProjection.element ?: wayPoints[0],
                    endProjection.element ?: wayPoints[wayPoints.size - 1],
                    wayPoints,
                    null,
                    RouteFactoryGD.createRouteOptions(10)
                )
                attachOverlay(routeOverlay)
            }
        } else if (wayPoints.size == 2) {
            fragment.getMapDelegate().getMap().setRouteEnabled(true)
            val routeOverlay = fragment.getMapDelegate().getRoute().drawDriveRouteWithList(
                wayPoints[0],
                wayPoints[1],
                RouteFactoryGD.createRouteOptions(3)
            )
            attachOverlay(routeOverlay)
        }
        // End actions run from last added to first. After cancel or finish, only index 0 runs.
        // With three actions, a normal refresh runs 2, 1, 0, and a cancelled one runs only 0. An
        // empty list gives start -1, so the loop body never runs. Clearing the list keeps these
        // actions from running again on the next refresh.
        run {
            val size = fragment.getEndActions().size
            val start = size - 1
            for (i in start downTo 0) {
                val callback = fragment.getEndActions()[i]
                if (!cUserOrderIsCancelOrFinish.element || i == 0) {
                    callback.run()
                }
            }
            fragment.getEndActions().clear()
        }
        // Start actions follow the same rule and run only after all end actions.
        run {
            val size = fragment.getStartActions().size
            val start = size - 1
            for (i in start downTo 0) {
                val callback = fragment.getStartActions()[i]
                if (!cUserOrderIsCancelOrFinish.element || i == 0) {
                    callback.run()
                }
            }
            fragment.getStartActions().clear()
        }
        // Finds, in one pass, the pax with the largest start latitude, start longitude and end
        // longitude. The comparisons use strict >, starting from 0.0, so a coordinate of 0.0 or
        // less never wins, and on a tie the earlier pax keeps it. With start lats 30.1, 30.4,
        // 30.4, the second pax wins.
        if (usePackStyle || useCarpoolStyle) {
            val maxStartLatPaxOrderId = Ref.ObjectRef<String?>().apply { element = "" }
            val maxStartLngPaxOrderId = Ref.ObjectRef<String?>().apply { element = "" }
            val maxEndLngPaxOrderId = Ref.ObjectRef<String?>().apply { element = "" }
            var maxStartLatPaxOrderStartLat = 0.0
            var maxStartLatPaxOrderStartLng = 0.0
            var maxEndLngPaxOrderEndLng = 0.0
            // Ties are settled by the iteration order of paxOrderDetailList.values.
            for (paxModel in driverOrderDetailModel.paxOrderDetailList.values) {
                if (paxModel.startPoi.vehicleLatLng.lat > maxStartLatPaxOrderStartLat) {
                    maxStartLatPaxOrderStartLat = paxModel.startPoi.vehicleLatLng.lat
                    maxStartLatPaxOrderId.element = paxModel.orderId
                }
                // This counter holds the largest start longitude, despite its name, and feeds
                // maxStartLngPaxOrderId.
                if (paxModel.startPoi.vehicleLatLng.lng > maxStartLatPaxOrderStartLng) {
                    maxStartLatPaxOrderStartLng = paxModel.startPoi.vehicleLatLng.lng
                    maxStartLngPaxOrderId.element = paxModel.orderId
                }
                if (paxModel.endPoi.vehicleLatLng.lng > maxEndLngPaxOrderEndLng) {
                    maxEndLngPaxOrderEndLng = paxModel.endPoi.vehicleLatLng.lng
                    maxEndLngPaxOrderId.element = paxModel.orderId
                }
            }
            // Pack style places markers at once. Carpool style only queues Runnables for later.
            for (paxModel in driverOrderDetailModel.paxOrderDetailList.values) {
                if (usePackStyle) {
                    fragment.showPaxInfo(paxModel.startPoi, paxModel.paxHeadResId, paxModel.orderId == maxStartLatPaxOrderId.element)
                    fragment.addTransportPoiMarker(paxModel.endPoi, paxModel.orderId == maxEndLngPaxOrderId.element)
                } else if (useCarpoolStyle) {
                    // Bubble version 2 queues a start bubble only for the pax matching
                    // firstPaxOrderId. Any other version queues a head bubble for every pax.
                    if (driverOrderDetailModel.paxBubbleVersion == 2) {
                        if (paxModel.orderId == firstPaxOrderId.element) {
                            fragment.getCleanupActions().add(Runnable {
                                showPaxStartBubble(fragment, paxModel) // 展示上车气泡
                            })
                        }
                    } else {
                        fragment.getCleanupActions().add(Runnable {
                            showPaxHeadBubble(fragment, paxModel, maxStartLatPaxOrderId) // 展示上车气泡
                        })
                    }
                    // Zoom-in actions are only queued here. Nothing in run executes them.
                    fragment.getZoomInActions().add(Runnable {
                        showPaxStartAndEndPoints(
                            fragment, paxModel, maxStartLngPaxOrderId, maxEndLngPaxOrderId
                        ) // 展示上车地和下车地名称
                    })
                }
            }
        } else {
            // Unstyled orders show ETA from the driver start to the fragment's c-user start.
            if (startDriver.element != null) {
                fragment.showEtaInfo(startDriver.element!!, fragment.getCUserStartLatLng())
            } else if (driverOrderDetailModel.isShowEtaInfo) {
                // A null context skips the ETA entirely. Otherwise run suspends here until
                // getOnceLocationSuspend returns.
                fragment.context?.let {
                    val cUserLatLng = LocationManagerUtil
                        .getOnceLocationSuspend(it.applicationContext, 2000)
                    // A null result, or one with latitude or longitude exactly 0.0, shows no ETA.
                    if (cUserLatLng != null && cUserLatLng.latitude != 0.0 && cUserLatLng.longitude != 0.0) {
                        fragment.showEtaInfo(
                            VehicleLatLng(cUserLatLng.latitude, cUserLatLng.longitude),
                            fragment.getCUserStartLatLng()
                        )
                    }
                }
            }
        }

        // Runs all cleanup actions, then all reset actions, unless the fragment is both arrived at
        // pickup and on trip. Neither list is cleared here, so actions queued on earlier refreshes
        // run again.
        if (!fragment.isArrivedAtPickup() || !fragment.isOnTrip()) {
            for (action in fragment.getCleanupActions()) {
                action.run()
            }
            for (action in fragment.getResetActions()) {
                action.run()
            }
        }

        // Runs last so the zoom covers every point added above, including the projections kept in
        // the cancel-or-finish branch.
        fragment.zoomToRoutePoints()
    }
}
