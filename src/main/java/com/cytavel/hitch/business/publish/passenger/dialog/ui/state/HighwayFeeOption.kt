/*
 * Models one option in the highway-fee dialog, with default texts, an empty tag, a fee-bearing
 * type code and a selected flag.
 */
package com.cytavel.hitch.business.publish.passenger.dialog.ui.state

data class HighwayFeeOption(
        val optionTitle: String = "我愿承担全部费用",
        val optionSubTitle: String = "车主接单更快、全程高速更便捷",
        val optionTag: String = "",
        val bearHighWayFeeType: Int = 0,
        val select: Boolean = false,
) {

    // bearHighWayFeeType is left out of equality and hashing
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HighwayFeeOption) return false
        if (optionTitle != other.optionTitle) return false
        if (optionSubTitle != other.optionSubTitle) return false
        if (optionTag != other.optionTag) return false
        return select == other.select
    }

    /**
     * Hashes the same four fields that equals compares. Two options that differ only in
     * bearHighWayFeeType are therefore equal and hash alike in sets and list diffs, while copy and
     * toString still carry that field.
     */
    override fun hashCode(): Int {
        var result = optionTitle.hashCode()
        result = 31 * result + optionSubTitle.hashCode()
        result = 31 * result + optionTag.hashCode()
        result = 31 * result + select.hashCode()
        return result
    }
}
