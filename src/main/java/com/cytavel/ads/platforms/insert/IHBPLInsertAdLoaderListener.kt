package com.cytavel.ads.platforms.insert

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.library_ads_base.core.HLInsertAd
import com.cytavel.ads.library_ads_base.core.SuccessResult

/** An insert load's events for a creative. */
interface IHBPLInsertAdLoaderListener {
    fun onInsertAdLoaded(creativeBean: HBAdCreativeBean, successResult: SuccessResult<HLInsertAd>)

    fun onInsertAdLoadFailed(creativeBean: HBAdCreativeBean, code: Int, msg: String)

    fun onInsertAdShowed(creativeBean: HBAdCreativeBean)

    fun onInsertAdClicked(creativeBean: HBAdCreativeBean)

    fun onInsertAdClosed(creativeBean: HBAdCreativeBean)
}
