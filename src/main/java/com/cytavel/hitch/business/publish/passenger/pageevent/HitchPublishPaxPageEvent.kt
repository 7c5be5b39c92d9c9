/*
 * Declares the closed set of page events the dispatcher carries; being sealed, a when over them
 * can be exhaustive without an else branch.
 */
package com.cytavel.hitch.business.publish.passenger.pageevent

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.mvi.core.PageEvent

internal sealed interface HitchPublishPaxPageEvent : PageEvent {
    data class StartAddrModify(val addr: HitchRouteAddress) : HitchPublishPaxPageEvent
    data class EndAddrModify(val addr: HitchRouteAddress) : HitchPublishPaxPageEvent
    data class AddrUpdateEvaluation(val isCityUpdate: Boolean) : HitchPublishPaxPageEvent
    data class TollsUpdate(val tolls: Float) : HitchPublishPaxPageEvent
    /**
     * Events without payload are objects: one shared instance each, equal only to itself.
     */
    object ResetRecMagicBannerInfo : HitchPublishPaxPageEvent
    object RefreshPeekHeight : HitchPublishPaxPageEvent
    object ShowHighwayTipsDialog : HitchPublishPaxPageEvent
    data class RefreshBargainingPrice(val bargainingPrice: Int) : HitchPublishPaxPageEvent
}
