package com.cytavel.poi.business.search.poi.model

import com.cytavel.servicepoi.model.HLPHPOICommonAddress

/**
 * One slot of the common-address bar: its type (1 home, 2 company, 4 collected), icon, label,
 * the hint shown while empty, and the saved address if any.
 */
class HLPHPOICommonAddressDisplayItemModel {
    var type: Int = 0
    var logo: Int? = null
    var typeText: String? = null
    var hint: String? = null
    var commonAddress: HLPHPOICommonAddress? = null
}
