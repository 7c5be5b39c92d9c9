/*
 * Holds a property reference that reads otherSkuTitle from a HitchPublishPaxUIState.
 */
package com.cytavel.hitch.business.publish.passenger

import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxUIState

internal object OtherSkuTitleGetter {
    internal val property = HitchPublishPaxUIState::otherSkuTitle
}
