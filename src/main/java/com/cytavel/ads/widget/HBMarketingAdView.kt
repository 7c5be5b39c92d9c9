package com.cytavel.ads.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieDrawable
import com.cytavel.ads.dataservice.model.HBMarketingAdSourcesBean
import com.cytavel.ads.dataservice.model.HBMarketingImageBean

/**
 * The home marketing header: the single background picture, or the left, main and right pictures
 * side by side, each shown from the resource HBMarketingAdManager loaded into its creative's
 * segment ("specialLottie" for lottie creatives, "specialDrawable" otherwise). Its height follows
 * the main picture's size across the screen's width.
 */
class HBMarketingAdView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = HORIZONTAL
    }

    /** Shows data's pictures, then hands [done] the top colour and the height the header takes. */
    fun refresh(data: HBMarketingAdSourcesBean?, done: (color: String?, height: Int) -> Unit) {
        removeAllViews()
        data ?: return
        val pictures = if (data.multiType) {
            listOf(data.multiLeftImageBean, data.multiMainImageBean, data.multiRightImageBean)
        } else {
            listOf(data.singleImageBean)
        }
        pictures.forEach { addView(pictureView(it), LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)) }
        val size = (if (data.multiType) data.multiMainImageBean else data.singleImageBean)?.adm?.ext
        val width = resources.displayMetrics.widthPixels
        val height = if (size != null && size.width > 0 && size.height > 0) width * size.height / size.width else 0
        layoutParams?.let {
            it.height = if (height > 0) height else LayoutParams.WRAP_CONTENT
            layoutParams = it
        }
        done(data.topColor, height)
    }

    /** Takes the pictures down, when the marketing ends. */
    fun revert() {
        removeAllViews()
    }

    private fun pictureView(bean: HBMarketingImageBean?): View {
        val segment = bean?.adm?.creative?.getOrNull(0)?.segment
        val lottie = segment?.get("specialLottie") as? LottieComposition
        if (lottie != null) {
            return SafeLottieAnimationView(context).apply {
                setComposition(lottie)
                repeatCount = LottieDrawable.INFINITE
                playAnimation()
            }
        }
        return ImageView(context).apply {
            scaleType = ImageView.ScaleType.FIT_XY
            setImageDrawable(segment?.get("specialDrawable") as? android.graphics.drawable.Drawable)
        }
    }
}
