/*
 * Rule holding minValue and maxValue for one row. Jackson maps a rule whose "type" property is "0"
 * to this subclass. The constructor does not require minValue to be at most maxValue.
 */
package com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonTypeName

/**
 * 范围
 *
 */
@JsonTypeName("0")
data class HitchARBottomTipRangeRule(
    val minValue: Int = 0,
    val maxValue: Int = 0,
    override val rowId: Int = 0
) : HitchARBottomTipRuleState(), Serializable {

    /**
     * Equal only for the exact same class with matching rowId, minValue and maxValue, so a select
     * rule with the same rowId never matches.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as HitchARBottomTipRangeRule

        if (rowId != other.rowId) return false
        if (minValue != other.minValue) return false
        return maxValue == other.maxValue
    }

    /**
     * With rowId 1, min 2 and max 3, this gives (31*1+2)*31+3 = 1026.
     */
    override fun hashCode(): Int {
        var result = rowId
        result = 31 * result + minValue
        result = 31 * result + maxValue
        return result
    }
}
