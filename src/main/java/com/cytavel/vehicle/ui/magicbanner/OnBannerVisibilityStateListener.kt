package com.cytavel.vehicle.ui.magicbanner

/**
 * Told by MagicBannerView each time the banner shows or hides, with the View visibility it now has.
 */
interface OnBannerVisibilityStateListener {
    fun onVisibilityStateChange(visibility: Int)
}
