package com.cytavel.vehicle.ui.magicbanner.magiclistener

/**
 * Handed a click in a banner's cube, with the position of the banner shown; true when the click
 * has been handled.
 */
fun interface OnBannerCubeClickListener {
    fun onCubeClick(url: String, position: Int): Boolean
}
