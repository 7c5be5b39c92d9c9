package com.cytavel.ads.library_ads_base.adapter.adv

import com.cytavel.ads.library_ads_base.core.HLAdvNativeAd
import com.cytavel.ads.library_ads_base.core.IAdRequestListener
import com.cytavel.ads.library_ads_base.core.ReqInfo

/** A third-party SDK's native (self-rendered) ad requester, made by its ISDKModule. */
interface IAdvAdRequestAdapter {
    fun requestDSP(reqInfo: ReqInfo, listener: IAdRequestListener<MutableList<HLAdvNativeAd>?>)

    fun onResume()

    fun release()
}
