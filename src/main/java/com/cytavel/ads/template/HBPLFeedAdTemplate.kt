/*
 * Shows a platform feed ad inside this view group. bindingData reads the out-platform info from
 * the inherited creativeBean and requires the inherited loader to be an IPLFeedAdLoader. It
 * registers this template as that loader's listener, then either attaches the view already held by
 * the loader's current feed ad or requests a new ad sized to this view. The load callbacks attach
 * the returned view, while a failure or a close removes the item.
 */
package com.cytavel.ads.template

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import com.cytavel.ads.adapters.DefaultAdsItemClosedAdapter
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.OutAdPlInfo
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.ext.logd
import com.cytavel.ads.ext.px2dp
import com.cytavel.ads.library_ads_base.core.HLFeedNativeAd
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.platforms.feed.IPLFeedAdLoader
import com.cytavel.ads.platforms.feed.IPLFeedAdLoaderListener
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.type.TemplateType

/**
 * Template that hosts the view of a platform feed ad, reusing a cached view when one exists.
 */
class HBPLFeedAdTemplate @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseTemplate(context, attrs, defStyleAttr), IPLFeedAdLoaderListener,
    ITemplate.IPLAdBannerPreload, ITemplate.IPLAdTemplate {
    override val view: View
        get() = this

    override fun setInsertCLickListener(insertClickListener: ITemplate.InsertClickListener?) {
    }

    override var templateType: TemplateType = TemplateType("_temp_feed_ad_")

    /**
     * A View can have only one parent, so the view is first detached from any other parent and old
     * children are cleared; when it is already a child here, nothing changes.
     */
    private fun checkAdView(adView: View) {
        if (adView.parent != this) {
            (adView.parent as? ViewGroup)?.removeView(adView)
            if (childCount > 0) removeAllViews()
            addView(adView)
        }
    }

    /**
     * Measured pixels are converted to dp for the loader, and a missing slot id is sent as an
     * empty string; results come back through this template's listener callbacks.
     */
    private fun loadFeedAd(plNativeAdLoader: IPLFeedAdLoader, outAdPlInfo: OutAdPlInfo) {
        plNativeAdLoader.loadFeedAd(
            creativeBean,
            px2dp(measuredWidth),
            px2dp(measuredHeight),
            outAdPlInfo.findSlotAdId().orEmpty(),
            this@HBPLFeedAdTemplate
        )
    }

    override fun bindingData(templateBean: TemplateBean?) {
        // Without out-platform info on the creative, nothing is bound.
        val outAdPlInfo = creativeBean?.get_outAdPlInfo() ?: return
        val plNativeAdLoader = plNativeAdLoader
        // Only IPLFeedAdLoader loaders are handled; any other loader leaves the template empty.
        if (plNativeAdLoader !is IPLFeedAdLoader) return
        val lastFeedAd = plNativeAdLoader.getCurrentFeedAd(creativeBean)
        // Registered before any load and also when a cached view is reused, so later callbacks for
        // this creative reach this template.
        plNativeAdLoader.setPLFeedAdLoaderListener(creativeBean, this)

        val adView = lastFeedAd?.ads?.getView()
        if (adView != null) {
            logd(
                "feed 使用缓存View >> ${
                    (adView as? ViewGroup)?.childCount
                } >> ${adView.measuredWidth}:${adView.measuredHeight}}"
            )
            checkAdView(adView)
        } else {
            // Both sizes are 0 before the first layout pass, so the load is queued with post; if
            // either is still 0 when it runs, no ad is requested.
            if (measuredWidth > 0 && measuredHeight > 0) {
                logd("feed loadFeedAd")
                loadFeedAd(plNativeAdLoader, outAdPlInfo)
            } else {
                logd("feed post loadFeedAd")
                post {
                    if (measuredWidth > 0 && measuredHeight > 0) {
                        loadFeedAd(plNativeAdLoader, outAdPlInfo)
                    }
                }
            }
        }
    }

    override fun onAdLoaded(creativeBean: HBAdCreativeBean, result: SuccessResult<HLFeedNativeAd>) {
        // A result without a view is ignored.
        val adView = result.ads.getView() ?: return
        checkAdView(adView)
    }

    override fun onAdFailed(creativeBean: HBAdCreativeBean, code: Int, msg: String) {
        removeItem(creativeBean)
    }

    override fun onAdRenderSuccess(creativeBean: HBAdCreativeBean) {

    }

    override fun onAdShown(creativeBean: HBAdCreativeBean) {

    }

    override fun onAdClick(creativeBean: HBAdCreativeBean) {

    }

    /**
     * Closing removes the item and then reports the close with a DefaultAdsItemClosedAdapter.
     */
    override fun onAdClosed(creativeBean: HBAdCreativeBean) {
        removeItem(creativeBean)
        onTemplateCloseAdClick(DefaultAdsItemClosedAdapter())
    }

    /**
     * Overrides the default of false: it turns true once either a cached or a newly loaded ad view
     * has been added.
     */
    override fun hasLoaded(): Boolean = childCount > 0
}
