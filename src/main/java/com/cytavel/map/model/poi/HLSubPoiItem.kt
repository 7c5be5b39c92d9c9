/*
 * Copies an AMap SubPoiItem into a plain model whose fields all have defaults.
 */
package com.cytavel.map.model.poi

import com.amap.api.services.poisearch.SubPoiItem

class HLSubPoiItem {

    var distance = -1

    var name = ""

    var sname = ""

    var address = ""

    var latitude = 0.0
    var longitude = 0.0

    var poiID = ""

    var type = ""

    var subName = ""

    var snippet = ""

    var subTypeDes = ""

    companion object {
        fun convertAMapData(subPoi: SubPoiItem?): HLSubPoiItem? {
            // A null source yields null, not an empty item.
            subPoi ?: return null
            val hlSubPoiItem = HLSubPoiItem()
            hlSubPoiItem.distance = subPoi.distance
            hlSubPoiItem.name = subPoi.title
            // sname and subName both take the source subName, and address and snippet both take
            // its snippet.
            hlSubPoiItem.sname = subPoi.subName
            hlSubPoiItem.address = subPoi.snippet
            // A missing latLonPoint leaves both coordinates at 0.0.
            hlSubPoiItem.longitude = subPoi.latLonPoint?.longitude ?: 0.0
            hlSubPoiItem.latitude = subPoi.latLonPoint?.latitude ?: 0.0
            hlSubPoiItem.poiID = subPoi.poiId
            // type and subTypeDes end up holding the same source value.
            hlSubPoiItem.type = subPoi.subTypeDes
            hlSubPoiItem.subName = subPoi.subName
            hlSubPoiItem.snippet = subPoi.snippet
            hlSubPoiItem.subTypeDes = subPoi.subTypeDes
            return hlSubPoiItem
        }
    }
}
