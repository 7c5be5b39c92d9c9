package com.cytavel.ads.library_ads_base.adapter.splash

import com.cytavel.ads.library_ads_base.core.HLSplashAd
import com.cytavel.ads.library_ads_base.core.IAdRequestListener
import com.cytavel.ads.library_ads_base.core.ReqInfo

/** A third-party SDK's splash ad requester, made by its ISDKModule. */
interface ISplashAdRequestAdapter {
    fun requestDSP(reqInfo: ReqInfo, listener: IAdRequestListener<HLSplashAd>)

    fun release()
}
