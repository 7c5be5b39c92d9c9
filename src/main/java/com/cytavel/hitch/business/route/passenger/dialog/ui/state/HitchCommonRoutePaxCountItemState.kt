/*
 * Holds one entry of the items list in HitchCommonRoutePaxCountUIState: an integer type code, two
 * display strings and an integer value.
 */
package com.cytavel.hitch.business.route.passenger.dialog.ui.state

data class HitchCommonRoutePaxCountItemState(
        val itemType: Int,
        val peopleName: String,
        val peopleDesc: String,
        val value: Int
) {
        /**
         * Equality requires the exact same runtime class, then checks all four constructor
         * properties in order; the generated data-class hashCode uses the same four, so equal
         * items hash alike.
         */
        override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false

                other as HitchCommonRoutePaxCountItemState

                if (itemType != other.itemType) return false
                if (peopleName != other.peopleName) return false
                if (peopleDesc != other.peopleDesc) return false
                return value == other.value
        }
}
