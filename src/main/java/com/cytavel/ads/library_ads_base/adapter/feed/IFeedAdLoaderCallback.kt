package com.cytavel.ads.library_ads_base.adapter.feed

import com.cytavel.ads.library_ads_base.core.HLFeedNativeAd
import com.cytavel.ads.library_ads_base.core.SuccessResult

/**
 * What a feed loader reports to its caller, with the tracking params of the load (null when
 * none); a loader without params reports through the two-argument forms.
 */
interface IFeedAdLoaderCallback {
    fun onAdLoaded(successResult: SuccessResult<HLFeedNativeAd>, extParams: Map<String, String>?)

    fun onAdFailed(code: Int, msg: String, extParams: Map<String, String>?)

    fun onAdLoaded(success: SuccessResult<HLFeedNativeAd>) = onAdLoaded(success, null)

    fun onAdFailed(code: Int, msg: String) = onAdFailed(code, msg, null)

    fun onAdRenderSuccess()

    fun onAdShown()

    fun onAdClick()

    fun onAdClosed()
}
