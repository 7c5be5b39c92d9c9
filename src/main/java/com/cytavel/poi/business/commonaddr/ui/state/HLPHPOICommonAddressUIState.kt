/*
 * Holds the common-address screen state, the address list and whether the add button floats, with
 * value equality whose hash ignores list order.
 */
package com.cytavel.poi.business.commonaddr.ui.state

import com.cytavel.mvi.core.UIState
import com.cytavel.poi.data.business.commonaddr.model.CommonAddressRvEntity

data class HLPHPOICommonAddressUIState(
    val commonAddressList: List<CommonAddressRvEntity> = mutableListOf(),
    val addButtonFloat: Boolean = false
) : UIState {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        // Needed for the smart cast, since the javaClass check above does not narrow the type of
        // other.
        if (other !is HLPHPOICommonAddressUIState) return false
        if (addButtonFloat != other.addButtonFloat) return false
        if (commonAddressList != other.commonAddressList) return false
        return true
    }

    // Sums the element hashes, so the result does not depend on list order
    override fun hashCode(): Int {
        // Example: an empty list with addButtonFloat false yields 1237 * 31 = 38347; larger sums
        // wrap around in Int.
        var result = addButtonFloat.hashCode() * 31
        for (entity in commonAddressList) {
            result += entity.hashCode()
        }
        return result
    }
}
