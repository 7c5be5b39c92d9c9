/*
 * Serializable common-address record with city, address text, string lon and lat, and ids; every
 * field is nullable and starts null.
 */
package com.cytavel.servicepoi.model

import java.io.Serializable

class HLPHPOICommonAddress: Serializable {

    var adCode: String? = null

    var cityCode: String? = null

    var cityName: String? = null

    var shortAddr: String? = null

    var longAddr: String? = null

    var lon: String? = null

    var lat: String? = null

    var poiId: String? = null

    var id: String? = null

    var addrType: Int? = null
}
