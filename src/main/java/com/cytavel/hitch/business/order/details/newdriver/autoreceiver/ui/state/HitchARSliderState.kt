/*
 * Describes a slider row with three rich-text labels and a range from minValue to maxValue (0 to
 * 100 by default) moved in steps of minStepValue. It also holds the current value, a selected
 * sub-range, an action code, a plain-text suffix and a flag. Unknown JSON fields are ignored when
 * Jackson reads it, and it is Serializable.
 */
package com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state

import com.cytavel.vehicle.ui.richtextview.RichTextEntity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 自动抢单滑动状态
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class HitchARSliderState(
    val prefixTitle: RichTextEntity = RichTextEntity(),
    val bottomLeftTitle: RichTextEntity = RichTextEntity(),
    val bottomRightTitle: RichTextEntity = RichTextEntity(),
    val currentValue: Int = 0,
    val maxValue: Int = 100,
    val minValue: Int = 0,
    val selectMaxValue: Int = 100,
    val selectMinValue: Int = 0,
    val minStepValue: Int = 1,
    val actionType: Int = 0, //操作类型
    val suffixTitle: String = "km内",
    val flag: Boolean = false,
    override val rowId: Int = 0,
) : HitchARState(), Serializable {

    /**
     * All thirteen constructor properties are compared after the type check in super.equals. Two
     * sliders that differ in one value are unequal, for example currentValue 30 against 31.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HitchARSliderState) return false
        if (!super.equals(other)) return false

        if (prefixTitle != other.prefixTitle) return false
        if (bottomLeftTitle != other.bottomLeftTitle) return false
        if (bottomRightTitle != other.bottomRightTitle) return false
        if (currentValue != other.currentValue) return false
        if (maxValue != other.maxValue) return false
        if (minValue != other.minValue) return false
        if (selectMaxValue != other.selectMaxValue) return false
        if (selectMinValue != other.selectMinValue) return false
        if (minStepValue != other.minStepValue) return false
        if (actionType != other.actionType) return false
        if (suffixTitle != other.suffixTitle) return false
        if (flag != other.flag) return false
        if (rowId != other.rowId) return false

        return true
    }

    /**
     * The hash starts from rowId through super.hashCode and folds in each other property with
     * factor 31. For example, rowId 7 and a prefixTitle hash h give 31*7+h = 217+h before the next
     * step. Int overflow wraps silently.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + prefixTitle.hashCode()
        result = 31 * result + bottomLeftTitle.hashCode()
        result = 31 * result + bottomRightTitle.hashCode()
        result = 31 * result + currentValue
        result = 31 * result + maxValue
        result = 31 * result + minValue
        result = 31 * result + selectMaxValue
        result = 31 * result + selectMinValue
        result = 31 * result + minStepValue
        result = 31 * result + actionType
        result = 31 * result + suffixTitle.hashCode()
        result = 31 * result + flag.hashCode()
        return result
    }
}
