/*
 * Groups home, company and collected addresses; each may be null.
 */
package com.cytavel.servicepoi.model

class HLPHPOICommonAddressResult {
    var homeAddress: HLPHPOICommonAddress? = null

    var companyAddress: HLPHPOICommonAddress? = null

    var collectedAddressList: List<HLPHPOICommonAddress>? = null
}
