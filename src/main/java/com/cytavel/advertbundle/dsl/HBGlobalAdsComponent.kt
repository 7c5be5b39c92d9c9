/*
 * Connects JavaScript calls to one native ad container view. createView builds the
 * HBContainerAdView and stores it. onJSCallComponent reads a method name from the call's arguments
 * and hands both supported names to loadAds. loadAds sets the ad unit id, installs a listener that
 * answers the same proto on load success, load failure and onCallNative, then starts loading.
 * createView must run first, because calls that arrive with no view return without any callback.
 */
package com.cytavel.advertbundle.dsl

import android.content.Context
import android.view.View
import com.cytavel.ads.adapters.IAdsResponseAdapter
import com.cytavel.ads.dataservice.AdsRepository
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.magiccube.v2.customer.IWKGlobalComponentService
import com.cytavel.magiccube.v2.customer.IWKJSCallComponentService
import com.cytavel.magiccube.v2.js.bridges.wk.IJSBridgeProtoWrapper
import org.json.JSONObject

/**
 * 搭建-自定义图层-投放加载组件
 */
class HBGlobalAdsComponent : IWKGlobalComponentService<HBContainerAdView>, IWKJSCallComponentService {

    companion object {

        private const val METHOD_LOAD_ADS = "loadAds"
        private const val METHOD_LOAD_ADS_CACHE_AND_NET = "loadAdsCacheAndNet"
    }

    /**
     * Set by createView, and a later createView replaces it, so JS calls and release act only on
     * the newest view.
     */
    private var adView: HBContainerAdView? = null

    private fun loadAds(ads: HBContainerAdView, args: JSONObject, proto: IJSBridgeProtoWrapper, method: String) {
        val adUnitId = args.optString("adUnitId")
        // optString gives an empty string for a missing key, so this also catches an absent
        // adUnitId; the error uses code -1, and the view is left unchanged.
        if (adUnitId.isNullOrEmpty()) {
            proto.callbackError(-1, "adUnitId 为必填参数!", null)
            return
        }

        ads.adUnitId = adUnitId
        // The listener is replaced on every call, so load callbacks go to the most recent proto
        // only.
        ads.setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener() {
            override fun onAdClicked(view: View, position: Int, creative: HBAdCreativeBean) {
                super.onAdClicked(view, position, creative)
            }

            override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                super.onAdFailedToLoad(errorCode, message)
                proto.callbackError(errorCode, message ?: "投放加载失败", null)
            }

            override fun onAdInnerClick(url: String) {
                super.onAdInnerClick(url)
            }

            override fun onAdInteractiveResult(adapter: IAdsResponseAdapter) {
                super.onAdInteractiveResult(adapter)
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                proto.callbackSuccess(null)
            }

            override fun onCallNative(params: Map<String, Any?>) {
                super.onCallNative(params)
                // Passes the native parameters to JS as a JSONObject under the event name
                // onCallNative.
                proto.callbackMethod("onCallNative", JSONObject(params))
            }
        })
        when (method) {
            METHOD_LOAD_ADS -> {
                ads.loadAdAndCache()
            }
            METHOD_LOAD_ADS_CACHE_AND_NET -> {
                // Cached creatives are shown first only when the repository has some for this
                // unit; loadAdAndCache is then called regardless, just as in the loadAds branch.
                if (AdsRepository.hasCache(adUnitId)) {
                    ads.loadCacheAd()
                }
                ads.loadAdAndCache()
            }
        }
    }

    override fun createView(context: Context): HBContainerAdView {
        return HBContainerAdView(context).also {
            adView = it
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    override fun onJSCallComponent(proto: IJSBridgeProtoWrapper) {
        val ads = adView ?: return
        val args = proto.getArgs()
        // args may be null, which makes method null so that the check below reports it.
        val method = args?.optString("method")
        if (method.isNullOrEmpty()) {
            proto.callbackError(-1, "method 为必填参数!", null)
            return
        }
        when (method) {
            METHOD_LOAD_ADS, METHOD_LOAD_ADS_CACHE_AND_NET -> {
                args?.let { loadAds(ads, it, proto, method) }
            }
            else -> {
                // Unknown names are echoed back in the error with code -1.
                proto.callbackError(-1, "$method 不支持!", null)
            }
        }
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
    }

    override fun release() {
        super.release()
        // Releases the stored view, if one was created, after the superclass hook.
        adView?.release()
    }

    override fun render(data: Any?, scopeData: Any?, scopeIndex: Int) {
        super.render(data, scopeData, scopeIndex)
    }
}
