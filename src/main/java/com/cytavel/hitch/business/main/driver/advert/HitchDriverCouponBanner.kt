/*
 * A card banner that loads a driver coupon and shows it. getData fetches the coupon through the
 * gateway for the current city, and action renders a coupon through the PriorityTask interface.
 * Rendering colours the container, loads the logo through Glide in the background, highlights the
 * coupon count and amount in the hint text and then shows the card. greyNewPage and bannerStyle
 * only change the background, so they must be set before action runs. The card stays hidden from
 * construction until a coupon with non-empty hint text is rendered.
 */
package com.cytavel.hitch.business.main.driver.advert

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.drawable.DrawableCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.cytavel.common.priority.DefaultPriorityTaskProvider
import com.cytavel.common.priority.PriorityTask
import com.cytavel.common.priority.PriorityTaskProvider
import com.cytavel.common.view.FakeBoldSpan
import com.cytavel.gateway.FetchManager
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.model.api.DriverCouponRequest
import com.cytavel.hitch.business.main.driver.model.entity.DriverCoupon
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.await
import java.io.File
import java.util.regex.Pattern

class HitchDriverCouponBanner : CardView, PriorityTask<DriverCoupon?> {

    /**
     * Created on first access and then returned by every call to provider, so the same provider
     * instance is kept for the life of the view.
     */
    private val taskProvider by lazy { DefaultPriorityTaskProvider() }

    /**
     * When true, the container gets a tinted copy of the banner drawable; when false, it gets a
     * plain background colour.
     */
    var greyNewPage = false

    /**
     * BANNER_STYLE_OLD selects backgroundColor; any other value selects newPageBackgroundColor.
     */
    var bannerStyle = BANNER_STYLE_OLD

    /**
     * Each constructor hides the card and inflates the banner layout as its children, so the
     * findViewById lookups in action depend on that layout's ids.
     */
    constructor(context: Context) : super(context) {
        visibility = View.GONE
        LayoutInflater.from(getContext()).inflate(R.layout.hitch_coupon_banner_view, this, true)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        visibility = View.GONE
        LayoutInflater.from(getContext()).inflate(R.layout.hitch_coupon_banner_view, this, true)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        visibility = View.GONE
        LayoutInflater.from(getContext()).inflate(R.layout.hitch_coupon_banner_view, this, true)
    }

    /**
     * Sent for every non-null coupon, even when the hint is empty and the card stays hidden.
     */
    private fun trackExposure() {
        val event = ExposeEvent("hitch", "driv_homepage", "hitch_promoinfo", "hitch_promoinfo", 1)
        HiUBT.getInstance().track(event)
    }

    /**
     * A null coupon hides the card; in every branch the method returns true.
     */
    override suspend fun action(target: DriverCoupon?): Boolean {
        if (null == target) {
            visibility = View.GONE
        } else {
            // Color.parseColor throws on a colour string it cannot parse; the catch then leaves
            // the current background and carries on to the logo and text.
            try {
                if (greyNewPage && context != null) {
                    val localDrawable = context?.getDrawable(R.drawable.hitch_bg_coupon_banner_view)
                    if (localDrawable != null) {
                        DrawableCompat.setTint(
                            localDrawable,
                            Color.parseColor(
                                if (bannerStyle == BANNER_STYLE_OLD) target.backgroundColor else target.newPageBackgroundColor
                            )
                        )

                        findViewById<ConstraintLayout>(R.id.clCouponBannerContainer)?.background = localDrawable
                    }
                } else {
                    findViewById<ConstraintLayout>(R.id.clCouponBannerContainer).setBackgroundColor(
                        Color.parseColor(
                            if (bannerStyle == BANNER_STYLE_OLD) target.backgroundColor else target.newPageBackgroundColor
                        )
                    )
                }
            } catch (e: Exception) {
            }

            val logoUrl = target.iconPhotoUrl
            // downloadOnly loads the image into a file in the background, so these callbacks run
            // after action has already returned.
            Glide.with(context).load(logoUrl).downloadOnly(object : SimpleTarget<File>() {
                // Sets a fixed height of 23dp and scales the width to keep the aspect ratio; for
                // example, a 60×30 image at density 2 gets a height of 46px and a width of 92px.
                // If the file cannot be decoded, the logo is left unchanged.
                fun showLogo(file: File?, glideAnimation: GlideAnimation<in File>?) {
                    val drawable = Drawable.createFromPath(file?.absolutePath) ?: return
                    val params = findViewById<ImageView>(R.id.ivCouponBannerLogo).layoutParams
                    val drawableWidth = drawable.intrinsicWidth
                    val drawableHeight = drawable.intrinsicHeight
                    params.height =
                            (23 * findViewById<ImageView>(R.id.ivCouponBannerLogo).resources.displayMetrics.density).toInt()
                    params.width = (params.height.toFloat() / drawableHeight * drawableWidth).toInt()
                    findViewById<ImageView>(R.id.ivCouponBannerLogo).setImageDrawable(drawable)
                }

                // A failed load collapses the logo to 0×0 and removes its image, so it takes up no
                // space.
                override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                    super.onLoadFailed(e, errorDrawable)
                    val params = findViewById<ImageView>(R.id.ivCouponBannerLogo).layoutParams
                    params.height = 0
                    params.width = 0
                    findViewById<ImageView>(R.id.ivCouponBannerLogo).setImageDrawable(null)
                }

                override fun onResourceReady(resource: File?, glideAnimation: GlideAnimation<in File>?) {
                    showLogo(resource, glideAnimation)
                }
            })

            // With empty hint text the visibility is not changed, so a card that is still hidden
            // stays hidden.
            val descriptionText = target.hintContent
            if (!descriptionText.isNullOrEmpty()) {
                val ss = SpannableString(descriptionText)

                // 高亮券张数（不含“张”字）
                Pattern.compile("\\d+张").matcher(target.hintContent).let {
                    if (it.find()) {
                        val start = it.start()
                        val end = it.end()
                        // Example: in "送你3张券" the match "3张" spans 2..4, and end − 1 colours only
                        // the digit.
                        if (start > -1 && end > 0) {
                            ss.setSpan(
                                ForegroundColorSpan(Color.parseColor("#ffff5526")),
                                start,
                                end - 1,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    }
                }

                // 高亮金额（含“元”字）
                Pattern.compile("\\d+\\.?\\d*元").matcher(descriptionText.toString()).let {
                    // "\\.?" matches an optional decimal point, so both "12.5元" and "10元" match. Only the
                    // first match of each pattern is highlighted.
                    if (it.find()) {
                        // Unlike the count, the span runs to the match end; for example, "满20.5元"
                        // colours all of "20.5元".
                        val start = it.start()
                        val end = it.end()
                        if (start > -1 && end > 0) {
                            ss.setSpan(
                                ForegroundColorSpan(Color.parseColor("#ffff5526")),
                                start,
                                end,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    }
                }
                // Applied over the whole text after the colour spans; the spans stack, so the
                // highlighted parts are bold too.
                ss.setSpan(FakeBoldSpan(), 0, ss.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                findViewById<TextView>(R.id.tvCouponBannerTitle).text = ss
                // The card is shown only here, after the title text has been set.
                visibility = View.VISIBLE
            }
            trackExposure()
        }
        return true
    }

    override val provider: PriorityTaskProvider
        get() {
        return taskProvider
    }

    /**
     * Creates the service through the gateway for biz type "hitch" and requests journeyType "1"
     * for the city code from LocationManager, then suspends in await. A response whose data is
     * null leads action to hide the card.
     */
    override suspend fun getData(): DriverCoupon? {
        return FetchManager.getInstance().loadBizType("hitch").create(HitchDriverAdvertService::class.java).requestCoupon(DriverCouponRequest().apply {
            journeyType = "1"
            cityCode = LocationManager.getInstance().cityCode4
        }).await().data
    }

    companion object {

        /**
         * The style values that action compares bannerStyle against.
         */
        const val BANNER_STYLE_OLD = 0

        const val BANNER_STYLE_NEW = 1
    }
}
