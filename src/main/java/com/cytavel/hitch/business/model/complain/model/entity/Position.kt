/*
 * Holds one location: latitude and longitude kept as strings, long and short addresses, and area
 * codes, each defaulting to empty.
 */
package com.cytavel.hitch.business.model.complain.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Jackson skips JSON keys with no matching property instead of failing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Position(
    var lat: String = "",
    var lon: String = "",
    var longAddr: String = "",
    var newCityCode: String = "",
    var shortAddr: String = "",
    var adCode: String = "",
    var cityCode: String = ""
) : Serializable
