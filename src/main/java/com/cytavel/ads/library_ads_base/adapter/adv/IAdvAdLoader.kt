package com.cytavel.ads.library_ads_base.adapter.adv

import com.cytavel.ads.library_ads_base.adapter.AdsLoaderModel
import com.cytavel.ads.library_ads_base.core.HLAdvNativeAd
import com.cytavel.ads.library_ads_base.core.SuccessResult

/** Loads native (self-rendered) ads of one SDK module for a creative's slots. */
interface IAdvAdLoader {
    fun load(loaderModel: AdsLoaderModel, callback: IAdvAdLoaderCallback)

    /** The last loaded result, null before one loads. */
    fun getLoadedSuccessResult(): SuccessResult<List<HLAdvNativeAd>>?

    fun onResume()

    fun release()
}
