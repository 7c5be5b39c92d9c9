/*
 * Renders one rich-text tag as an icon stacked with text, filling itself from a RichTextDetail and
 * registered under ICON_TEXT_STACKING_VIEW_KEY as a CustomerSpanner implementation. updateData
 * applies the text styling first, then starts an asynchronous icon load, then sets the border
 * background and padding. The host RichTextView is hidden at once and shown again, followed by
 * reDraw, only when the loaded icon still matches the latest URL. The size property lets the
 * caller read the view's natural bounds, measuring it on demand if it has not been laid out yet.
 */
package com.cytavel.vehicle.ui.widget.tagview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.cytavel.ads.ext.visible
import com.cytavel.hellobikeatlas.R
import com.cytavel.vehicle.ui.richtextview.CustomerSpanner
import com.cytavel.vehicle.ui.richtextview.RichTextDetail
import com.cytavel.vehicle.ui.richtextview.RichTextView
import com.cytavel.viewkit.util.dpToPx
import com.cytavel.viewkit.util.hide
import com.cytavel.viewkit.util.intDpToPx
import com.cytavel.viewkit.util.numberDpToPx
import com.sankuai.waimai.router.annotation.RouterService

/**
 * 图文堆叠
 */
@RouterService(interfaces = [CustomerSpanner::class], key = [HLPHIconTextTagView.ICON_TEXT_STACKING_VIEW_KEY])
class HLPHIconTextTagView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr), CustomerSpanner {

    private val iconImageView: ImageView
    private val textView: TextView

    /**
     * The layout is inflated and attached to this view first, so the two child lookups below must
     * follow it; both fields are assigned once here and never change.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.hmui_icon_text_tag_view, this, true)
        iconImageView = findViewById(R.id.iv_tag_icon)
        textView = findViewById(R.id.tv_tag_text)
    }

    /**
     * Measures with UNSPECIFIED specs and lays out at the origin only when a measured dimension is
     * zero, so the Rect reflects the content's natural size; a view already measured keeps its
     * current measurement.
     */
    private fun getViewBounds(v: View): Rect {
        if (v.measuredWidth == 0 || v.measuredHeight == 0) {
            v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            v.layout(0, 0, v.measuredWidth, v.measuredHeight)
        }
        return Rect(0, 0, v.measuredWidth, v.measuredHeight)
    }

    private fun updateBorderFromRichTextDetail(params: RichTextDetail) {
        // 边框
        if (params.borderCornerRadius > 0.0f || (params.borderWidth > 0.0f && params.borderColor.isNotEmpty())) {
            // The background is replaced only when a corner radius or a complete stroke (width
            // plus colour) is given; otherwise any existing background stays as it was.
            val borderDrawable = GradientDrawable()
            // 设置圆角
            if (params.borderCornerRadius > 0.0f) {
                val borderCornerRadius: Float = params.borderCornerRadius.toFloat().dpToPx().toFloat()
                borderDrawable.cornerRadius = borderCornerRadius
            }
            // 设置边框宽度和颜色
            if (params.borderWidth > 0.0f && params.borderColor.isNotEmpty()) {
                val borderWidth = params.borderWidth.numberDpToPx()
                try {
                    val borderColor = Color.parseColor(params.borderColor)
                    borderDrawable.setStroke(borderWidth, borderColor)
                } catch (e: IllegalArgumentException) {
                    // An unparseable colour string still draws the stroke at the requested width,
                    // just in gray.
                    borderDrawable.setStroke(borderWidth, android.graphics.Color.GRAY)
                }
            }
            setBackground(borderDrawable)
        }
        // For each side, a uniform borderInset wins over the per-side value, and if neither is
        // positive the current padding is kept; e.g. borderInset 0 and borderInsetLeft 4 gives 4dp
        // on the left while the other sides keep their padding, so insets from an earlier call
        // persist.
        val borderLeftInset = when {
            params.borderInset > 0.0f -> {
                params.borderInset.dpToPx()
            }
            params.borderInsetLeft > 0.0f -> {
                params.borderInsetLeft.numberDpToPx()
            }
            else -> {
                paddingLeft
            }
        }
        val borderTopInset = when {
            params.borderInset > 0.0f -> {
                params.borderInset.dpToPx()
            }
            params.borderInsetTop > 0.0f -> {
                params.borderInsetTop.numberDpToPx()
            }
            else -> {
                paddingTop
            }
        }
        val borderRightInset = when {
            params.borderInset > 0.0f -> {
                params.borderInset.dpToPx()
            }
            params.borderInsetRight > 0.0f -> {
                params.borderInsetRight.numberDpToPx()
            }
            else -> {
                paddingRight
            }
        }
        val borderBottomInset = when {
            params.borderInset > 0.0f -> {
                params.borderInset.dpToPx()
            }
            params.borderInsetBottom > 0.0f -> {
                params.borderInsetBottom.numberDpToPx()
            }
            else -> {
                paddingBottom
            }
        }
        setPadding(borderLeftInset, borderTopInset, borderRightInset, borderBottomInset)
    }

    /**
     * The host RichTextView is hidden before loading and shown only from the success callback, so
     * a failed load or an empty URL leaves it hidden.
     */
    private fun updateImageFromRichTextDetail(params: RichTextDetail, richTextView: RichTextView?, reDraw: () -> Unit) {
        // 清除原richTextView，不显示
        richTextView?.hide()

        if (params.imageUrlString.isNotEmpty()) {
            val defaultSize = 18.intDpToPx()
            // The height requested from Glide is customViewHeight in dp when positive, else 18dp;
            // the width is requested as Target.SIZE_ORIGINAL.
            val options = if (params.customViewHeight > 0.0f) {
                params.customViewHeight.numberDpToPx()
            } else {
                defaultSize
            }
            // The URL is stored as a view tag so that a late callback from an older request can
            // tell it has been superseded.
            iconImageView.setTag(R.id.iv_tag_icon, params.imageUrlString)
            Glide.with(context).load(params.imageUrlString).asBitmap().override(Target.SIZE_ORIGINAL, options)
                .into(object : SimpleTarget<Bitmap> () {
                    // Failure leaves the icon and the RichTextView untouched, so the tag stays
                    // hidden.
                    override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                        // 标签加载失败，不展示
                    }

                    override fun onResourceReady(
                        resource: Bitmap?,
                        glideAnimation: GlideAnimation<in Bitmap>?
                    ) {
                        // The bitmap is applied only while the hosting activity is alive and the
                        // tag still holds this request's URL; only then are the RichTextView shown
                        // and reDraw called.
                        if (resource != null && ActivityUtils.isActivityAlive(context)) {
                            val imgTag = iconImageView.getTag(R.id.iv_tag_icon) as String?
                            // 防止拿到的不是最新的图片地址
                            if (params.imageUrlString == imgTag) {
                                // 标签加载成功，正常展示
                                richTextView?.visible()
                                iconImageView.setImageBitmap(resource)
                                reDraw()
                            }
                        }
                    }
                })
        }
    }

    /**
     * Each field is applied only when set, so unset fields keep earlier values; the typeface and
     * both paint flags are reset on every call.
     */
    private fun updateTextFromRichTextDetail(params: RichTextDetail) {
        if (params.text.isNotEmpty()) {
            textView.text = params.text
            textView.visibility = View.VISIBLE
        } else {
            // Hiding does not clear the text, so a previous value remains in the view while it is
            // gone.
            textView.visibility = View.GONE
        }

        if (params.textColor.isNotEmpty()) {
            try {
                textView.setTextColor(Color.parseColor(params.textColor))
            } catch (e: IllegalArgumentException) {
                // An unparseable colour falls back to black rather than keeping the previous
                // colour.
                textView.setTextColor(android.graphics.Color.BLACK)
            }
        }

        if (params.textFontSize > 0.0f) {
            // 设置文字大小
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, params.textFontSize)
        }

        // 设置文字是否为粗体
        var typeface = Typeface.DEFAULT
        // Unknown or empty weights leave the default typeface; "medium" and "semibold" both map to
        // bold.
        when (params.textFontWeight.lowercase()) {
            "regular" -> {
                typeface = Typeface.DEFAULT
            }
            "medium" -> {
                typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            }
            "semibold" -> {
                // 注意：Android默认没有semi-bold，这里可以用BOLD代替
                typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            }
            "bold" -> {
                typeface = Typeface.DEFAULT_BOLD
            }
        }
        textView.typeface = typeface

        // 设置文字背景颜色
        if (params.textBgColor.isNotEmpty()) {
            try {
                textView.setBackgroundColor(Color.parseColor(params.textBgColor))
            } catch (e: IllegalArgumentException) {
                // An unparseable background colour clears the background to transparent.
                textView.setBackgroundColor(Color.TRANSPARENT)
            }
        }

        // letterSpacing arrives as an absolute size and is turned into an em fraction; e.g. 2 with
        // a font size of 14 gives 2 / 14 ≈ 0.143; without both values positive, the previous
        // spacing is kept.
        if (params.letterSpacing > 0.0f && params.textFontSize > 0.0f) {
            // 以字体大小为基准换算
            val letterSpacing = params.letterSpacing.toFloat() / params.textFontSize.toFloat()
            textView.letterSpacing = letterSpacing
        }

        // 显示删除线
        val paintFlag = textView.paintFlags
        if (params.isHasDeleteline) {
            textView.paintFlags = paintFlag or Paint.STRIKE_THRU_TEXT_FLAG
        } else {
            // Each flag is set or cleared by bit masking, so the other paint flags on the view are
            // preserved.
            textView.paintFlags = paintFlag and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        }

        // 显示下划线
        if (params.isHasUnderline) {
            textView.paintFlags = textView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        } else {
            textView.paintFlags = textView.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
        }
    }

    /**
     * Recomputed on every read through getViewBounds.
     */
    override val size: Rect
        get() = getViewBounds(this)

    /**
     * The text is styled before the icon load starts, and the border is applied after the load has
     * only been queued, so reDraw always runs after all three steps.
     */
    override fun updateData(params: RichTextDetail, richTextView: RichTextView?, reDraw: () -> Unit) {
        updateTextFromRichTextDetail(params)
        updateImageFromRichTextDetail(params, richTextView, reDraw)
        updateBorderFromRichTextDetail(params)
    }

    companion object {
        /**
         * Router key under which this view is registered as a CustomerSpanner.
         */
        const val ICON_TEXT_STACKING_VIEW_KEY = "image_text_stacking"
    }

}
