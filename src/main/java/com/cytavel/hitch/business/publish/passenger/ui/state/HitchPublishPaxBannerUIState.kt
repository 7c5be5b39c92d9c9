/*
 * Immutable banner UI state holding coupon, magic banner and recommended banner info. Every field
 * has a default, so a no-argument instance works as the starting state.
 */
package com.cytavel.hitch.business.publish.passenger.ui.state

import com.cytavel.mvi.core.UIState
import com.cytavel.vehicle.ui.magicbanner.model.MagicBannerInfo

data class HitchPublishPaxBannerUIState(
    val couponInfo: HitchPublishPaxCouponInfo = HitchPublishPaxCouponInfo(),
    val magicBannerInfo: HitchPublishPaxMagicBannerInfo = HitchPublishPaxMagicBannerInfo(),
    val recMagicBannerInfo: MagicBannerInfo = MagicBannerInfo()
) : UIState
