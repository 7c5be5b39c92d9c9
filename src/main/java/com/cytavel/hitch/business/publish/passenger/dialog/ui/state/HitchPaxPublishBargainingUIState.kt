/*
 * Holds the bargaining dialog state: titles, the max, recommended, min and bargaining prices, a
 * success-rate tip, and the seek bar's thumb resource, max progress and ticks. Only the last three
 * have no defaults, so every caller must pass them. equals and hashCode are written out because
 * the generated ones would compare the tick array by reference. Two states holding different
 * arrays with identical ticks would then be unequal.
 */
package com.cytavel.hitch.business.publish.passenger.dialog.ui.state

import com.cytavel.hitch.business.publish.passenger.view.HitchCustomerSeekBar
import com.cytavel.mvi.core.UIState
import com.cytavel.vehicle.ui.richtextview.RichTextDetail
import com.cytavel.vehicle.ui.richtextview.RichTextEntity

data class HitchPaxPublishBargainingUIState(
    val mainTitle: String = "",
    val subTitle: RichTextEntity = RichTextEntity(richTextDetailList = emptyList()),
    val maxPrice: Int = 0,
    val recommendPrice: Int = 0,
    val minPrice: Int = 0,
    val bargainingPrice: Int = 0,

    val successRateTip: RichTextEntity = RichTextEntity(
        richTextDetailList = listOf(
            RichTextDetail(
                text = "预估",
                textColor = "#879099",
                textFontSize = 12F
            ),

            RichTextDetail(
                text = "还价成功率低",
                textColor ="#FE5D00",
                textFontSize = 12F
            ),
        )
    ),

    val thumbResource: Int,
    val maxProgress: Int,
    val tickEntities: Array<HitchCustomerSeekBar.Tick>
) : UIState {

    // tickEntities is compared by content
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires an exact class match. A null other has a null javaClass, so it returns false.
        if (javaClass != other?.javaClass) return false

        other as HitchPaxPublishBargainingUIState

        if (mainTitle != other.mainTitle) return false
        if (subTitle != other.subTitle) return false
        if (maxPrice != other.maxPrice) return false
        if (recommendPrice != other.recommendPrice) return false
        if (minPrice != other.minPrice) return false
        if (bargainingPrice != other.bargainingPrice) return false
        if (successRateTip != other.successRateTip) return false
        if (thumbResource != other.thumbResource) return false
        if (maxProgress != other.maxProgress) return false
        // The arrays are equal only when they have the same length and each pair of ticks is equal
        // by Tick.equals.
        if (!tickEntities.contentEquals(other.tickEntities)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = mainTitle.hashCode()
        result = 31 * result + subTitle.hashCode()
        result = 31 * result + maxPrice
        result = 31 * result + recommendPrice
        result = 31 * result + minPrice
        result = 31 * result + bargainingPrice
        result = 31 * result + successRateTip.hashCode()
        result = 31 * result + thumbResource
        result = 31 * result + maxProgress
        // contentHashCode mirrors contentEquals, so states that are equal by the check above also
        // share a hash code.
        result = 31 * result + tickEntities.contentHashCode()
        return result
    }
}
