/*
 * Holds an address as plain strings plus optional nested parts, each defaulting to an empty string
 * or null.
 */
package com.cytavel.map.model.regeo

/**
 * country and townShip are val, so changing them needs copy(), while every other field can be
 * reassigned in place.
 */
data class ReGeoAddress(
    val country: String = "",
    var province: String = "",
    var city: String = "",
    var district: String = "",
    val townShip: String = "",
    var cityCode: String = "",
    var adCode: String = "",
    var townCode: String = "",
    var neighborhood: ReGeoNeighborhood? = null ,
    var building: ReGeoBuilding? = null,
    var streetNumber: ReGeoStreetNumber? = null ,
    var businessAreas: ArrayList<ReGeoBusinessArea> = arrayListOf()
)
