/*
 * Holds a property reference that reads skuList from a HitchPublishPaxUIState.
 */
package com.cytavel.hitch.business.publish.passenger

import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxUIState

internal object SkuListGetter {
    internal val property = HitchPublishPaxUIState::skuList
}
