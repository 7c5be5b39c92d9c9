/*
 * Carries public review UI state: required banner info plus an optional background color string.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre.ui.state

import com.cytavel.mvi.core.UIState
import com.cytavel.vehicle.ui.magicbanner.model.MagicBannerInfo

data class HitchDriverPrePublicReviewUIState(val magicBannerInfo: MagicBannerInfo, val bgColor: String? = null) :
    UIState
