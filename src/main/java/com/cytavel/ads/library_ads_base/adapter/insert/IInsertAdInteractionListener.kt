package com.cytavel.ads.library_ads_base.adapter.insert

/** The events of a shown insert ad. */
interface IInsertAdInteractionListener {
    fun onAdClick()

    fun onAdClose()

    fun onAdShow()

    fun onSkippedVideo()
}
