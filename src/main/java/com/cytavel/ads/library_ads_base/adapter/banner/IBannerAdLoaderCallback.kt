package com.cytavel.ads.library_ads_base.adapter.banner

import com.cytavel.ads.library_ads_base.core.HLNativeAd
import com.cytavel.ads.library_ads_base.core.SuccessResult

/** What a banner loader reports to its caller. */
interface IBannerAdLoaderCallback {
    fun onAdLoaded(success: SuccessResult<HLNativeAd>)

    fun onAdFailed(code: Int, msg: String)

    fun onAdShown()

    fun onAdClick()

    fun onAdClosed()
}
