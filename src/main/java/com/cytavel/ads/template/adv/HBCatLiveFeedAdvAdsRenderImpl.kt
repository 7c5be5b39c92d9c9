/*
 * Renders the first native ad of a list into an inflated feed card, choosing between a static
 * image layout and a media layout with audio controls based on the ad's media type.
 * doRenderAdvNativeAds wires up the card: backgrounds, close and like buttons, logo, title and
 * description. It then registers those views with the native container and binds the ad to it. The
 * like toggle lives in the hasStar field and is redrawn by checkStarStatus, while
 * changeMutedStatue reflects the ad's muted flag on the audio icon. The layout is inflated in
 * init, so every later findViewById call finds its children.
 */
package com.cytavel.ads.template.adv

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.cytavel.ads.base.view.RatioImageView
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.ext.dp2px
import com.cytavel.ads.library_ads_base.core.HLAdvNativeAd
import com.cytavel.ads.library_ads_base.core.HLAdvNativeContentAdView
import com.cytavel.ads.library_ads_base.core.HLMediaView
import com.cytavel.ads.widget.SafeLottieAnimationView
import com.cytavel.hellobikeatlas.R
import com.cytavel.imageloader.ImageLoaderManager
import com.cytavel.imageloader.ImageRequestStrategy
import com.cytavel.imageloader.ImageStrategy
import com.cytavel.imageloader.loadUrl

class HBCatLiveFeedAdvAdsRenderImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IHBAdvAdsRender {

    /**
     * Remote assets for the like animation, the unliked icon, the close button and the two
     * mute-state icons.
     */
    companion object {
        private const val LOTTIE_STAR  = "https://static.example/resource/assets/16215/eyTUO_like2.json"

        private const val IMG_UNSTAR = "https://static.example/resource/assets/16215/5Rw38_pet_live_like@2x.png?x-oss-process=image/quality,q_80"

        private const val IMG_CLOSE = "https://static.example/resource/assets/16215/8MVwR-bavb.png?x-oss-process=image/format,webp"
        private const val IMG_MUTED = "https://static.example/resource/assets/16215/85S5U_Group%201312322196.png?x-oss-process=image/format,webp"
        private const val IMG_UNMUTED = "https://static.example/resource/assets/16215/OnN6C_Group%201312322195.png?x-oss-process=image/format,webp"
    }

    init {
        // Inflates with attachToRoot set to true, so the layout's children become direct content
        // of this FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.hb_layou_cat_live_feed_adv_ad, this, true)
    }

    /**
     * Vertical gradient from an almost transparent black to a semi-transparent black; it is built
     * lazily once per view and reused by every render.
     */
    private val viewMaskDrawable by lazy {
        GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(Color.parseColor("#03000000"), Color.parseColor("#66000000"))
        )
    }

    /**
     * Outlined rectangle with a 1dp stroke and 3dp corners, used behind the ad label.
     */
    private val adTvLabelDrawable by lazy {
        GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setStroke(1f.dp2px.toInt(), Color.parseColor("#99ffffff"))
            cornerRadius = 3f.dp2px
        }
    }

    /**
     * Translucent filled rectangle with 15dp corners, used behind the audio container.
     */
    private val llAudioBgDrawable by lazy {
        GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(Color.parseColor("#33ffffff"))
            cornerRadius = 15f.dp2px
        }
    }

    /**
     * Only click handling changes this value, and the ad and protocol are never told about it. It
     * is not reset on render, so re-rendering this view keeps the previous like state.
     */
    private var hasStar = false

    override fun doRenderAdvNativeAds(
        ads: List<HLAdvNativeAd>,
        creativeBean: HBAdCreativeBean,
        protocol: IHBAdvAdsHandlerProtocol
    ) {
        // Only the first ad is shown; an empty list returns before any view is touched.
        val nativeAd = ads.getOrNull(0) ?: return

        findViewById<TextView>(R.id.adTvLabel).background = adTvLabelDrawable

        // media type 3 shows the media view and the audio controls
        if (nativeAd.mediaType == 3) {
            findViewById<ImageView>(R.id.ivAdImage).visibility = View.GONE
            findViewById<HLMediaView>(R.id.hlMediaView).visibility = View.VISIBLE
            findViewById<LinearLayoutCompat>(R.id.llAudioContainer).visibility = View.VISIBLE
            (findViewById<TextView>(R.id.tvAdContent).layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                // Raises the description 29dp from the bottom to make room for the audio controls;
                // the image branch uses 14dp instead.
                it.bottomMargin = 29f.dp2px.toInt()
            }

            // If the ad has its own mute button, the custom audio icon and its divider are hidden
            // so only one mute control appears.
            if (nativeAd.hasBuiltinVideoMuteButton()) {
                findViewById<ImageView>(R.id.adIvAudio).visibility = View.GONE
                findViewById<View>(R.id.adViewLine).visibility = View.GONE
            } else {
                findViewById<ImageView>(R.id.adIvAudio).visibility = View.VISIBLE
                findViewById<View>(R.id.adViewLine).visibility = View.VISIBLE

                // Sets the icon from the ad's current muted flag before any click happens.
                changeMutedStatue(nativeAd)
                findViewById<ImageView>(R.id.adIvAudio).setOnClickListener {
                    // Flips the ad's muted flag, then re-reads it through changeMutedStatue, so
                    // the icon shows what hasPlayMuted reports after the change.
                    nativeAd.setPlayMuted(nativeAd.hasPlayMuted().not())
                    changeMutedStatue(nativeAd)
                }
            }
        } else {
            findViewById<ImageView>(R.id.ivAdImage).visibility = View.VISIBLE
            findViewById<HLMediaView>(R.id.hlMediaView).visibility = View.GONE
            findViewById<LinearLayoutCompat>(R.id.llAudioContainer).visibility = View.GONE
            (findViewById<TextView>(R.id.tvAdContent).layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                it.bottomMargin = 14f.dp2px.toInt()
            }
        }


        findViewById<View>(R.id.viewMask).background = viewMaskDrawable
        findViewById<LinearLayoutCompat>(R.id.llAudioContainer).background = llAudioBgDrawable

        findViewById<ImageView>(R.id.ivAdClosed).loadUrl(IMG_CLOSE)
        findViewById<ImageView>(R.id.adIvStar).loadUrl(IMG_UNSTAR)
        findViewById<SafeLottieAnimationView>(R.id.adLottieStar).apply {
            // A repeat count of 0 makes each playAnimation call run the animation once.
            repeatCount = 0
            setAnimationFromUrl(LOTTIE_STAR)
        }
        // Redraws the stored like state without animation, so rendering never replays the
        // animation.
        checkStarStatus(false, hasStar)

        // 关闭按钮
        findViewById<ImageView>(R.id.ivAdClosed).setOnClickListener { protocol.doCloseAd() }
        findViewById<TextView>(R.id.tvAdClosed).setOnClickListener { protocol.doCloseAd() }

        // 点赞
        findViewById<FrameLayout>(R.id.flStarContainer).setOnClickListener {
            // Toggles and redraws with animation. Going from false to true hides the static icon
            // and plays the Lottie animation; tapping again shows the static icon with no
            // animation.
            hasStar = hasStar.not()
            checkStarStatus(true, hasStar)
        }

        // 数据
        val iconUrl = nativeAd.iconUrl
        // A null or blank icon URL hides the logo. Otherwise the URL is loaded with a default
        // strategy and empty success and failure callbacks.
        if (iconUrl.isNullOrBlank()) {
            findViewById<RatioImageView>(R.id.adIvLogo).visibility = View.GONE
        } else {
            findViewById<RatioImageView>(R.id.adIvLogo).visibility = View.VISIBLE
            val strategy = ImageStrategy.Builder().build()
            val requestStrategy = ImageRequestStrategy.Builder2(iconUrl, strategy).build()
            ImageLoaderManager.loadImageWithCallbacks(requestStrategy, findViewById<RatioImageView>(R.id.adIvLogo), {}, {})
        }
        // A null title gives just "@"; a null description gives empty text.
        findViewById<TextView>(R.id.tvAdTitle).text = "@" + (nativeAd.title?.trim() ?: "")
        findViewById<TextView>(R.id.tvAdContent).text = (nativeAd.desc?.trim() ?: "")

        // 广告点击事件
        findViewById<HLAdvNativeContentAdView>(R.id.hlAdvNativeContainerAdView).apply {
            // Registers the logo, description, title and image views with the container before the
            // ad is bound with setAdvNativeAd.
            addExtClickView(this@HBCatLiveFeedAdvAdsRenderImpl.findViewById<RatioImageView>(R.id.adIvLogo))
            setDescView(this@HBCatLiveFeedAdvAdsRenderImpl.findViewById<TextView>(R.id.tvAdContent))
            setTitleView(this@HBCatLiveFeedAdvAdsRenderImpl.findViewById<TextView>(R.id.tvAdTitle))
            setImageViews(this@HBCatLiveFeedAdvAdsRenderImpl.findViewById<ImageView>(R.id.ivAdImage))
            setAdvNativeAd(nativeAd)
        }
    }

    /**
     * Shows either the static icon or the Lottie view, and starts playback only when anim is true.
     * The label below is set to one of two fixed strings depending on the state.
     */
    private fun checkStarStatus(anim: Boolean, hasStar: Boolean) {
        val text: String
        if (hasStar) {
           findViewById<ImageView>(R.id.adIvStar).visibility = View.GONE
           findViewById<SafeLottieAnimationView>(R.id.adLottieStar).visibility = View.VISIBLE
           if (anim) findViewById<SafeLottieAnimationView>(R.id.adLottieStar).playAnimation()
            text = "取消"
        } else {
           findViewById<ImageView>(R.id.adIvStar).visibility = View.VISIBLE
           findViewById<SafeLottieAnimationView>(R.id.adLottieStar).visibility = View.GONE
            text = "点赞"
        }
        findViewById<TextView>(R.id.adTvStartCount).text = text
    }

    /**
     * Chooses between the muted and unmuted icon URL from the ad's current flag.
     */
    private fun changeMutedStatue(nativeAd: HLAdvNativeAd) {
        if (nativeAd.hasPlayMuted()) {
            findViewById<ImageView>(R.id.adIvAudio).loadUrl(IMG_MUTED)
        } else {
            findViewById<ImageView>(R.id.adIvAudio).loadUrl(IMG_UNMUTED)
        }
    }

    /**
     * Returns itself, since this renderer is its own view.
     */
    override fun getView(): View {
        return this
    }
}
