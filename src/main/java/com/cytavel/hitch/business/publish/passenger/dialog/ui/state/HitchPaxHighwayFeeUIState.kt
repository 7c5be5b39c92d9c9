/*
 * Holds the highway-fee dialog state: a title, a rich-text subtitle, a buttonAvailable flag and
 * the list of fee options.
 */
package com.cytavel.hitch.business.publish.passenger.dialog.ui.state

import com.cytavel.mvi.core.UIState
import com.cytavel.vehicle.ui.richtextview.RichTextEntity

data class HitchPaxHighwayFeeUIState(
        val title: String = "是否承担高速费、过桥费？",
        val subTitle: RichTextEntity = RichTextEntity(),
        val buttonAvailable: Boolean = false,
        val highwayFeeOptionList: List<HighwayFeeOption> = emptyList()
): UIState {

    // the option list is hashed before buttonAvailable
    override fun hashCode(): Int {
        // Covers the same four fields as the generated equals. The list hash comes from each
        // HighwayFeeOption.hashCode, so bearHighWayFeeType never affects it.
        var result = title.hashCode()
        result = 31 * result + subTitle.hashCode()
        result = 31 * result + highwayFeeOptionList.hashCode()
        result = 31 * result + buttonAvailable.hashCode()
        return result
    }
}
