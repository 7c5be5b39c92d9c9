/*
 * Groups the home address, the company address and a list of collected addresses; any of them may
 * be null.
 */
package com.cytavel.middle.poi_bundle.searchaddress.model

class PoiCommonAddressResponse {
    var homeAddress: PoiCommonAddressInfo? = null
    var companyAddress: PoiCommonAddressInfo? = null
    var collectedAddressList: List<PoiCommonAddressInfo>? = null
}
