package com.cytavel.vehicle.ui.magicbanner.magiclistener

/**
 * Handed the parameters of a native call made by a banner's cube, with the position of the banner
 * shown when it was made.
 */
fun interface OnBannerCubeCallNativeListener {
    fun onCallNative(params: Map<String, Any>, position: Int)
}
