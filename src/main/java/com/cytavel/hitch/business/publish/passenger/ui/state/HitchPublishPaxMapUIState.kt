/*
 * Immutable map UI state holding a peek height, start and end addresses, and a distance.
 */
package com.cytavel.hitch.business.publish.passenger.ui.state

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.mvi.core.UIState

data class HitchPublishPaxMapUIState(
    val peekHeight: Int = 0,
    val startAddr: HitchRouteAddress,
    val endAddr: HitchRouteAddress,
    val distance: Int = 0
) : UIState {
    /**
     * Lets callers build a fully defaulted state, giving each address a fresh default instance.
     */
    constructor() : this(startAddr = HitchRouteAddress(), endAddr = HitchRouteAddress())
}
