/*
 * Holds a position, a POI name and coordinates, all kept as strings that default to empty.
 */
package com.cytavel.hitch.business.model.model.entity

data class UbtExposeAmapResultData(
        var position: String = "",
        var poi_name: String = "",
        var lon: String = "",
        var lat: String = ""
)
