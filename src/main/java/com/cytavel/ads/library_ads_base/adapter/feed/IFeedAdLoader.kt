package com.cytavel.ads.library_ads_base.adapter.feed

import com.cytavel.ads.library_ads_base.adapter.AdsLoaderModel
import com.cytavel.ads.library_ads_base.adapter.HBAdSlot
import com.cytavel.ads.library_ads_base.core.HLFeedNativeAd
import com.cytavel.ads.library_ads_base.core.SuccessResult

/** Loads feed ads of one SDK module for a slot. */
interface IFeedAdLoader {
    fun load(adSlot: HBAdSlot, callback: IFeedAdLoaderCallback)

    /** Loads the model's slot; a model without one loads nothing. */
    fun load(loaderModel: AdsLoaderModel, callback: IFeedAdLoaderCallback) {
        loaderModel.singleHBAdSlot?.let { load(it, callback) }
    }

    /** The last loaded result, null before one loads. */
    fun getLoadedSuccessResult(): SuccessResult<HLFeedNativeAd>?

    fun onResume()

    fun release()
}
