/*
 * Holds a property reference that reads publishButtonContent from a HitchPublishPaxUIState.
 */
package com.cytavel.hitch.business.publish.passenger

import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxUIState

internal object PublishButtonContentGetter {
    internal val property = HitchPublishPaxUIState::publishButtonContent
}
