/*
 * Holds a property reference that reads highwayFeeType from a HitchPublishPaxUIState.
 */
package com.cytavel.hitch.business.publish.passenger

import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxUIState

internal object HighwayFeeTypeGetter {
    internal val property = HitchPublishPaxUIState::highwayFeeType
}
