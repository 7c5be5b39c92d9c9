/*
 * Request for the action "hitch.common.addressAgg", grouping address type strings with favourite,
 * home and company addresses; every field is nullable and starts null.
 */
package com.cytavel.middle.poi_bundle.searchaddress.model.api

import com.cytavel.middle.poi_bundle.searchaddress.model.PoiCommonAddressInfo
import com.cytavel.networking.http.core.ActionValue

@ActionValue(value = "hitch.common.addressAgg")
class PoiAddressAggRequest {
    var addressTypeList: List<String>? = null
    var collectionAddress: List<PoiCommonAddressInfo>? = null
    var homeAddress: PoiCommonAddressInfo? = null
    var companyAddress: PoiCommonAddressInfo? = null
}
