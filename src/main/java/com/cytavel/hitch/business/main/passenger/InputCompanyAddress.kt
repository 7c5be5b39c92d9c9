/*
 * Starts the company-address search with its prompt and SearchType.COMPANY's type.
 */
package com.cytavel.hitch.business.main.passenger

import com.cytavel.hitch.business.model.model.entity.SearchType

internal fun HitchPassengerMainFragmentNew.inputCompanyAddress() {
    selectHomeOrCompanyAddress(
        "输入公司地址",
        SearchType.COMPANY.type
    )
}
