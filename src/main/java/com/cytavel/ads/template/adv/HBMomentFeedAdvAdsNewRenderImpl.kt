/*
 * Renders the first native ad in a list into the new-style feed layout. It fills in a source icon,
 * a single title line that joins the title and description, a source name, and either a static
 * image or a media view. The constructors chain into the last one, which inflates the layout into
 * this FrameLayout before doRenderAdvNativeAds looks up any views. Only the content container is
 * registered as an extra click area, and no title view is registered with the content ad view. The
 * close icon forwards taps to the handler protocol.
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
import androidx.constraintlayout.widget.ConstraintLayout
import com.cytavel.ads.base.view.RatioImageView
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.ext.getDp2px
import com.cytavel.ads.library_ads_base.core.HLAdvNativeAd
import com.cytavel.ads.library_ads_base.core.HLAdvNativeContentAdView
import com.cytavel.ads.library_ads_base.core.HLMediaView
import com.cytavel.hellobikeatlas.R
import com.cytavel.imageloader.loadUrl

/**
 * 信息流广告位模版 新样式
 */
class HBMomentFeedAdvAdsNewRenderImpl : FrameLayout, IHBAdvAdsRender {

    companion object {
        private const val IMG_CLOSE = "https://assets.example/market_3rad_close.png?x-oss-process=image/quality,q_80"
        private const val IMG_HOT = "https://assets.example/market_3rad_hot.png?x-oss-process=image/quality,q_80"
    }

    override fun getView(): View = this

    /**
     * Created once on first use: a translucent black fill with 4dp rounded corners and no stroke,
     * placed behind the ad label.
     */
    private val adTvLabelDrawable: GradientDrawable by lazy {
        GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(Color.parseColor("#33000000"))
            cornerRadius = 4f.getDp2px()
        }
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.hb_layou_moment_feed_adv_ad_new, this, true)
    }

    override fun doRenderAdvNativeAds(ads: List<HLAdvNativeAd>, creativeBean: HBAdCreativeBean, protocol: IHBAdvAdsHandlerProtocol) {
        // Only the first ad is rendered; an empty list returns before any view is changed.
        val adv = ads.getOrNull(0) ?: return
        findViewById<TextView>(R.id.adTvLabel).background = adTvLabelDrawable
        // A null or blank icon URL hides the source icon with INVISIBLE, which keeps its space in
        // the layout; otherwise the icon is shown and loaded from the ad.
        if (adv.iconUrl.isNullOrBlank()) {
            findViewById<RatioImageView>(R.id.ivAdSource).visibility = View.INVISIBLE
        } else {
            findViewById<RatioImageView>(R.id.ivAdSource).visibility = View.VISIBLE
            findViewById<RatioImageView>(R.id.ivAdSource).loadUrl(adv.iconUrl.orEmpty())
        }
        findViewById<ImageView>(R.id.ivAdClose).loadUrl(IMG_CLOSE)
        findViewById<ImageView>(R.id.ivAdHot).loadUrl(IMG_HOT)
        // mediaType 3: video
        if (adv.mediaType == 3) {
            findViewById<ImageView>(R.id.ivAdImage).visibility = View.INVISIBLE
            findViewById<HLMediaView>(R.id.hlMediaView).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.ivAdImage).visibility = View.VISIBLE
            findViewById<HLMediaView>(R.id.hlMediaView).visibility = View.GONE
        }
        findViewById<ImageView>(R.id.ivAdClose)
            .setOnClickListener {
                protocol.doCloseAd()
            }
        // For example, title "Bike" and desc "Ride now" give "@Bike Ride now", and when both are
        // null the text is "@ ".
        findViewById<TextView>(R.id.tvAdTitle).text = "@${adv.title.orEmpty()} ${adv.desc.orEmpty()}"
        // The source falls back to the title when it is null or blank; for example, source "" with
        // title "Bike" shows "Bike".
        findViewById<TextView>(R.id.tvAdSource).text = adv.source.takeUnless { it.isNullOrBlank() } ?: adv.title.orEmpty()
        // The content container is registered as the extra click view, then the image view, and
        // the ad is bound last, after both.
        findViewById<HLAdvNativeContentAdView>(R.id.hlAdvNativeContainerAdView).addExtClickView(arrayOf<View>(findViewById<ConstraintLayout>(R.id.clAdContent)))
        findViewById<HLAdvNativeContentAdView>(R.id.hlAdvNativeContainerAdView).setImageViews(arrayOf(findViewById(R.id.ivAdImage)))
        findViewById<HLAdvNativeContentAdView>(R.id.hlAdvNativeContainerAdView).setAdvNativeAd(adv)
    }
}
