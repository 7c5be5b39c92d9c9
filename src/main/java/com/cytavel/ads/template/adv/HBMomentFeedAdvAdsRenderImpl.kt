/*
 * Renders one native ad card inside a FrameLayout that inflates its own layout at construction and
 * returns itself as the view to host. doRenderAdvNativeAds takes only the first ad and fills a
 * blurred background, a close icon, a title and either the still image or the media view. It then
 * hands those views to the native container view and binds the ad last. The close button reports
 * back through the handler protocol given on each render call.
 */
package com.cytavel.ads.template.adv

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.ext.dp2px
import com.cytavel.ads.library_ads_base.core.HLAdvNativeAd
import com.cytavel.hellobikeatlas.R
import com.cytavel.imageloader.ImageStrategy
import com.cytavel.imageloader.constant.Config
import com.cytavel.imageloader.loadUrl
import com.cytavel.imageloader.loadUrlWithStrategy
import kotlinx.android.synthetic.main.hb_layou_moment_feed_adv_ad.view.*

internal class HBMomentFeedAdvAdsRenderImpl @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IHBAdvAdsRender {

  companion object {
    private const val IMG_CLOSE = "https://resource.cdn.example/login_icon_close@3x.png?x-oss-process=image/quality,q_80"
  }

  init {
    LayoutInflater.from(context).inflate(R.layout.hb_layou_moment_feed_adv_ad, this, true)
  }

  override fun getView(): View {
    return this
  }

  // Returns at once on an empty list, leaving any earlier content in place; the rest of the list
  // is never read.
  override fun doRenderAdvNativeAds(
    ads: List<HLAdvNativeAd>,
    creativeBean: HBAdCreativeBean,
    protocol: IHBAdvAdsHandlerProtocol
  ) {
    val ad = ads.getOrNull(0) ?: return
    findViewById<TextView>(R.id.adTvLabel).background = adTvLabelDrawable
    // The background is drawn only when the first image has a non-blank URL; otherwise it keeps
    // whatever it showed before.
    ad.images?.getOrNull(0)?.url?.let {
      if (it.isNotBlank()) {
        ivAdBgImage.loadUrlWithStrategy(it, ImageStrategy.Builder()
          .withScale(Config.SCALE.CENTER_CROP)
          .withBlurRadius(25)
          .build())
      }
    }

    ivAdClose.loadUrl(IMG_CLOSE)
    // Only a mediaType of 3 shows the media view; any other value, including an unknown one, shows
    // the plain image view.
    if (ad.mediaType == 3) {
      ivAdImage.isVisible = false
      hlMediaView.isVisible = true
    } else {
      ivAdImage.isVisible = true
      hlMediaView.isVisible = false
    }
    ivAdClose.setOnClickListener{
      protocol.doCloseAd()
    }
    // A null title still renders as a lone "@".
    tvAdTitle.text = "@${ad.title ?: ""}"
    // The title, image and extra click views are registered with the container before
    // setAdvNativeAd binds the ad.
    hlAdvNativeContainerAdView.addExtClickView(ivAdBgImage)
    hlAdvNativeContainerAdView.setTitleView(tvAdTitle)
    hlAdvNativeContainerAdView.setImageViews(ivAdImage)
    hlAdvNativeContainerAdView.setAdvNativeAd(ad)
  }

  // Built once per view and shared by every render: a plain rectangle with a 1dp white border and
  // a corner radius of zero.
  private val adTvLabelDrawable by lazy {
    GradientDrawable().apply {
      shape = GradientDrawable.RECTANGLE
      setStroke(1f.dp2px.toInt(), Color.parseColor("#FFFFFF"))
      cornerRadius = 0f.dp2px
    }
  }
}
