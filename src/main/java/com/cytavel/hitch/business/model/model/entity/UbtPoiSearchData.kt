/*
 * Holds one POI's name, id and coordinates, all strings that default to empty.
 */
package com.cytavel.hitch.business.model.model.entity

data class UbtPoiSearchData(
        var poi_name: String = "",
        var poi_id: String = "",
        var poi_lat: String = "",
        var poi_lon: String = ""
)
