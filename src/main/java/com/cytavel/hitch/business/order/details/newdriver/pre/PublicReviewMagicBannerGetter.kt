/*
 * Extracts the optional magic banner from public-review UI state, giving null when the state
 * carries none.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre

import com.cytavel.hitch.business.order.details.newdriver.pre.ui.state.HitchDriverPrePublicReviewUIState
import com.cytavel.vehicle.ui.magicbanner.model.MagicBannerInfo

internal val PUBLIC_REVIEW_MAGIC_BANNER_GETTER: (HitchDriverPrePublicReviewUIState) -> MagicBannerInfo? = {
    it.magicBannerInfo
}
