/*
 * Holds a point of interest in a mutable, nullable shape and builds one from an HLPoiItem,
 * including its nested sub-POIs. The converter creates an empty instance, copies scalar fields,
 * wraps latitude and longitude in new FlutterLatLonPoint objects and rebuilds the sub-POI list
 * element by element. Fields such as tel, website, postcode, provinceName and the enter and exit
 * points are not filled by it and stay null.
 */
package com.cytavel.middle.poi_bundle.searchaddress.model

import com.cytavel.map.model.poi.HLPoiItem

class FlutterPoiItem {
    var adCode: String? = null
    var adName: String? = null
    var businessArea: String? = null
    var cityCode: String? = null
    var cityName: String? = null
    var poiId: String? = null
    var title: String? = null
    /**
     * distance is the only non-null field and starts at 0. transformPoiList overwrites it with the
     * source value.
     */
    var distance: Int = 0
    var latLonPoint: FlutterLatLonPoint? = null
    var typeDes: String? = null
    var snippet: String? = null
    var typeCode: String? = null
    var subPois: MutableList<FlutterSubPoiItem>? = null
    var provinceCode: String? = null
    var provinceName: String? = null
    var shopID: String? = null
    var email: String? = null
    var exit: FlutterLatLonPoint? = null
    var enter: FlutterLatLonPoint? = null
    var parkingType: String? = null
    var website: String? = null
    var tel: String? = null
    var direction: String? = null
    var postcode: String? = null

    companion object {
        /**
         * Converts a single item, not a list, and renames on the way: name goes to title, poiID to
         * poiId, type to typeDes and address to snippet.
         */
        fun transformPoiList(poiItem: HLPoiItem): FlutterPoiItem {
            val flutterPoiItem = FlutterPoiItem()
            flutterPoiItem.adCode = poiItem.adCode
            flutterPoiItem.adName = poiItem.adName
            flutterPoiItem.businessArea = poiItem.businessArea
            flutterPoiItem.cityCode = poiItem.cityCode
            flutterPoiItem.cityName = poiItem.cityName
            flutterPoiItem.poiId = poiItem.poiID
            flutterPoiItem.title = poiItem.name
            flutterPoiItem.distance = poiItem.distance
            
            // Coordinates are copied as given, so latLonPoint is never null after conversion.
            val latLonPoint = FlutterLatLonPoint().apply {
                latitude = poiItem.latitude
                longitude =  poiItem.longitude
            }
            flutterPoiItem.latLonPoint = latLonPoint

            flutterPoiItem.typeDes = poiItem.type
            flutterPoiItem.snippet = poiItem.address
            flutterPoiItem.typeCode = poiItem.typeCode

            // run executes only when subPois is non-null, so a missing source list leaves subPois
            // null while an empty one becomes an empty list.
            poiItem.subPois?.run {
                val listSubPoiItem = mutableListOf<FlutterSubPoiItem>()
                // The order matches the source list. A null element still adds an entry, with null
                // text fields and distance and a point at 0.0, 0.0.
                this.forEach {
                    val flutterSubPoiItem = FlutterSubPoiItem()
                    flutterSubPoiItem.distance = it?.distance
                    flutterSubPoiItem.title = it?.name
                    flutterSubPoiItem.poiId = it?.poiID
                    flutterSubPoiItem.subName = it?.sname
                    flutterSubPoiItem.snippet = it?.address
                    flutterSubPoiItem.subTypeDes = it?.type
                    val flutterLatLonPoint = FlutterLatLonPoint().apply {
                        latitude = it?.latitude ?: 0.0
                        longitude = it?.longitude ?: 0.0
                    }
                    flutterSubPoiItem.latLonPoint = flutterLatLonPoint
                    listSubPoiItem.add(flutterSubPoiItem)
                }
                flutterPoiItem.subPois = listSubPoiItem
            }
            return flutterPoiItem
        }
    }
}
