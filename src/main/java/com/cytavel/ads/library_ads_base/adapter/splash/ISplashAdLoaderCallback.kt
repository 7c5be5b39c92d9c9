package com.cytavel.ads.library_ads_base.adapter.splash

import com.cytavel.ads.library_ads_base.core.HLSplashAd
import com.cytavel.ads.library_ads_base.core.SuccessResult

/** What a splash loader reports, with the tracking params of the load (null when none). */
interface ISplashAdLoaderCallback {
    fun onAdLoaded(successResult: SuccessResult<HLSplashAd>, splashAdExtParams: Map<String, String>?)

    fun onAdFailed(code: Int, msg: String, splashAdExtParams: Map<String, String>?)
}
