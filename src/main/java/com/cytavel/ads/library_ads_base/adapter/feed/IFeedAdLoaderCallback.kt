package com.cytavel.ads.library_ads_base.adapter.feed

import com.cytavel.ads.library_ads_base.core.HLFeedNativeAd
import com.cytavel.ads.library_ads_base.core.SuccessResult

/** What a feed loader reports to its caller. */
interface IFeedAdLoaderCallback {
    fun onAdLoaded(success: SuccessResult<HLFeedNativeAd>)

    fun onAdFailed(code: Int, msg: String)

    fun onAdRenderSuccess()

    fun onAdShown()

    fun onAdClick()

    fun onAdClosed()
}
