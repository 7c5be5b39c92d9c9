/*
 * Mutable holder for a sub-POI's name, type description, coordinates, id, distance, title and
 * snippet; every field starts as null.
 */
package com.cytavel.middle.poi_bundle.searchaddress.model

class FlutterSubPoiItem {
    var subName: String? = null
    var subTypeDes: String? = null
    var latLonPoint: FlutterLatLonPoint? = null
    var poiId: String? = null
    var distance: Int? = null

    /**
     * SubPoiItem title
     */

    var title: String? = null

    /**
     * SubPoiItem snippet
     */

    var snippet: String? = null
}
