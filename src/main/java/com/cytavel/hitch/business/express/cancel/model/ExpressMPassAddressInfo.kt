/*
 * Mutable address record holding a place name, coordinates, contact fields and city; every field
 * defaults to an empty value.
 */
package com.cytavel.hitch.business.express.cancel.model

class ExpressMPassAddressInfo(
    var addressName: String = "",
    var address: String = "",
    var point: ExpressMPassPoint = ExpressMPassPoint(),
    var name: String = "",
    var tele: String = "",
    var adCode: String = "",
    var currentCity: ExpressMPassCurrentCity = ExpressMPassCurrentCity()
)
