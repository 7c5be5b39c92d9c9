package com.cytavel.hitch.business.order.details.newdriver.pre.ui.event

import com.cytavel.mvi.core.UISingleEvent

/** Load results of the PK card banner, sent once each to the page. */
sealed class HitchDriverPkCardBannerUIEvent : UISingleEvent {
    object LoadPkCardBannerFailed : HitchDriverPkCardBannerUIEvent()
    object LoadPkCardBannerSuccess : HitchDriverPkCardBannerUIEvent()
}
