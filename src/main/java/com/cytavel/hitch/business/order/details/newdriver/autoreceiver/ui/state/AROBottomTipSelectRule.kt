/*
 * Rule holding the selected item ids for one row. Jackson maps a rule whose "type" property is "1"
 * to this subclass.
 */
package com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonTypeName

/**
 * 选择
 *
 */
@JsonTypeName("1")
data class AROBottomTipSelectRule(
    val itemIds: List<Int> = emptyList(),
    override val rowId: Int = 0
) : HitchARBottomTipRuleState(), Serializable {

    /**
     * Matches only the exact same runtime class with equal rowId and itemIds. List equality is
     * order-sensitive, so [1,2] differs from [2,1].
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AROBottomTipSelectRule

        if (rowId != other.rowId) return false
        if (itemIds != other.itemIds) return false

        return true
    }

    /**
     * Hashes the same two fields that equals compares, so equal rules hash alike.
     */
    override fun hashCode(): Int {
        var result = rowId
        result = 31 * result + itemIds.hashCode()
        return result
    }
}
