/*
 * Holds a property reference that reads otherSkuList from a HitchPublishPaxUIState.
 */
package com.cytavel.hitch.business.publish.passenger

import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxUIState

internal object OtherSkuListGetter {
    internal val property = HitchPublishPaxUIState::otherSkuList
}
