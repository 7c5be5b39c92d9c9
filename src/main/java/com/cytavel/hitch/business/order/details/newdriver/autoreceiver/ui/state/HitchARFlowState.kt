/*
 * Holds one choice row of the auto-receive settings: two rich-text titles, a list of
 * HitchARFlowItemState options and a cap on how many may be picked, which defaults to 1. Jackson
 * builds it from JSON and skips unknown fields.
 */
package com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state

import com.cytavel.vehicle.ui.richtextview.RichTextEntity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 自动抢单流选状态
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class HitchARFlowState(
    val prefixTitle: RichTextEntity = RichTextEntity(),
    val subTitle: RichTextEntity = RichTextEntity(),
    val flowItems: List<HitchARFlowItemState> = emptyList(),
    val maxSelectCount: Int = 1,
    override val rowId: Int = 0,
) : HitchARState(), Serializable {

    /**
     * super.equals only checks that other is a HitchARState, so the real comparison happens here,
     * field by field, rowId included.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HitchARFlowState) return false
        if (!super.equals(other)) return false

        if (prefixTitle != other.prefixTitle) return false
        if (subTitle != other.subTitle) return false
        if (flowItems != other.flowItems) return false
        if (maxSelectCount != other.maxSelectCount) return false
        if (rowId != other.rowId) return false

        return true
    }

    /**
     * rowId is not added again because super.hashCode already returns the overridden rowId.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + prefixTitle.hashCode()
        result = 31 * result + subTitle.hashCode()
        result = 31 * result + flowItems.hashCode()
        result = 31 * result + maxSelectCount
        return result
    }
}
