/*
 * Renders the first native ad in a list into the home banner layout. It shows either a static
 * image or a media view depending on the media type, fills in the title and description text,
 * loads the close and go icons, and gives the label a bordered background. All three constructors
 * chain into the last one, which inflates the layout into this view, so every findViewById call in
 * doRenderAdvNativeAds depends on that inflation. The close icon forwards taps to the handler
 * protocol. The whole view, the title and the image are registered with the content ad view before
 * the ad is bound to it.
 */
package com.cytavel.ads.template.adv

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.ext.getDp2px
import com.cytavel.ads.library_ads_base.core.HLAdvNativeAd
import com.cytavel.ads.library_ads_base.core.HLAdvNativeContentAdView
import com.cytavel.ads.library_ads_base.core.HLMediaView
import com.cytavel.hellobikeatlas.R
import com.cytavel.imageloader.loadUrl

/**
 * 首页Banner广告位模版
 */
class HBHomeBannerAdvAdsRenderImpl : FrameLayout, IHBAdvAdsRender {

    companion object {
        private const val IMG_CLOSE = "https://cdn.example/resource/16215/ipfsGE_O0M.png?x-oss-process=image/format,webp"
        private const val IMG_GO = "https://cdn.example/resource/16215/ePeCPZ_J5i.png?x-oss-process=image/format,webp"
    }

    override fun getView(): View = this

    /**
     * Created on first use and reused on every later render: a 1dp grey stroke with 4dp corners,
     * both converted from dp to pixels.
     */
    private val adTvLabelDrawable: GradientDrawable by lazy {
        GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setStroke(1f.getDp2px().toInt(), Color.parseColor("#D3DAE0"))
            cornerRadius = 4f.getDp2px()
        }
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Inflating with attachToRoot set to true adds the layout's views as children of this
     * FrameLayout, so getView returns the whole template.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.hb_layou_home_banner_adv_ad, this, true)
    }

    override fun doRenderAdvNativeAds(ads: List<HLAdvNativeAd>, creativeBean: HBAdCreativeBean, protocol: IHBAdvAdsHandlerProtocol) {
        // Only the first ad is shown; an empty list returns before any view is changed or bound.
        val adv = ads.getOrNull(0) ?: return
        findViewById<TextView>(R.id.adTvLabel).background = adTvLabelDrawable
        findViewById<ImageView>(R.id.ivAdClose).loadUrl(IMG_CLOSE)
        findViewById<ImageView>(R.id.ivAdGo).loadUrl(IMG_GO)
        // mediaType 3: video
        if (adv.mediaType == 3) {
            findViewById<ImageView>(R.id.ivAdImage).visibility = View.GONE
            findViewById<HLMediaView>(R.id.hlMediaView).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.ivAdImage).visibility = View.VISIBLE
            findViewById<HLMediaView>(R.id.hlMediaView).visibility = View.GONE
        }
        findViewById<ImageView>(R.id.ivAdClose)
            .setOnClickListener {
                protocol.doCloseAd()
            }
        // A null title or description becomes an empty string.
        findViewById<TextView>(R.id.tvAdTitle).text = adv.title.orEmpty()
        findViewById<TextView>(R.id.tvAdContent).text = adv.desc.orEmpty()
        // The whole template is added as an extra click view, then the title and image views are
        // registered, and the ad is bound last, after all of them.
        findViewById<HLAdvNativeContentAdView>(R.id.hlAdvNativeContainerAdView).addExtClickView(this)
        findViewById<HLAdvNativeContentAdView>(R.id.hlAdvNativeContainerAdView).setTitleView(findViewById<TextView>(R.id.tvAdTitle))
        findViewById<HLAdvNativeContentAdView>(R.id.hlAdvNativeContainerAdView).setImageViews(arrayOf(findViewById(R.id.ivAdImage)))
        findViewById<HLAdvNativeContentAdView>(R.id.hlAdvNativeContainerAdView).setAdvNativeAd(adv)
    }
}
