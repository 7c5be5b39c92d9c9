/*
 * Holds one time-setting row of the auto-receive form: the title texts, the selectable flow items
 * and how many of them may be chosen, plus the rowId it overrides from HitchARState. Jackson skips
 * unknown JSON properties when reading it.
 */
package com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state

import com.cytavel.vehicle.ui.richtextview.RichTextEntity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class HitchARTimeState(
    // 主标题
    val prefixTitle: RichTextEntity = RichTextEntity(),
    // 副标题
    val subTitle: RichTextEntity = RichTextEntity(),
    // 可选择的流向
    val flowItems: List<HitchARFlowItemState> = listOf(),
    // 最多可选中个数
    val maxSelectCount: Int = 1,
    // suffix标题
    val suffixTitle: String = "",

    override val rowId: Int = 0
) : HitchARState(), Serializable {

    /**
     * Gives Jackson a no-argument constructor with the same defaults as the primary one, so rowId
     * stays 0 until a value is set.
     */
    constructor() : this(RichTextEntity(), RichTextEntity(), listOf(), 1, "")

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HitchARTimeState) return false
        // Also requires the HitchARState part to match under that class's own equals, so two rows
        // with equal fields can still differ there.
        if (!super.equals(other)) return false

        if (prefixTitle != other.prefixTitle) return false
        if (subTitle != other.subTitle) return false
        if (flowItems != other.flowItems) return false
        if (maxSelectCount != other.maxSelectCount) return false
        if (suffixTitle != other.suffixTitle) return false
        return rowId == other.rowId
    }

    // rowId 不参与 hashCode 计算
    override fun hashCode(): Int {
        // hashCode uses only fields that equals also compares, so any two equal rows still get the
        // same hash.
        var result = super.hashCode()
        result = 31 * result + prefixTitle.hashCode()
        result = 31 * result + subTitle.hashCode()
        result = 31 * result + flowItems.hashCode()
        result = 31 * result + maxSelectCount
        result = 31 * result + suffixTitle.hashCode()
        return result
    }
}
