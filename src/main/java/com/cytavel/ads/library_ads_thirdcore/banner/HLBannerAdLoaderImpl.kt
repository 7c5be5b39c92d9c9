/*
 * Loads a banner ad for one placement ID through a request adapter from SDKModuleConfig, and
 * passes the adapter's request and display events on to the caller's callback. The adapter is
 * created by the first load that finds a module, then reused by later loads, release and onResume.
 * A loading flag is set before the request and cleared in onRequestEnd, so overlapping loads are
 * dropped. Each request's listener keeps its own success result and uses it to route show, close
 * and click events.
 */
package com.cytavel.ads.library_ads_thirdcore.banner

import android.app.Activity

import com.cytavel.ads.library_ads_base.adapter.HBAdSlot
import com.cytavel.ads.library_ads_base.adapter.banner.IBannerAdLoader
import com.cytavel.ads.library_ads_base.adapter.banner.IBannerAdLoaderCallback
import com.cytavel.ads.library_ads_base.adapter.banner.IBannerAdRequestAdapter
import com.cytavel.ads.library_ads_base.core.HLNativeAd
import com.cytavel.ads.library_ads_base.core.IAdRequestListener
import com.cytavel.ads.library_ads_base.core.ReqInfo
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.library_ads_base.ext.tryCatch
import com.cytavel.ads.library_ads_base.utils.Tracker
import com.cytavel.ads.library_ads_thirdcore.SDKModuleConfig

class HLBannerAdLoaderImpl(private val activity: Activity, private val plID: String) :
    IBannerAdLoader {

    private var requestAdapter: IBannerAdRequestAdapter? = null
    var callback: IBannerAdLoaderCallback? = null
    /**
     * True from just before requestDSP until the adapter calls onRequestEnd; while it is true,
     * load only replaces the callback.
     */
    private var hasLoading: Boolean = false
    private var currentSuccessResult: SuccessResult<HLNativeAd>? = null

    override fun getLoadedSuccessResult(): SuccessResult<HLNativeAd>? {
        return currentSuccessResult
    }

    override fun release() {
        requestAdapter?.release()
    }

    override fun onResume() {
        requestAdapter?.onResume()
    }

    override fun load(adSlot: HBAdSlot, callback: IBannerAdLoaderCallback) {
        // Stored before the loading check, so a load made during a pending request redirects that
        // request's results to this callback.
        this.callback = callback
        if (hasLoading) {
            return
        }
        val builder = ReqInfo.Builder()
        builder.setPlId(plID)
        val req = builder.build(adSlot)
        val netAdapter =
            requestAdapter ?: SDKModuleConfig.getIModule(plID)?.createBannerAdRequester(activity)
        // When no module exists for plID, the failure is reported with code -1000 and hasLoading
        // stays false, so a later load can try again.
        if (netAdapter == null) {
            tryCatch { this.callback?.onAdFailed(-1000, "$plID 不存在!") }
            return
        }

        requestAdapter = netAdapter
        hasLoading = true
        netAdapter.requestDSP(req, object : IAdRequestListener<HLNativeAd> {
            // Held per request, unlike currentSuccessResult, which any later success overwrites.
            private var successResult: SuccessResult<HLNativeAd>? = null


            override fun onRequestEnd() {
                hasLoading = false
            }

            override fun onRequestFailed(code: Int, msg: String) {
                Tracker.onAdLoadFailed()
                tryCatch {
                    this@HLBannerAdLoaderImpl.callback?.onAdFailed(code, msg)
                }

            }

            override fun onRequestSuccess(success: SuccessResult<HLNativeAd>) {
                currentSuccessResult = success
                this.successResult = success
                Tracker.onAdLoaded()
                tryCatch { this@HLBannerAdLoaderImpl.callback?.onAdLoaded(success) }
            }

            override fun onAdShown() {
                // Show, close and click go to the ad's result adapter first, then to the callback;
                // before any success they reach only the callback.
                this.successResult?.ads?.adResultAdapter?.onAdShowed()
                tryCatch { this@HLBannerAdLoaderImpl.callback?.onAdShown() }
            }

            override fun onAdClosed() {
                this.successResult?.ads?.adResultAdapter?.onAdClose()
                tryCatch { this@HLBannerAdLoaderImpl.callback?.onAdClosed() }
            }

            override fun onAdClick() {
                this.successResult?.ads?.adResultAdapter?.onAdClick()
                tryCatch { this@HLBannerAdLoaderImpl.callback?.onAdClick() }
            }

        })
    }

}
