/*
 * Holds an address's coordinates, POI and city fields, all strings defaulting to empty.
 */
package com.cytavel.hitch.business.main.driver.model.entity

data class EcoAddrInfo(
    var lon: String = "",
    var lat: String = "",
    var poiId: String = "",
    var shortAddr: String = "",
    var cityCode: String = "",
    var cityName: String = "",
    var poiType: String = ""
)
