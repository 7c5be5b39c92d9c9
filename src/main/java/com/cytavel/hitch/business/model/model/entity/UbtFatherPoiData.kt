/*
 * Holds a parent POI's name, id and string coordinates, plus its child UbtPoiSearchData entries in
 * subPois, which starts empty.
 */
package com.cytavel.hitch.business.model.model.entity

data class UbtFatherPoiData(
        var poi_name: String = "",
        var poi_id: String = "",
        var poi_lat: String = "",
        var poi_lon: String = "",
        var subPois: ArrayList<UbtPoiSearchData> = arrayListOf()
)
