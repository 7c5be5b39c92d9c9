package com.cytavel.ads.library_ads_base.adapter.feed

import com.cytavel.ads.library_ads_base.adapter.HBAdSlot
import com.cytavel.ads.library_ads_base.core.HLFeedNativeAd
import com.cytavel.ads.library_ads_base.core.SuccessResult

/** Loads feed ads of one SDK module for a slot. */
interface IFeedAdLoader {
    fun load(adSlot: HBAdSlot, callback: IFeedAdLoaderCallback)

    /** The last loaded result, null before one loads. */
    fun getLoadedSuccessResult(): SuccessResult<HLFeedNativeAd>?

    fun onResume()

    fun release()
}
