package com.cytavel.hitch.business.order.details.newdriver.pre.ui.action

import com.cytavel.hitch.business.model.match.model.entity.PkCardBannerInfo
import com.cytavel.mvi.core.UIAction

/**
 * Actions of the PK card banner: Init hands in the order's banner info (null when the order has
 * none); the two load results come back from the banner view.
 */
sealed class HitchDriverPkCardBannerUIAction : UIAction {
    data class Init(val info: PkCardBannerInfo?) : HitchDriverPkCardBannerUIAction()
    object LoadPkCardBannerFailed : HitchDriverPkCardBannerUIAction()
    object LoadPkCardBannerSuccess : HitchDriverPkCardBannerUIAction()
}
