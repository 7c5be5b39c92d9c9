/*
 * Address with contact and location; text fields default to empty strings, point and currentCity
 * to null.
 */
package com.cytavel.express.business.h5.model

data class CommonAddressInfo(
    var point: Point? = null,
    var addressName: String = "",
    var address: String = "",
    var name: String = "",
    var tele: String = "",
    var currentCity: CurrentCity? = null,
    var adCode: String = ""
)
