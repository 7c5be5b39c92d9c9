/*
 * Mutable holder for one sub-point's identity, text fields, coordinates and distance; every field
 * is nullable and starts as null.
 */
package com.cytavel.hitch.flutter.model.FlutterSubPoiItem

import com.cytavel.hitch.flutter.model.FlutterLatLonPoint.FlutterLatLonPoint

class FlutterSubPoiItem {
    var poiId: String? = null
    var title: String? = null
    var snippet: String? = null
    var subName: String? = null
    var subTypeDes: String? = null

    var latLonPoint: FlutterLatLonPoint? = null

    var distance: Int? = null
}
