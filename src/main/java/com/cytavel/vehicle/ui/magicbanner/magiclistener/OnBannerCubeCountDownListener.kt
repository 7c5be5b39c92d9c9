package com.cytavel.vehicle.ui.magicbanner.magiclistener

import com.cytavel.magiccube.v2.click.ICountDownResultAdapter

/**
 * Told when a countdown in a banner's cube has finished, with the position of the banner shown.
 */
fun interface OnBannerCubeCountDownListener {
    fun onFinish(adapter: ICountDownResultAdapter, position: Int)
}
