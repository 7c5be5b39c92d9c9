/*
 * Request for the action "hitch.common.addressList", naming one address type, which defaults to
 * AddressType.STAR.
 */
package com.cytavel.middle.poi_bundle.searchaddress.model.api

import com.cytavel.middle.poi_bundle.manager.model.PoiApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue(value = "hitch.common.addressList")
class PoiCommonAddressRequest : PoiApiModel() {
    var addressType: Int = AddressType.STAR
}
