package com.cytavel.ads.library_ads_base.adapter.splash

/** The events of a shown splash ad; type tells how it closed. */
interface ISplashAdInteractionListener {
    fun onAdShow()

    fun onAdClick()

    fun onAdClose(type: Int)
}
