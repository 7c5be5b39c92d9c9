/*
 * Carries the titles, bear rates, highway fee range and fee item list for a fee-detail and rules
 * popup, as a Serializable data class. All properties are nullable but default to non-null values.
 * equals and hashCode are overridden together over the same eight properties, so equal instances
 * always share a hash. The single mutable property can change after construction without affecting
 * either.
 */
package com.cytavel.hitch.business.publish.passenger.dialog.model

import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import java.io.Serializable

/**
 * Description: 费用明细与规则弹窗展示模型
 */
data class HitchPaxHighwayConfigModel(
    val mainTitle: String? = "",
    val subTitle: String? = "",
    val notBearSubTitle: String? = "",
    var notBearSubTitleRichText: RichTextEntity? = null,
    val bearRate: String? = "",
    val partiallyBearRate: String? = "",
    val minHighwayFee: Int? = 0,
    val maxHighwayFee: Int? = 0,
    val highwayFeeItems: List<HighwayFeeItem>? = emptyList()
): Serializable {

    // The rich text is left out of equality and hashing
    override fun equals(other: Any?): Boolean {
        // Identity shortcut skips the field-by-field comparison when both references are the same
        // object.
        if (this === other) return true
        if (other !is HitchPaxHighwayConfigModel) return false
        if (mainTitle != other.mainTitle) return false
        if (subTitle != other.subTitle) return false
        if (notBearSubTitle != other.notBearSubTitle) return false
        if (bearRate != other.bearRate) return false
        if (partiallyBearRate != other.partiallyBearRate) return false
        if (minHighwayFee != other.minHighwayFee) return false
        if (maxHighwayFee != other.maxHighwayFee) return false
        // List equality compares size, then elements in order, using each item's own equals.
        if (highwayFeeItems != other.highwayFeeItems) return false
        return true
    }

    override fun hashCode(): Int {
        // A null title contributes 0, as does any string whose hash is 0.
        var result = mainTitle?.hashCode() ?: 0
        result = result * 31 + (subTitle?.hashCode() ?: 0)
        result = result * 31 + (notBearSubTitle?.hashCode() ?: 0)
        result = result * 31 + (bearRate?.hashCode() ?: 0)
        result = result * 31 + (partiallyBearRate?.hashCode() ?: 0)
        // Null and 0 both contribute 0, so a null fee and a zero fee hash alike, though equals
        // treats them as different because null != 0.
        result = result * 31 + (minHighwayFee ?: 0)
        result = result * 31 + (maxHighwayFee ?: 0)
        result = result * 31 + (highwayFeeItems?.hashCode() ?: 0)
        return result
    }
}
