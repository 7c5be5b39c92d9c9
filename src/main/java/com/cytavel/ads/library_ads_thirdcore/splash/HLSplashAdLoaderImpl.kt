package com.cytavel.ads.library_ads_thirdcore.splash

import android.app.Activity

import com.cytavel.ads.library_ads_base.adapter.AdsLoaderModel
import com.cytavel.ads.library_ads_base.adapter.splash.ISplashAdLoader
import com.cytavel.ads.library_ads_base.adapter.splash.ISplashAdLoaderCallback
import com.cytavel.ads.library_ads_base.adapter.splash.ISplashAdRequestAdapter
import com.cytavel.ads.library_ads_base.core.HLSplashAd
import com.cytavel.ads.library_ads_base.core.IAdRequestListener
import com.cytavel.ads.library_ads_base.core.ReqInfo
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.library_ads_base.ext.tryCatch
import com.cytavel.ads.library_ads_thirdcore.SDKModuleConfig

/** Loads the model's first slot through the SDK module registered for plID. */
class HLSplashAdLoaderImpl(private val activity: Activity, private val plID: String) :
    ISplashAdLoader {

    private var requestAdapter: ISplashAdRequestAdapter? = null

    override fun loadAd(loaderModel: AdsLoaderModel, callback: ISplashAdLoaderCallback) {
        val adSlot = loaderModel.singleHBAdSlot
        if (adSlot == null) {
            tryCatch { callback.onAdFailed(18, "数据异常", null) }
            return
        }
        val netAdapter = SDKModuleConfig.getIModule(plID)?.createSplashAdRequester(activity)
        if (netAdapter == null) {
            tryCatch { callback.onAdFailed(-1000, "$plID 不存在!", null) }
            return
        }
        requestAdapter = netAdapter
        val req = ReqInfo.Builder().setPlId(plID).build(adSlot)
        netAdapter.requestDSP(req, object : IAdRequestListener<HLSplashAd> {
            private var successResult: SuccessResult<HLSplashAd>? = null

            override fun onRequestSuccess(success: SuccessResult<HLSplashAd>) {
                successResult = success
                tryCatch { callback.onAdLoaded(success, null) }
            }

            override fun onRequestFailed(code: Int, msg: String) {
                tryCatch { callback.onAdFailed(code, msg, null) }
            }

            override fun onRequestEnd() {
            }

            override fun onAdShown() {
                successResult?.ads?.splashAdInteractionListener?.onAdShow()
            }

            override fun onAdClick() {
                successResult?.ads?.splashAdInteractionListener?.onAdClick()
            }

            override fun onAdClosed() {
                // The request listener carries no close type; 0 is a plain close.
                successResult?.ads?.splashAdInteractionListener?.onAdClose(0)
            }
        })
    }

    override fun onDestroy() {
        requestAdapter?.release()
    }
}
