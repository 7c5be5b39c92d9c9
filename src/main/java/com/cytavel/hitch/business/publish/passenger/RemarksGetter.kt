/*
 * Holds a property reference that reads remarks from a HitchPublishPaxUIState.
 */
package com.cytavel.hitch.business.publish.passenger

import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxUIState

internal object RemarksGetter {
    internal val property = HitchPublishPaxUIState::remarks
}
