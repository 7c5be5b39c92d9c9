/*
 * Holds the mutable display settings for the passenger map, covering follow mode, traffic, icons,
 * camera, route and path styling, marker sizing and offsets, and timing. Every field is a var, so
 * a caller builds one instance and sets only what it needs. Nullable fields start as null, and the
 * rest start with the defaults shown.
 */
package com.cytavel.map.sctx.pax

import com.cytavel.map.maps.HLMap
import com.cytavel.map.maps.model.BitmapDescriptor
import com.cytavel.map.sctx.passenger.HLSCTXMapFollowMode

class HLSCTXPaxOption {
    /**
     * The follow mode defaults to CAR_ROTATE, while followEnabled starts as false.
     */
    var followMode: HLSCTXMapFollowMode = HLSCTXMapFollowMode.CAR_ROTATE
    var followEnabled: Boolean = false
    var showTraffic: Boolean = false
    var trafficEnabled: Boolean = false
    var trafficDisplayOption: HLSCTXTrafficDisplayOption? = null
    var carIcon: BitmapDescriptor? = null
    var taxiIcon: BitmapDescriptor? = null
    var busIcon: BitmapDescriptor? = null
    var robotaxiIcon: BitmapDescriptor? = null
    var startIcon: BitmapDescriptor? = null
    var endIcon: BitmapDescriptor? = null
    var trafficLightIcon: BitmapDescriptor? = null
    var cameraDistance: Float = 40f
    var cameraPitch: Float = 40f
    var pathColor: Int? = null
    var pathWidth: Float? = null
    var pathStrokeWidth: Float = 15f
    var maxZoom: Float = 30f
    var minZoom: Float = 35f
    var rotationOffset = -2f
    var pitchOffset = -3f
    var iconOffset: Pair<Int, Int>? = null
    var markerOffsetX: Int = 0
    var markerOffsetY: Int = 0
    var animationDuration: Int = 500
    var scaleFactor: Float = 1f
    var routeWidth: Float = 20f
    var routeColor: Int? = null
    var timeoutMillis: Int = 10000
    var startScale: Float? = null
    var endScale: Float? = null
    var borderWidth: Float = 5f
    var infoWindowAdapter: HLMap.InfoWindowAdapter? = null
    var startTime: Long = 0
    var title: String? = null
    var tiltAngle: Float? = null
    var zoomLevel: Float? = null
    var markerRotation: Float? = null
    var markerAlpha: Float? = null
    /**
     * Icon and label sizes each default to 100 and have no null state, unlike the nullable marker
     * fields.
     */
    var iconWidth = 100
    var iconHeight = 100
    var labelWidth = 100
    var labelHeight = 100
    var trafficLightMarkerSize: Float? = null
}
