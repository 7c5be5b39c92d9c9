package com.cytavel.ads.platforms.splash

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.library_ads_base.core.HLSplashAd
import com.cytavel.ads.library_ads_base.core.SuccessResult

/** A splash load's events for a creative; type tells how the ad closed. */
interface IHBPLSplashAdLoaderListener {
    fun onSplashAdLoaded(creativeBean: HBAdCreativeBean, successResult: SuccessResult<HLSplashAd>)

    fun onSplashAdLoadFailed(creativeBean: HBAdCreativeBean, code: Int, msg: String)

    fun onSplashAdShowed(creativeBean: HBAdCreativeBean)

    fun onSplashAdClicked(creativeBean: HBAdCreativeBean)

    fun onSplashAdClosed(creativeBean: HBAdCreativeBean, type: Int)
}
