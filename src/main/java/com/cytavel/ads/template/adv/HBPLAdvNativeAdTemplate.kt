/*
 * Hosts a platform native ad in a feed template and reports its shows, clicks and render failures.
 * bindingData fetches a render from the bound manager and caches it. It mounts the render's view
 * as the only child, then draws the loader's cached ad or asks the loader to fetch one sized to
 * this view. Loader callbacks arrive through onAdLoaded and onAdFailed. The render calls back into
 * doCloseAd when the user closes the ad.
 */
package com.cytavel.ads.template.adv

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.cytavel.ads.adapters.DefaultAdsItemClosedAdapter
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.ext.px2dp
import com.cytavel.ads.library_ads_base.core.HLAdvNativeAd
import com.cytavel.ads.library_ads_base.core.IOnNativeAdListener
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.platforms.adv.IPLAdvNativeAdLoader
import com.cytavel.ads.platforms.adv.IPLAdvNativeAdLoaderListener
import com.cytavel.ads.platforms.thirdTrackParam
import com.cytavel.ads.reporter.ExtendParams
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.manager.HBNativeUnifiedAdManager
import com.cytavel.ads.template.type.TemplateType

class HBPLAdvNativeAdTemplate @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : BaseTemplate(context, attrs, defStyleAttr), IPLAdvNativeAdLoaderListener,
  ITemplate.IPLAdBannerPreload,
  ITemplate.IPLAdTemplate, IHBAdvAdsHandlerProtocol, IHBNativeUnifiedAd {

  /**
   * Set through bindHBNativeUnifiedAdManager; it must be bound before the first bindingData, or no
   * render can be found and binding does nothing.
   */
  private var hbNativeUnifiedAdManager: HBNativeUnifiedAdManager? = null
  private var hbAdvAdsRender: IHBAdvAdsRender? = null
  private var nativeAd: HLAdvNativeAd? = null

  override var templateType = TemplateType("temp_native_unified")

  /**
   * The ad is tagged with this template and given a listener that turns its show and click events
   * into tracker reports. This happens before the render runs, so those events are wired even if
   * rendering throws.
   */
  private fun doRenderAdvNativeAds(ads: List<HLAdvNativeAd>, creativeBean: HBAdCreativeBean) {
    val ad = ads.getOrNull(0) ?: return
    nativeAd = ad
    ad.weakTag = this
    ad.nativeAdListener = object : IOnNativeAdListener {
      override fun onAdShow() {
        this@HBPLAdvNativeAdTemplate.onAdShow(creativeBean)
      }

      override fun onAdClick() {
        this@HBPLAdvNativeAdTemplate.onAdClick(creativeBean)
      }

      override fun onAdError(code: Int, msg: String?) {
      }

    }
    val render = hbAdvAdsRender
    // Any Throwable from the render is caught and does not spread. It is reported as an exception
    // carrying its message and the creative's third partner.
    try {
      render?.doRenderAdvNativeAds(ads, creativeBean, this)
    } catch (e: Throwable) {
      e.printStackTrace()
      val thirdPartner = creativeBean.thirdPartner
      val params = ExtendParams().apply {
        busInfo = creativeBean.thirdTrackParam()
      }
      mITracker?.reportException(
        creativeBean,
        17,
        "msg: ${e.message ?: ""} thirdPartner: $thirdPartner",
        params
      )
    }
  }

  override fun bindHBNativeUnifiedAdManager(hbNativeUnifiedAdManager: HBNativeUnifiedAdManager?) {
    this.hbNativeUnifiedAdManager = hbNativeUnifiedAdManager
  }

  override fun bindingData(templateBean: TemplateBean?) {
    val creativeBean = creativeBean ?: return
    val info = creativeBean._outAdPlInfo ?: return
    // The render is fetched once, by the template's usage scenario, and reused on rebinds; if none
    // is found, nothing is mounted or loaded.
    var render = hbAdvAdsRender
    if (render == null) {
      render = hbNativeUnifiedAdManager?.getRender(context, templateBean?.ext?.usageScenario)
      if (render == null) {
        return
      }
    }
    this.hbAdvAdsRender = render
    val plNativeAdLoader = plNativeAdLoader
    // When the loader is not an IPLAdvNativeAdLoader, binding stops here, after the render has
    // been cached but before its view is attached.
    if (plNativeAdLoader !is IPLAdvNativeAdLoader) return
    plNativeAdLoader.setPLAdvNativeAdLoaderListener(creativeBean, this)
    val result = plNativeAdLoader.getCurrentAdvNativeAd(creativeBean)
    val ads = result?.ads
    val view = render.getView()
    // The render view is re-added unless it is already this template's first child. It is first
    // detached from any old parent, because Android rejects adding a view that still has a parent.
    if (view.parent != this || getChildAt(0) != view) {
      removeAllViews()
      (view.parent as? ViewGroup)?.removeView(view)
      addView(
        view,
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
      )
    }
    if (ads != null && ads.isNotEmpty()) {
      doRenderAdvNativeAds(ads, creativeBean)
    } else {
      plNativeAdLoader.setPLAdvNativeAdLoaderListener(creativeBean, this)
      // The request size comes from the measured size passed through px2dp, so an unmeasured view
      // waits for its first global layout. The listener removes itself before loading, so only one
      // load is sent.
      if (measuredWidth > 0 && measuredHeight > 0) {
        plNativeAdLoader.loadAdvNativeAd(
          creativeBean,
          measuredWidth.px2dp(),
          measuredHeight.px2dp(),
          info.findSlotAdId() ?: "",
        )
      } else {
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
          override fun onGlobalLayout() {
            viewTreeObserver.removeOnGlobalLayoutListener(this)
            plNativeAdLoader.loadAdvNativeAd(
              creativeBean,
              measuredWidth.px2dp(),
              measuredHeight.px2dp(),
              info.findSlotAdId() ?: "",
            )
          }
        })
      }
    }
  }

  override fun onAdLoaded(creativeBean: HBAdCreativeBean, result: SuccessResult<List<HLAdvNativeAd>>) {
    doRenderAdvNativeAds(result.ads, creativeBean)
  }

  override fun onAdFailed(creativeBean: HBAdCreativeBean, code: Int, msg: String) {
    // A failed load removes this creative's item from the feed.
    this.removeItem(creativeBean)
  }

  override val view: View
    get() = this

  /**
   * True only when a view is mounted and the stored ad is still tagged with this template. Another
   * template that renders the same ad retags it, so this one then reports false.
   */
  override fun hasLoaded(): Boolean {
    if (childCount > 0) {
      return nativeAd?.weakTag == this
    }
    return false
  }

  /**
   * Called by the render's close button: it removes the item, then reports the close through a
   * default adapter.
   */
  override fun doCloseAd() {
    removeItem(creativeBean)
    onTemplateCloseAdClick(DefaultAdsItemClosedAdapter())
  }

  override fun setInsertCLickListener(insertClickListener: ITemplate.InsertClickListener?) {}

  /**
   * Click, close and show reports all use repeatable, non-realtime reporting that carries the
   * creative's third-party track parameters.
   */
  protected fun onAdClick(creativeBean: HBAdCreativeBean) {
    mITracker?.reportClick(creativeBean, ExtendParams().apply {
      isReportOnce = false
      isRealTime = false
      busInfo = creativeBean.thirdTrackParam()
    })
  }

  protected fun onAdClosed(creativeBean: HBAdCreativeBean) {
    mITracker?.reportFeedback(creativeBean, ExtendParams().apply {
      isReportOnce = false
      isRealTime = false
      isReportFeedback = false
      busInfo = creativeBean.thirdTrackParam()
    })
  }

  protected fun onAdShow(creativeBean: HBAdCreativeBean) {
    mITracker?.reportThirdShow(creativeBean, ExtendParams().apply {
      isReportOnce = false
      isRealTime = false
      busInfo = creativeBean.thirdTrackParam()
    })
  }

}
