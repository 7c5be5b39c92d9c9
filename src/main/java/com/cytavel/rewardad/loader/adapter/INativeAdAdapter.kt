package com.cytavel.rewardad.loader.adapter

/**
 * The native side of a loaded ad; told when the ad's material is ready.
 */
interface INativeAdAdapter {
    fun notifyReady()
}
