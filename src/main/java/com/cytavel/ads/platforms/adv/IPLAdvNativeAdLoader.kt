package com.cytavel.ads.platforms.adv

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.library_ads_base.core.HLAdvNativeAd
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.platforms.IPLAdLoader
import com.cytavel.ads.widget.container.PreloadResult

/** Loads the third-party native (self-rendered) ads of a creative, sized in dp. */
interface IPLAdvNativeAdLoader : IPLAdLoader {
    fun getCurrentAdvNativeAd(createBean: HBAdCreativeBean?): SuccessResult<List<HLAdvNativeAd>>?

    fun loadAdvNativeAd(createBean: HBAdCreativeBean?, widthDP: Float, heightDP: Float, slotId: String)

    suspend fun preload(createBean: HBAdCreativeBean?, widthDP: Float, heightDP: Float, slotId: String): PreloadResult

    fun setPLAdvNativeAdLoaderListener(createBean: HBAdCreativeBean?, listener: IPLAdvNativeAdLoaderListener)
}

/** A native load's result for a creative. */
interface IPLAdvNativeAdLoaderListener {
    fun onAdLoaded(creativeBean: HBAdCreativeBean, result: SuccessResult<List<HLAdvNativeAd>>)

    fun onAdFailed(creativeBean: HBAdCreativeBean, code: Int, msg: String)
}
