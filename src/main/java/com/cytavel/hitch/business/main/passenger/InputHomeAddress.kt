/*
 * Starts the home-address search with its prompt and SearchType.HOME's type.
 */
package com.cytavel.hitch.business.main.passenger

import com.cytavel.hitch.business.model.model.entity.SearchType

internal fun HitchPassengerMainFragmentNew.inputHomeAddress() { selectHomeOrCompanyAddress("输入家庭地址", SearchType.HOME.type) }
