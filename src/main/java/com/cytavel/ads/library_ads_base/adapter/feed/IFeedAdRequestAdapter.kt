package com.cytavel.ads.library_ads_base.adapter.feed

import com.cytavel.ads.library_ads_base.core.HLFeedNativeAd
import com.cytavel.ads.library_ads_base.core.IFeedAdRequestListener
import com.cytavel.ads.library_ads_base.core.ReqInfo

/** A third-party SDK's feed requester, made by its ISDKModule. */
interface IFeedAdRequestAdapter {
    fun requestDSP(reqInfo: ReqInfo, listener: IFeedAdRequestListener<HLFeedNativeAd>)

    fun onResume()

    fun release()
}
