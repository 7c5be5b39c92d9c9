/*
 * Immutable banner state: a list of entries, a shown flag and a colour string, all defaulting to
 * empty.
 */
package com.cytavel.hitch.business.publish.passenger.ui.state

data class HitchPublishPaxMagicBannerInfo(
    val magicBanners: List<HitchPublishPaxDslInfo> = emptyList(),
    val showed: Boolean = false,
    val bgColor: String = ""
)
