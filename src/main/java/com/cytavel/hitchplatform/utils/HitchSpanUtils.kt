/*
 * Builds styled Spanny text for a ratio shown as a percent, and for marked-up text whose bracketed
 * parts are highlighted. A fraction such as 0.736 is multiplied by 100 and truncated, not rounded,
 * to a whole percent. A threshold function then picks a color resource, which getContextColor
 * resolves. Each builder starts a fresh Spanny and appends segments carrying a dp text size
 * (AbsoluteSizeSpan with true), a foreground color and a style.
 */
package com.cytavel.hitchplatform.utils

import android.content.Context
import android.graphics.Typeface
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitchplatform.Spanny

/**
 * The range is inclusive at both ends, so 0.5 and 1.0 are highlighted while 0.49, 1.2 or NaN fall
 * to gray.
 */
fun getRatioColorRes(value: Double): Int {
    return if (value in 0.5..1.0) {
        R.color.hitch_color_0b82f1
    } else {
        R.color.hitch_color_999999
    }
}

/**
 * For example, 0.736 becomes 73, giving a bold 15dp "73% " in the ratio color followed by a normal
 * 14dp label in dark gray. A value of 0.999 still shows 99%.
 */
fun buildRatioSpanny(
    context: Context,
    value: Double
): Spanny {
    return Spanny().apply {
        val colorId = getRatioColorRes(value)
        append(
            "${(value * 100).toInt()}% ",
            AbsoluteSizeSpan(15, true),
            ForegroundColorSpan(context.getContextColor(colorId)), StyleSpan(Typeface.BOLD)
        )
        append(
            "顺路度",
            AbsoluteSizeSpan(14, true),
            ForegroundColorSpan(context.getContextColor(R.color.hitch_color_333333)),
            StyleSpan(Typeface.NORMAL)
        )
    }
}

/**
 * Both segments are bold and share one size: 13 when isOtherSelected, else 14. The label's leading
 * space plus the number's trailing space leaves two spaces between them.
 */
fun buildRatioSpannyWithSize(
    context: Context,
    value: Double,
    isOtherSelected: Boolean = true
): Spanny {
    return Spanny().apply {
        val colorId = getRatioColorRes(value)
        append(
            "${(value * 100).toInt()}% ",
            AbsoluteSizeSpan(
                if (isOtherSelected) 13 else 14,
                true
            ),
            ForegroundColorSpan(context.getContextColor(colorId)), StyleSpan(Typeface.BOLD)
        )
        append(
            " 顺路度",
            AbsoluteSizeSpan(
                if (isOtherSelected) 13 else 14,
                true
            ),
            ForegroundColorSpan(context.getContextColor(R.color.hitch_color_333333)),
            StyleSpan(Typeface.BOLD)
        )
    }
}

fun buildTaggedText(
    context: Context,
    text: String,
    normalColor: Int? = null
): Spanny {
    return Spanny().apply {
        // Both angle brackets become '#' before splitting, so even indexes are outside the markers
        // and odd indexes are inside. For example, "a<b>c" gives ["a", "b", "c"] with b
        // highlighted, and "<x" gives ["", "x"], which highlights x.
        val list = text.replace("<", "#")
            .replace(">", "#")
            .split("#")
        if (list.isEmpty()) return@apply
        for ((index, value) in list.withIndex()) {
            if (index % 2 == 0) {
                append(
                    value,
                    AbsoluteSizeSpan(12, true),
                    ForegroundColorSpan(
                        context.getContextColor(
                            normalColor ?: R.color.hitch_color_999999
                        )
                    )
                )
            } else {
                append(
                    value,
                    AbsoluteSizeSpan(12, true),
                    ForegroundColorSpan(context.getContextColor(R.color.hitch_color_0b82f1))
                )
            }
        }
    }
}

fun getProgressColorRes(value: Double): Int {
    // The highlight threshold here is 0.65, inclusive through 1.0.
    return if (value in 0.65..1.0) {
        R.color.hitch_color_0098FE
    } else {
        R.color.hitch_color_242629
    }
}

/**
 * Number and label form one segment with no space. For example, 0.5 gives "50%顺路" at 13dp or 16dp
 * in hitch_color_242629, because 0.5 is below 0.65.
 */
fun buildProgressSpanny(
    context: Context,
    value: Double,
    isOtherSelected: Boolean = true
): Spanny {
    return Spanny().apply {
        val colorId = getProgressColorRes(value)
        append(
            "${(value * 100).toInt()}%顺路",
            AbsoluteSizeSpan(
                if (isOtherSelected) {
                    13
                } else {
                    16
                },
                true
            ),
            ForegroundColorSpan(context.getContextColor(colorId)), StyleSpan(Typeface.BOLD)
        )
    }
}

/** buildRatioSpannyWithSize called on the context, as the platform discovery rows call it. */
@JvmName("buildRatioSpannyWithSizeOn")
fun Context.buildRatioSpannyWithSize(value: Double, isOtherSelected: Boolean = true): Spanny =
    buildRatioSpannyWithSize(this, value, isOtherSelected)
