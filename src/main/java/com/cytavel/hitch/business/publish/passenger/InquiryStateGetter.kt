/*
 * Holds a property reference that reads inquiryState from a HitchPublishPaxUIState.
 */
package com.cytavel.hitch.business.publish.passenger

import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxUIState

internal object InquiryStateGetter {
    internal val property = HitchPublishPaxUIState::inquiryState
}
