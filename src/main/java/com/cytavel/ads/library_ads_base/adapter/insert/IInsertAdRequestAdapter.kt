package com.cytavel.ads.library_ads_base.adapter.insert

import com.cytavel.ads.library_ads_base.core.HLInsertAd
import com.cytavel.ads.library_ads_base.core.IAdRequestListener
import com.cytavel.ads.library_ads_base.core.ReqInfo

/** A third-party SDK's insert ad requester, made by its ISDKModule. */
interface IInsertAdRequestAdapter {
    fun requestDSP(reqInfo: ReqInfo, listener: IAdRequestListener<HLInsertAd>)

    fun release()
}
