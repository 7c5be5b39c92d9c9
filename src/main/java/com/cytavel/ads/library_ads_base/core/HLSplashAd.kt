package com.cytavel.ads.library_ads_base.core

import com.cytavel.ads.library_ads_base.adapter.splash.ISplashAdInteractionListener

/** A loaded third-party splash ad; its SDK reports shows, clicks and closes to the listener. */
class HLSplashAd {
    var splashAdInteractionListener: ISplashAdInteractionListener? = null
}
