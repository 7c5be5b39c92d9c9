/*
 * Loads one feed ad for a placement ID through a request adapter obtained from SDKModuleConfig and
 * reuses that adapter across loads. It relays the adapter's results and ad events to the most
 * recent caller's callback. A loading flag is set before requestDSP and cleared only in
 * onRequestEnd, so overlapping load calls return early but still replace the callback. onResume
 * and release go straight to the stored adapter and do nothing before one has been found.
 */
package com.cytavel.ads.library_ads_thirdcore.feed

import android.app.Activity
import com.cytavel.ads.library_ads_base.adapter.HBAdSlot
import com.cytavel.ads.library_ads_base.adapter.feed.IFeedAdLoader
import com.cytavel.ads.library_ads_base.adapter.feed.IFeedAdLoaderCallback
import com.cytavel.ads.library_ads_base.adapter.feed.IFeedAdRequestAdapter
import com.cytavel.ads.library_ads_base.core.HLFeedNativeAd
import com.cytavel.ads.library_ads_base.core.IFeedAdRequestListener
import com.cytavel.ads.library_ads_base.core.ReqInfo
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.library_ads_base.ext.tryCatch
import com.cytavel.ads.library_ads_base.utils.Tracker
import com.cytavel.ads.library_ads_thirdcore.SDKModuleConfig

class HLFeedAdLoaderImpl(private val activity: Activity, private val plID: String) :
    IFeedAdLoader {

    private var callback: IFeedAdLoaderCallback? = null
    private var hasLoading: Boolean = false

    private var requestAdapter: IFeedAdRequestAdapter? = null
    private var currentSuccessResult:SuccessResult<HLFeedNativeAd>?=null
    override fun getLoadedSuccessResult(): SuccessResult<HLFeedNativeAd>? {
        return currentSuccessResult
    }

    override fun load(adSlot: HBAdSlot, callback: IFeedAdLoaderCallback) {
        // The callback is replaced before the in-progress check, so a second load during a request
        // sends that request's results to the newer callback without starting another request.
        this.callback = callback

        if (hasLoading) {
            return
        }

        // An adapter from an earlier load is reused; the module lookup runs only while none is
        // stored.
        val instance: IFeedAdRequestAdapter? =
            requestAdapter ?: SDKModuleConfig.getIModule(plID)?.createFeedAdRequester(activity)


        val requestInfo = ReqInfo.Builder().apply {
            setPlId(this@HLFeedAdLoaderImpl.plID)
        }.build(adSlot)

        // With no adapter, failure is reported with code -1000 and hasLoading stays false, so a
        // later load can retry the lookup.
        if (instance == null) {
            tryCatch {
                callback.onAdFailed(-1000, "$plID 不存在!")
            }
            return
        }

        hasLoading = true
        requestAdapter = instance

        instance.requestDSP(requestInfo, object : IFeedAdRequestListener<HLFeedNativeAd> {

            // Kept per request so that show, click and close events reach this request's ad, while
            // currentSuccessResult holds the loader-wide latest result.
            private var successResult: SuccessResult<HLFeedNativeAd>? = null

            override fun onRequestSuccess(reqResult: SuccessResult<HLFeedNativeAd>) {
                Tracker.onAdLoaded()
                currentSuccessResult=reqResult
                successResult = reqResult
                tryCatch {
                    this@HLFeedAdLoaderImpl.callback?.onAdLoaded(reqResult)
                }
            }

            override fun onRequestFailed(code: Int, msg: String) {
                Tracker.onAdLoadFailed()
                tryCatch {

                    this@HLFeedAdLoaderImpl.callback?.onAdFailed(code, msg)
                }
            }

            // If the adapter never calls this, hasLoading stays true and every later load returns
            // early.
            override fun onRequestEnd() {
                hasLoading = false
            }

            override fun onAdRenderSuccess() {
                tryCatch {
                    this@HLFeedAdLoaderImpl.callback?.onAdRenderSuccess()
                }
            }

            override fun onAdShown() {
                successResult?.ads?.adResultAdapter?.onAdShowed()

                tryCatch {
                    this@HLFeedAdLoaderImpl.callback?.onAdShown()
                }
            }


            override fun onAdClick() {
                successResult?.ads?.adResultAdapter?.onAdClick()
                tryCatch {
                    this@HLFeedAdLoaderImpl.callback?.onAdClick()
                }
            }


            override fun onAdClosed() {
                successResult?.ads?.adResultAdapter?.onAdClose()
                tryCatch {
                    this@HLFeedAdLoaderImpl.callback?.onAdClosed()
                }
            }
        })

    }

    override fun onResume() {
        requestAdapter?.onResume()
    }

    override fun release() {
        requestAdapter?.release()
    }

}
