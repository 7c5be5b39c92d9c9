/*
 * Mutable saved-address record with city codes, string coordinates and long and short addresses.
 * The set, order and type fields carry the codehaus Jackson @JsonIgnore, so Jackson skips them in
 * JSON.
 */
package com.cytavel.middle.poi_bundle.searchaddress.model

import org.codehaus.jackson.annotate.JsonIgnore

class PoiCommonAddressInfo {

    var cityName: String? = null
    var adCode: String? = null
    var cityCode: String? = null
    var lon: String? = null
    var lat: String? = null
    var longAddr: String? = null
    var shortAddr: String? = null

    var poiId: String? = null
    var uid: String? = null
    var id: String? = null

    @JsonIgnore
    var set = false


    @JsonIgnore
    var order: Int = 0

    @JsonIgnore
    var type: CommonAddressType = CommonAddressType.Star
}
