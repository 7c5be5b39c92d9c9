package com.cytavel.ads.library_ads_base.adapter.adv

import com.cytavel.ads.library_ads_base.core.HLAdvNativeAd
import com.cytavel.ads.library_ads_base.core.SuccessResult

/** What a native loader reports, with the tracking params of the load (null when none). */
interface IAdvAdLoaderCallback {
    fun onAdLoaded(result: SuccessResult<List<HLAdvNativeAd>>, extParams: Map<String, String>?)

    fun onAdFailed(code: Int, msg: String, extParams: Map<String, String>?)
}
