package com.cytavel.ads.library_ads_base.adapter.insert

import com.cytavel.ads.library_ads_base.core.HLInsertAd
import com.cytavel.ads.library_ads_base.core.SuccessResult

/** What an insert loader reports, with the tracking params of the load (null when none). */
interface IInsertAdLoaderCallback {
    fun onAdFailed(code: Int, msg: String, extParams: Map<String, String>?)

    fun onAdLoaded(successResult: SuccessResult<HLInsertAd>, extParams: Map<String, String>?)
}
