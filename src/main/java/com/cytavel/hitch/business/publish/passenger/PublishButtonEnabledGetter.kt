/*
 * Holds a property reference that reads publishButtonEnabled from a HitchPublishPaxUIState.
 */
package com.cytavel.hitch.business.publish.passenger

import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxUIState

internal object PublishButtonEnabledGetter {
    internal val property = HitchPublishPaxUIState::publishButtonEnabled
}
