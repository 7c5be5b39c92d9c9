package com.cytavel.map.sctx.pax

import android.graphics.Bitmap
import com.cytavel.map.maps.HLMap
import com.cytavel.map.maps.model.LatLng
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.sctx.model.position.HLBaseLatLng
import com.cytavel.map.sctx.model.position.HLTrafficLightModel
import com.cytavel.map.sctx.overlay.HLDrivePath
import com.cytavel.map.sctx.overlay.HLRoutePoint
import com.cytavel.map.sctx.passenger.HLSCTXPaxCallback
import com.cytavel.map.sctx.passenger.model.HLSCTXPaxOrderEntity
import com.cytavel.map.sctx.pax.marker.HLAddressMarker
import com.cytavel.map.sctx.pax.marker.HLCarMarkerItem
import com.cytavel.map.sctx.pax.marker.HLIconMarkerItem
import com.cytavel.map.sctx.pax.overlay.HLDriveRouteOverlay
import com.cytavel.map.sctx.utils.HLSCTXAlgorithm
import com.cytavel.map.sctx.utils.HLSCTXTimer
import com.cytavel.map.sctx.utils.HLSCTXUtils

class HLSCTXPaxMapNewProcessor : HLSCTXPaxMapProcessor {
    var animating = false
    var timer: HLSCTXTimer? = null
    var currentIndex = 0
    var startIndex = 0
    var endIndex = 0
    var endMarkerItem: HLIconMarkerItem? = null
    var endIconMarker: HLIconMarkerItem? = null
    var startAddressMarker: HLAddressMarker? = null
    var endAddressMarker: HLAddressMarker? = null
    var pointIconMarker: HLIconMarkerItem? = null
    var addressMarker: HLAddressMarker? = null
    var map: HLMap? = null
    var orderEntity: HLSCTXPaxOrderEntity? = null
    var callback: HLSCTXPaxCallback? = null
    var currentLatLon: HLLatLonPoint? = null
    var routeOverlay: HLDriveRouteOverlay? = null
    var backupRouteOverlay: HLDriveRouteOverlay? = null
    var mainRouteOverlay: HLDriveRouteOverlay? = null
    var carBitmap2: Bitmap? = null
    var dropoffBitmap: Bitmap? = null
    var mapScale = 0f
    var carBitmap3: Bitmap? = null
    var currentRouteIndex = 0

    var trafficLights: ArrayList<HLTrafficLightModel>? = null

    var routePoints = mutableListOf<HLRoutePoint>()
    var routePoints2 = mutableListOf<HLRoutePoint>()
    var animPoints = mutableListOf<HLRoutePoint>()
    lateinit var carMarker: HLCarMarkerItem
    var iconMarkers = mutableListOf<HLIconMarkerItem>()

    fun checkTrafficLight(
        carPos: LatLng, carTotalDistanceToEnd: Float, endIndex: Int
    ) {
        // Nothing is checked when there are no lights or the first one is not robotaxi. Only the
        // first light in the list is ever considered.
        val firstLight = trafficLights?.firstOrNull() ?: return
        if (!firstLight.isRobotaxi) {
            return
        }

        HLSCTXUtils.calculateDistance(
            firstLight.lat,
            firstLight.lng,
            carPos.latitude,
            carPos.longitude
        )

        val remainingDistance = getRemainingDistance(
            firstLight.pointIndex,
            firstLight.mappingPoint ?: HLLatLonPoint(firstLight.lat, firstLight.lng),
            endIndex
        )

        // Negated test, so a NaN distance also takes this branch. Past the light means it is more
        // than 30 m farther from the end than the car. For example, with the car 500 m from the
        // end, a light 540 m away exceeds 530 and counts as passed, while one 520 m away does not.
        if (!(remainingDistance <= carTotalDistanceToEnd + 30f)) {
            timer?.cancel()
            timer = null
            fadeInMarkers()
        }
    }

    fun getRemainingDistance(
        pointIndex: Int, mappingPoint: HLLatLonPoint, endIndex: Int
    ): Float {
        // A light at or beyond the target index has no route left to the target.
        if (pointIndex >= endIndex) {
            return 0f
        }

        var remainingDistance = 0f
        try {
            // First leg runs from the light's mapped position to the next route point, not from
            // its own index point.
            var i = pointIndex + 1
            if (i < routePoints.size) {
                val point = routePoints[i]
                remainingDistance += HLSCTXUtils.calculateDistance(
                    mappingPoint.lat, mappingPoint.lng, point.latitude, point.longitude
                )
            }
            // Sums whole segments up to endIndex. It stops early if the list is shorter, so the
            // total can fall short rather than throw.
            while (i < endIndex) {
                if (i + 1 >= routePoints.size) {
                    break
                }
                val point = routePoints[i]
                val nextPoint = routePoints[i + 1]
                remainingDistance += HLSCTXUtils.calculateDistance(
                    point.latitude, point.longitude, nextPoint.latitude, nextPoint.longitude
                )
                i++
            }
            // Adds the partial last segment, from routePoints[endIndex] to the target's projection
            // onto that segment. It is skipped when endIndex has no following point.
            if (endIndex < routePoints.size - 1) {
                val targetLatLng = getTargetLatLng()
                val point = routePoints[endIndex]
                val nextPoint = routePoints[endIndex + 1]
                val projectionPoint = HLSCTXAlgorithm.getProjectionPoint(
                    HLBaseLatLng(targetLatLng.latitude, targetLatLng.longitude),
                    HLBaseLatLng(point.latitude, point.longitude),
                    HLBaseLatLng(nextPoint.latitude, nextPoint.longitude)
                )
                remainingDistance += HLSCTXUtils.calculateDistance(
                    point.latitude, point.longitude, projectionPoint.lat, projectionPoint.lng
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure while walking the route yields MAX_VALUE, which checkTrafficLight treats
            // as a light already passed.
            return Float.MAX_VALUE
        }
        return remainingDistance

    }

    val mapTouchListener: HLMap.OnMapTouchListener

    val cameraChangeListener: HLMap.OnCameraChangeListener

    fun addMapListeners() {
        map?.addOnMapTouchListener(mapTouchListener)
        map?.addOnCameraChangeListener(cameraChangeListener)
    }

    var extraIconMarkers = mutableListOf<HLIconMarkerItem>()
    var addressMarkers = mutableListOf<HLAddressMarker>()

    fun updateMarkers() {
        // Markers are removed before being re-attached, so calling this repeatedly does not stack
        // copies. A missing start or end position falls back to 0.0.
        startAddressMarker?.remove()
        endAddressMarker?.remove()
        startAddressMarker?.let {
            it.setPosition(
                LatLng(
                    orderEntity?.paxOrderInfo?.startPos?.lat ?: 0.0,
                    orderEntity?.paxOrderInfo?.startPos?.lng ?: 0.0
                )
            )
            it.attachToMap(map)
            it.show()
        }
        endAddressMarker?.let {
            it.setPosition(
                LatLng(
                    orderEntity?.paxOrderInfo?.endPos?.lat ?: 0.0,
                    orderEntity?.paxOrderInfo?.endPos?.lng ?: 0.0
                )
            )
            it.attachToMap(map)
            it.show()
        }
        // Statuses not listed keep whatever alpha the markers already had.
        when (orderEntity?.paxOrderInfo?.orderStatus) {
            "WAITING_PASSENGER" -> {
                startAddressMarker?.setAlpha(1f)
                endAddressMarker?.setAlpha(1f)
            }

            "PICKUP_PASSENGER" -> {
                startAddressMarker?.setAlpha(1f)
                endAddressMarker?.setAlpha(0f)
            }

            "SEND_PASSENGER" -> {
                startAddressMarker?.setAlpha(0f)
                endAddressMarker?.setAlpha(1f)
            }
        }
    }

    fun reset() {
        routeOverlay?.removeFromMap()
        routeOverlay = null
        mainRouteOverlay?.removeFromMap()
        backupRouteOverlay?.removeFromMap()

        clearRerouteOverlay()

        endMarkerItem?.remove()
        endIconMarker?.remove()
        startAddressMarker?.remove()
        endAddressMarker?.remove()
        pointIconMarker?.remove()
        addressMarker?.remove()

        // carMarker is lateinit; reset throws if it was never assigned.
        carMarker.remove()

        // iconMarkers are removed, while the other two lists are destroyed. All three lists are
        // cleared afterwards.
        for (item in iconMarkers) {
            item.remove()
        }
        for (item in extraIconMarkers) {
            item.destroy()
        }
        for (item in addressMarkers) {
            item.destroy()
        }
        extraIconMarkers.clear()
        addressMarkers.clear()
        iconMarkers.clear()

        routePoints.clear()
        routePoints2.clear()
        animPoints.clear()

        currentIndex = 0
        startIndex = 0
        endIndex = 0

        currentRouteIndex = 0

        mapScale = 0f
        animating = false
        currentLatLon = null
        // The timer is cancelled before fadeInMarkers, matching the order in checkTrafficLight.
        timer?.cancel()
        timer = null

        fadeInMarkers()

        trafficLights?.clear()
    }

    /**
     * Draws a straight two-point path between the given points and makes it the main overlay.
     */
    fun addTempRoute(preStart: HLRoutePoint, preEnd: HLRoutePoint) {
        val drivePath = HLDrivePath()
        drivePath.setPoints(arrayListOf(preStart, preEnd))
        val overlay = HLDriveRouteOverlay(map, drivePath)
        overlay.setVisible(true)
        overlay.draw(createRouteOption())
        mainRouteOverlay = overlay
    }

}
