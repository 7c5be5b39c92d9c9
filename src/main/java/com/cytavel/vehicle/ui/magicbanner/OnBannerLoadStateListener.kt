package com.cytavel.vehicle.ui.magicbanner

import com.cytavel.vehicle.ui.magicbanner.model.MagicViewInfo

/**
 * Told by MagicBannerView how a load ended: every banner loaded, none did, or some of each. The
 * bodies do nothing, so a listener overrides only the outcomes it cares about.
 */
interface OnBannerLoadStateListener {
    fun onLoadSuccess() {}

    fun onLoadFailed() {}

    fun onLoadPartialSuccessOrFailed(successList: List<MagicViewInfo>, failedList: List<MagicViewInfo>) {}
}
