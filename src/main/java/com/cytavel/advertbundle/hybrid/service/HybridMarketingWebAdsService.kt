/*
 * A JavaScript bridge service that lets a web page show a banner ad at the bottom of its WebView,
 * set the banner's background colour and hide it. Each bridge method first checks that the host
 * activity is alive and that a cached A/B test result counts as a hit; that result is worked out
 * once and kept in abTestHit. loadBannerAds parses the call's JSON model, then configures and
 * loads one HBContainerAdView that is reused across calls. It reports load success or failure back
 * through the call's callbackId, and attaches the view beside the WebView only if the view has no
 * parent yet. onDestroy releases the banner and drops the reference.
 */
package com.cytavel.advertbundle.hybrid.service

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.dalbelio.hybrid.host.HybridHost
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.utils.JsonUtils
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.advertbundle.interact.bridges.JSONObjectWrapper
import com.cytavel.magiccube.parser.engine.ColorParser
import java.util.HashMap
import java.util.concurrent.atomic.AtomicInteger

@HybridService(name = "cytavel/marketing/ads")
class HybridMarketingWebAdsService : BaseHybridService() {

    /**
     * The one banner that every load call reuses and that the colour and hide calls target; it is
     * null until the first load and again after onDestroy.
     */
    private var bannerView: HBContainerAdView? = null
    // -1 未判断，1 命中，0 未命中
    private val abTestHit = AtomicInteger(-1)

    /**
     * Resolves the A/B flag once: compareAndSet(-1, …) lets only the first decision stick, so
     * racing callers cannot overwrite it. Any exception while reading the cache counts as a miss
     * (0), and later calls just read the stored value.
     */
    private fun checkMatch(context: Context): Boolean {
        if (abTestHit.get() == -1) {
            kotlin.runCatching {
                val hbAbTest = CytaVelAbTest.getInstance()
                val abTestResult = hbAbTest.getAbTestCacheResultWithId(context, "", "")
                if (abTestResult.versionID == "") {
                    abTestHit.compareAndSet(-1, 1)
                } else {
                    abTestHit.compareAndSet(-1, 0)
                }
            }.onFailure {
                abTestHit.compareAndSet(-1, 0)
            }
        }
        return abTestHit.get() == 1
    }


    @HybridMethod
    fun loadBannerAds(jsCallProto: JsCallProto) {
        // With no activity, or one that is finishing or destroyed, the call returns without any JS
        // callback, so the page gets no answer.
        val activity = activity ?: return
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        // Unlike the other bridge methods, a failed A/B check here is reported to the page as a
        // failure.
        if (!checkMatch(activity)) {
            jsCallbackHandler.callbackFail(JSONObjectWrapper(), "", jsCallProto.callbackId)
            return
        }
        // A model that fails to parse becomes an empty map, so bad JSON and an empty object both
        // end in the same failure callback below.
        val paramsModel = kotlin.runCatching {
            JsonUtils.fromJson<Map<*, *>>(jsCallProto.model, Map::class.java)
        }.getOrNull() ?: HashMap<Any, Any>()
        if (paramsModel.isNullOrEmpty()) {
            jsCallbackHandler.callbackFail(JSONObjectWrapper(), "", jsCallProto.callbackId)
            return
        }
        val adUnitId = paramsModel.get("") as? String
        if (adUnitId.isNullOrEmpty()) {
            jsCallbackHandler.callbackFail(JSONObjectWrapper(), "", jsCallProto.callbackId)
            return
        }
        // Optional extras passed straight to loadAd; a missing or non-map value gives null.
        val params = paramsModel.get("extras") as? Map<String, String>
        // Reusing the existing banner means repeated calls reload the same view and replace its
        // listener, so only the latest call's callbackId gets answered.
        val adView = this.bannerView ?: HBContainerAdView(activity)
        adView.setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener() {
            override fun onAdClicked(view: View, position: Int, creativeBean: HBAdCreativeBean) {
                super.onAdClicked(view, position, creativeBean)
            }

            override fun onAdFailedToLoad(errorCode: Int, msg: String?) {
                super.onAdFailedToLoad(errorCode, msg)
                // Both load callbacks skip all work once the activity is finishing or destroyed,
                // so no view change or JS callback happens after the page has gone.
                if (activity.isFinishing || activity.isDestroyed) {
                    return
                }
                adView.isGone = true

                val data = JSONObjectWrapper().apply {
                    put("", adUnitId)
                }
                // The failure text joins the error code and message as "code, msg", after the
                // banner has been hidden.
                jsCallbackHandler.callbackFail(data, "$errorCode, $msg", jsCallProto.callbackId)
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                if (activity.isFinishing || activity.isDestroyed) {
                    return
                }
                val data = JSONObjectWrapper().apply {
                    put("", adUnitId)
                }
                adView.isVisible = true
                jsCallbackHandler.callbackOk(data, jsCallProto.callbackId)
            }
        })
        adView.setAdUnitId(adUnitId)
        adView.loadAd(params)
        // Stored after loadAd so that later notifyBackgroundChanged and hideBannerAds calls can
        // find the banner.
        this.bannerView = adView

        // Any exception while getting the WebView or adding the view is swallowed; the ad still
        // loads but may not appear on screen.
        kotlin.runCatching {
            val webView = this.webView.getWebkitWebView()
            val viewParent = webView?.getParent()
            // This return leaves loadBannerAds itself, so a reused banner that already has a
            // parent is not added a second time.
            if (adView.parent is ViewGroup) {
                return
            }
            if (viewParent is ViewGroup) {
                // Only FrameLayout and RelativeLayout parents are handled. In both, the banner is
                // full width (-1), wrap-content height (-2) and pinned to the bottom centre; any
                // other parent leaves the banner unattached.
                if (viewParent is FrameLayout) {
                    viewParent.addView(adView, FrameLayout.LayoutParams(-1, -2).apply {
                        gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                    })
                } else if (viewParent is RelativeLayout) {
                    viewParent.addView(adView, RelativeLayout.LayoutParams(-1, -2).apply {
                        addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                        addRule(RelativeLayout.CENTER_HORIZONTAL)
                    })
                }
            }
        }
    }


    /**
     * No callback is sent on any path; a missing banner, a missing key or a colour that fails to
     * parse is silently ignored.
     */
    @HybridMethod
    fun notifyBackgroundChanged(jsCallProto: JsCallProto) {
        val activity = activity ?: return
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        if (!checkMatch(activity)) {
            return
        }
        val paramsModel = kotlin.runCatching {
            JsonUtils.fromJson<Map<*, *>>(jsCallProto.model, Map::class.java)
        }.getOrNull() ?: HashMap<Any, Any>()
        if (paramsModel.isNullOrEmpty()) {
            return
        }
        kotlin.runCatching {
            // The return exits the whole method when backgroundColor is absent or is not a string.
            val bgColor = paramsModel.get("backgroundColor") as? String ?: return
            bannerView?.setBackgroundColor(ColorParser.parseColor(bgColor))
        }
    }


    /**
     * Hides the banner without releasing it, so a later loadBannerAds reuses the view and shows it
     * again once it loads.
     */
    @HybridMethod
    fun hideBannerAds(jsCallProto: JsCallProto) {
        val activity = activity ?: return
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        if (!checkMatch(activity)) {
            return
        }
        bannerView?.isGone = true
    }

    override fun onCreate(hybridHost: HybridHost) {
        super.onCreate(hybridHost)
    }

    override fun onDestroy() {
        super.onDestroy()
        bannerView?.release()
        bannerView = null
    }
}
