package com.cytavel.ads.library_ads_base.adapter.banner

import com.cytavel.ads.library_ads_base.adapter.AdsLoaderModel
import com.cytavel.ads.library_ads_base.adapter.HBAdSlot
import com.cytavel.ads.library_ads_base.core.HLNativeAd
import com.cytavel.ads.library_ads_base.core.SuccessResult

/** Loads banner ads of one SDK module for a slot. */
interface IBannerAdLoader {
    fun load(adSlot: HBAdSlot, callback: IBannerAdLoaderCallback)

    /** Loads the model's slot; a model without one loads nothing. */
    fun load(loaderModel: AdsLoaderModel, callback: IBannerAdLoaderCallback) {
        loaderModel.singleHBAdSlot?.let { load(it, callback) }
    }

    /** The last loaded result, null before one loads. */
    fun getLoadedSuccessResult(): SuccessResult<HLNativeAd>?

    fun onResume()

    fun release()
}
