package com.cytavel.ads.library_ads_base.adapter.insert

import com.cytavel.ads.library_ads_base.adapter.AdsLoaderModel

/** Loads insert ads of one SDK module. */
interface IInsertAdLoader {
    fun loadAd(loaderModel: AdsLoaderModel, callback: IInsertAdLoaderCallback)

    fun release()
}
