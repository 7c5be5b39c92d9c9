/*
 * Styles a single TextView as a coupon tag from a CouponInfo. applyStyle runs the text, layout and
 * background steps in turn. Each step writes different properties of the same view, so their order
 * does not change the result. Missing text, highlight color, font size and text color fall back to
 * defaults. A missing border color leaves the tag without a stroke.
 */
package com.cytavel.business.productcenter.publish.elevator.view.skucard.view.couponview

import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.Html
import android.view.Gravity
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.cytavel.biztoolkit.basis.obj.string.parseColorInt
import com.cytavel.business.productcenter.publish.elevator.view.skucard.ui.state.CouponInfo
import com.cytavel.hellobikeatlas.R
import com.cytavel.vehicle.ui.utils.dp
import com.cytavel.vehicle.ui.utils.dpFloat
import com.cytavel.vehicleplatform.utils.toHighlightHtml

object CouponTagStyleApplier {

    /**
     * Every property touched here is assigned again on each call, so the same TextView can be
     * restyled with a different CouponInfo.
     */
    fun applyStyle(textView: TextView, couponInfo: CouponInfo) {
        applyTextStyle(textView, couponInfo)
        applyLayoutStyle(textView)
        applyBackgroundStyle(textView, couponInfo)
    }

    private fun applyTextStyle(textView: TextView, couponInfo: CouponInfo) {
        val text = couponInfo.text ?: ""
        val highlightColor = couponInfo.highlightTextColor ?: "#FE5D00"
        
        // A null text becomes "", so old text is replaced rather than kept. The text goes through
        // toHighlightHtml with '<' and '>' as delimiters, and Html.fromHtml parses the result into
        // styled text.
        textView.text = Html.fromHtml(text.toHighlightHtml(highlightColor, '<', '>'))

        couponInfo.fontSize?.let {
            // TextView.setTextSize(float) uses sp units, so a fontSize of 12 gives 12sp and a null
            // fontSize gives 10sp.
            textView.textSize = it.toFloat()
        } ?: run {
            textView.textSize = 10f
        }

        couponInfo.textColor?.let {
            textView.setTextColor(it.parseColorInt())
        } ?: run {
            textView.setTextColor(ContextCompat.getColor(textView.context, R.color.hitch_color_879099))
        }

    }

    private fun applyLayoutStyle(textView: TextView) {
        textView.setPadding(2.dp, 0, 2.dp, 0)
        // The height is fixed at 14 dp with no vertical padding, so the centered text sets the
        // tag's look inside a constant-height box.
        textView.height = 14.dp
        textView.gravity = Gravity.CENTER
        textView.typeface = Typeface.DEFAULT_BOLD
    }

    private fun applyBackgroundStyle(textView: TextView, couponInfo: CouponInfo) {
        // A new drawable is built on every call, so tags never share stroke or color state. The
        // stroke is 0.5 dp and is added only when borderColor is present.
        val gradientDrawable = GradientDrawable().apply {
            cornerRadius = 3.dp.toFloat()
            setColor(ContextCompat.getColor(textView.context, R.color.hitch_color_transparent))
            couponInfo.borderColor?.let {
                setStroke(0.5.dpFloat, it.parseColorInt())
            }
        }
        textView.background = gradientDrawable
    }
}
