package com.cytavel.ads.library_ads_base.adapter.splash

import com.cytavel.ads.library_ads_base.adapter.AdsLoaderModel

/** Loads splash ads of one SDK module. */
interface ISplashAdLoader {
    fun loadAd(loaderModel: AdsLoaderModel, callback: ISplashAdLoaderCallback)

    fun onDestroy()
}
