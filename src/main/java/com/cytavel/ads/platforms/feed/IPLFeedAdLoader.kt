package com.cytavel.ads.platforms.feed

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.library_ads_base.core.HLFeedNativeAd
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.platforms.IPLAdLoader
import com.cytavel.ads.widget.container.PreloadResult

/** Loads the third-party feed ad of a creative, sized in dp. */
interface IPLFeedAdLoader : IPLAdLoader {
    fun getCurrentFeedAd(createBean: HBAdCreativeBean?): SuccessResult<HLFeedNativeAd>?

    fun loadFeedAd(createBean: HBAdCreativeBean?, widthDP: Float, heightDP: Float, slotId: String, listener: IPLFeedAdLoaderListener)

    suspend fun preload(createBean: HBAdCreativeBean?, widthDP: Float, heightDP: Float, slotId: String): PreloadResult

    fun setPLFeedAdLoaderListener(createBean: HBAdCreativeBean?, listener: IPLFeedAdLoaderListener)
}

/** A feed load's events for a creative. */
interface IPLFeedAdLoaderListener {
    fun onAdLoaded(creativeBean: HBAdCreativeBean, successResult: SuccessResult<HLFeedNativeAd>)

    fun onAdFailed(creativeBean: HBAdCreativeBean, failCode: Int, failMsg: String)

    fun onAdRenderSuccess(creativeBean: HBAdCreativeBean)

    fun onAdShown(creativeBean: HBAdCreativeBean)

    fun onAdClick(creativeBean: HBAdCreativeBean)

    fun onAdClosed(creativeBean: HBAdCreativeBean)
}
