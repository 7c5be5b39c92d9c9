/*
 * Request body for the action "hitch.common.addAddress", carrying one address and its type, which
 * defaults to AddressType.STAR.
 */
package com.cytavel.middle.poi_bundle.searchaddress.model.api

import com.cytavel.middle.poi_bundle.manager.model.PoiApiModel
import com.cytavel.middle.poi_bundle.searchaddress.model.PoiCommonAddressInfo
import com.cytavel.networking.http.core.ActionValue

@ActionValue(value = "hitch.common.addAddress")
class AddCommonAddressRequest : PoiApiModel() {
    var addressType: Int = AddressType.STAR
    var address: PoiCommonAddressInfo? = null
}
