/*
 * Reads skuHeight out of the given UI state, as a function object.
 */
package com.cytavel.hitch.business.publish.passenger

import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxUIState

internal class SkuHeightGetter :
    (HitchPublishPaxUIState) -> Int {
    override fun invoke(it: HitchPublishPaxUIState) = it.skuHeight
}
