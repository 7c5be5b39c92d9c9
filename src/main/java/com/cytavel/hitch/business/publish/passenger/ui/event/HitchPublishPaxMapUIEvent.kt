/*
 * One-shot map UI events: zoom into the route, reset the recommended banner, or evaluate an
 * address update.
 */
package com.cytavel.hitch.business.publish.passenger.ui.event

import com.cytavel.mvi.core.UISingleEvent

sealed class HitchPublishPaxMapUIEvent : UISingleEvent {
    object ZoomIntoRoute : HitchPublishPaxMapUIEvent()
    object ResetRecMagicBannerInfo : HitchPublishPaxMapUIEvent()
    data class AddrUpdateEvaluation(val isCityUpdate: Boolean) : HitchPublishPaxMapUIEvent()
}
