/*
 * Reads travelersText from a HitchPublishPaxUIState and returns that rich-text entity unchanged,
 * as a function object.
 */
package com.cytavel.hitch.business.publish.passenger

import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxUIState
import com.cytavel.vehicle.ui.richtextview.RichTextEntity

internal class TravelersTextGetter :
    (HitchPublishPaxUIState) -> RichTextEntity{
    override fun invoke(it: HitchPublishPaxUIState) = it.travelersText
}
