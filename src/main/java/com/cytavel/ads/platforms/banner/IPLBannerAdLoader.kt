package com.cytavel.ads.platforms.banner

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.library_ads_base.core.HLNativeAd
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.platforms.IPLAdLoader
import com.cytavel.ads.widget.container.PreloadResult

/** Loads the third-party banner of a creative, sized in dp. */
interface IPLBannerAdLoader : IPLAdLoader {
    fun getCurrentBannerAd(createBean: HBAdCreativeBean?): SuccessResult<HLNativeAd>?

    fun loadBanner(createBean: HBAdCreativeBean?, widthDP: Float, heightDP: Float, slotId: String, listener: IPLBannerAdLoaderListener)

    suspend fun preload(createBean: HBAdCreativeBean?, widthDP: Float, heightDP: Float, slotId: String): PreloadResult

    fun setPLBannerAdLoaderListener(createBean: HBAdCreativeBean?, listener: IPLBannerAdLoaderListener)
}

/** A banner load's events for a creative; each does nothing unless overridden. */
open class IPLBannerAdLoaderListener {
    open fun onAdLoaded(createBean: HBAdCreativeBean, success: SuccessResult<HLNativeAd>) {}

    open fun onAdFailed(createBean: HBAdCreativeBean, code: Int, msg: String) {}

    open fun onAdShown(createBean: HBAdCreativeBean) {}

    open fun onAdClosed(createBean: HBAdCreativeBean) {}

    open fun onAdClick(createBean: HBAdCreativeBean) {}
}
