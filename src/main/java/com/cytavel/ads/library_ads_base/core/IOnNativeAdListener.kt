package com.cytavel.ads.library_ads_base.core

/** Events of a shown native ad. */
interface IOnNativeAdListener {
    fun onAdShow()

    fun onAdClick()

    fun onAdError(code: Int, msg: String?)
}
