package com.cytavel.vehicle.ui.magicbanner

import com.cytavel.vehicle.ui.magicbanner.model.MagicViewInfo

/**
 * Told each time the banner flips, with the position and the item now shown.
 */
fun interface OnBannerChangeListener {
    fun onBannerChange(position: Int, info: MagicViewInfo)
}
