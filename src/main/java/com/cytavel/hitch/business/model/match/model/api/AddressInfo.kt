/*
 * Holds lon, lat and cityCode as strings, not numbers, all defaulting empty.
 */
package com.cytavel.hitch.business.model.match.model.api

data class AddressInfo(
    var lon: String = "",
    var lat: String = "",
    var cityCode: String = ""
)
