package com.cytavel.ads.library_ads_base.adapter.banner

import com.cytavel.ads.library_ads_base.core.HLNativeAd
import com.cytavel.ads.library_ads_base.core.SuccessResult

/**
 * What a banner loader reports to its caller, with the tracking params of the load (null when
 * none); a loader without params reports through the two-argument forms.
 */
interface IBannerAdLoaderCallback {
    fun onAdLoaded(success: SuccessResult<HLNativeAd>, extParams: Map<String, String>?)

    fun onAdFailed(code: Int, msg: String, extParams: Map<String, String>?)

    fun onAdLoaded(success: SuccessResult<HLNativeAd>) = onAdLoaded(success, null)

    fun onAdFailed(code: Int, msg: String) = onAdFailed(code, msg, null)

    fun onAdShown()

    fun onAdClick()

    fun onAdClosed()
}
