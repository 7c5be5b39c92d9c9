package com.cytavel.rewardad.loader.adapter

import com.cytavel.rewardad.AdSlot

/**
 * Records that the ad of its slot is ready.
 */
class DefNativeAdAdapterImpl(val adSlot: AdSlot) : INativeAdAdapter {
    var isReady: Boolean = false
        private set

    override fun notifyReady() {
        isReady = true
    }
}
