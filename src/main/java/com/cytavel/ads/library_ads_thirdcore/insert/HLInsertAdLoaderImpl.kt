package com.cytavel.ads.library_ads_thirdcore.insert

import android.app.Activity

import com.cytavel.ads.library_ads_base.adapter.AdsLoaderModel
import com.cytavel.ads.library_ads_base.adapter.insert.IInsertAdLoader
import com.cytavel.ads.library_ads_base.adapter.insert.IInsertAdLoaderCallback
import com.cytavel.ads.library_ads_base.adapter.insert.IInsertAdRequestAdapter
import com.cytavel.ads.library_ads_base.core.HLInsertAd
import com.cytavel.ads.library_ads_base.core.IAdRequestListener
import com.cytavel.ads.library_ads_base.core.ReqInfo
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.library_ads_base.ext.tryCatch
import com.cytavel.ads.library_ads_thirdcore.SDKModuleConfig

/** Loads the model's first slot through the SDK module registered for plID. */
class HLInsertAdLoaderImpl(private val activity: Activity, private val plID: String) :
    IInsertAdLoader {

    private var requestAdapter: IInsertAdRequestAdapter? = null

    override fun loadAd(loaderModel: AdsLoaderModel, callback: IInsertAdLoaderCallback) {
        val adSlot = loaderModel.singleHBAdSlot
        if (adSlot == null) {
            tryCatch { callback.onAdFailed(18, "数据异常", null) }
            return
        }
        val netAdapter =
            requestAdapter ?: SDKModuleConfig.getIModule(plID)?.createInsertAdRequester(activity)
        if (netAdapter == null) {
            tryCatch { callback.onAdFailed(-1000, "$plID 不存在!", null) }
            return
        }
        requestAdapter = netAdapter
        val req = ReqInfo.Builder().setPlId(plID).build(adSlot)
        netAdapter.requestDSP(req, object : IAdRequestListener<HLInsertAd> {
            private var successResult: SuccessResult<HLInsertAd>? = null

            override fun onRequestSuccess(success: SuccessResult<HLInsertAd>) {
                successResult = success
                tryCatch { callback.onAdLoaded(success, null) }
            }

            override fun onRequestFailed(code: Int, msg: String) {
                tryCatch { callback.onAdFailed(code, msg, null) }
            }

            override fun onRequestEnd() {
            }

            override fun onAdShown() {
                successResult?.ads?.interactionListener?.onAdShow()
            }

            override fun onAdClick() {
                successResult?.ads?.interactionListener?.onAdClick()
            }

            override fun onAdClosed() {
                successResult?.ads?.interactionListener?.onAdClose()
            }
        })
    }

    override fun release() {
        requestAdapter?.release()
    }
}
