/*
 * Renders a TagModel onto a TextView as a small tag. applyStyle runs three steps in order: it sets
 * the main text and a highlighted promo part, then sets padding and centered gravity, then sets a
 * transparent rounded background with an optional thin border. Each step replaces the view's
 * previous padding or background.
 */
package com.cytavel.business.productcenter.publish.elevator.view.tag.itemview

import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytavel.biztoolkit.basis.obj.string.toColorInt
import com.cytavel.business.productcenter.publish.elevator.view.tag.model.TagModel
import com.cytavel.business.productcenter.util.TextStyleModel
import com.cytavel.business.productcenter.util.setTextStyles
import com.cytavel.hellobikeatlas.R
import com.cytavel.vehicle.ui.utils.getDp
import com.cytavel.vehicle.ui.utils.getDpFloat

/**
 * 标签样式应用器
 */
object TagItemStyleApplier {

    private const val DEFAULT_TEXT_COLOR = "#879099"
    private const val DEFAULT_HIGHLIGHT_COLOR = "#FF0033"

    fun applyStyle(textView: TextView, tagModel: TagModel) {
        applyTextStyle(textView, tagModel)
        applyLayoutStyle(textView)
        val tagStyle = tagModel.tagStyle
        val borderView = tagStyle?.borderColor
        applyBackgroundStyle(textView, borderView)
    }

    private fun applyTextStyle(textView: TextView, tagModel: TagModel) {
        // If tagStyle or its text is null, the method returns and the view keeps whatever text it
        // already had.
        val style = tagModel.tagStyle ?: return
        val text = style.text ?: return
        // Null content becomes an empty string and a null color falls back to DEFAULT_TEXT_COLOR.
        // Size and weight are passed through unchanged.
        val textStyle = TextStyleModel(
            text.content ?: "",
            text.textColor ?: DEFAULT_TEXT_COLOR,
            text.textSize,
            text.textWeight
        )

        // The promo part is always built. When promoFeeStr is null it has empty text and
        // DEFAULT_HIGHLIGHT_COLOR.
        val highlightStyle = TextStyleModel(
            style.promoFeeStr ?: "",
            style.promoFeeTextColor ?: DEFAULT_HIGHLIGHT_COLOR,
            style.promoFeeTextSize,
            style.promoFeeTextWeight
        )
        textView.setTextStyles(textStyle, highlightStyle)
    }

    private fun applyBackgroundStyle(
        textView: TextView,
        borderColor: String?
    ) {
        val gradientDrawable = GradientDrawable()
        gradientDrawable.cornerRadius = getDp(3).toFloat()
        // The fill is always transparent, whatever bgColor holds.
        gradientDrawable.setColor(ContextCompat.getColor(textView.context, R.color.color_transparent))
        // A 0.5dp stroke is added only when borderColor is non-null, and the string is parsed by
        // toColorInt.
        borderColor?.let {
            gradientDrawable.setStroke(getDpFloat(0.5), it.toColorInt())
        }

        textView.background = gradientDrawable
    }

    private fun applyLayoutStyle(textView: TextView) {
        // The padding is 2dp on the left and right and 1dp on the top and bottom.
        val px2eh = getDp(2)
        val px1eh = getDp(1)
        textView.setPadding(
            px2eh,
            px1eh,
            px2eh,
            px1eh
        )

        textView.gravity = Gravity.CENTER
    }
}
