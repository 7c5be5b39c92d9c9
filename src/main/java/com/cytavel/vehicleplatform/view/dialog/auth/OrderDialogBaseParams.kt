/*
 * Builds the styling for order-dialog buttons: createBtnParams copies the plain fields from a
 * ButtonListData and delegates the background to createDrawable. createDrawable makes a
 * GradientDrawable only when there is some fill colour, then applies the gradient, solid colour,
 * border and corner radius in that order. checkoutColorIsRight gates every colour string before it
 * reaches Color.parseColor.
 */
package com.cytavel.vehicleplatform.view.dialog.auth

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import com.blankj.utilcode.util.Utils
import com.cytavel.magiccube.utils.isValid
import com.cytavel.vehicleplatform.utils.dpToPx
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ButtonListData
import kotlin.math.roundToInt

internal open class OrderDialogBaseParams {

    internal companion object {
        /**
         * Returns the string unchanged only if it is non-blank and starts with '#', otherwise
         * null; for example "#FF0000" passes, while "red" and " " give null.
         */
        fun checkoutColorIsRight(value: String?): String? {
            return value?.takeIf {
                it.isNotBlank()
            }?.takeIf {
                it[0] == '#'
            }
        }
    }

    /**
     * The returned params hold one drawable built here, and it is null when the style has neither
     * a valid bgColor nor any gradient colours.
     */
    fun createBtnParams(style: ButtonListData): OrderDialogBtnParams {
        return OrderDialogBtnParams().apply {
            txtColorString = style.color
            txtSize = style.size
            clickAutoClose = style.clickAutoClose
            url = style.url
            weight = style.weight
            bgDrawable = createDrawable(
                style.bgColor,
                style.gradientColors,
                style.borderWidth,
                style.borderColor,
                style.cornerRadius
            )
        }
    }

    fun createDrawable(
        bgColor: String? = null,
        gradientColors: Array<out String?>? = null,
        borderWidth: Number? = null,
        borderColor: String? = null,
        radius: Float? = null
    ): GradientDrawable? {
        // No drawable is made, and null is returned, unless bgColor passes isValid or
        // gradientColors has at least one entry; a border or radius alone never yields a drawable.
        val drawable = GradientDrawable().takeIf {
            (bgColor?.let {
                it.isValid()
            } ?: false) || ((gradientColors?.size ?: 0) > 0)
        }

        drawable?.let {
            if (gradientColors != null) {
                // Entries that fail checkoutColorIsRight are skipped; for example ["#000000", "x",
                // "#FFFFFF"] leaves two colours and gives a left-to-right gradient, while
                // ["#000000", "x"] leaves one and gives a solid fill.
                if (gradientColors.size >= 2) {
                    val intArr = ArrayList<Int>()
                    gradientColors.forEach {
                        checkoutColorIsRight(it)?.let {
                            intArr.add(Color.parseColor(it))
                        }
                    }
                    if (intArr.size >= 2) {
                        it.colors = intArr.toIntArray()
                        it.orientation = GradientDrawable.Orientation.LEFT_RIGHT
                    } else if (intArr.size == 1) {
                        it.setColor(intArr[0])
                    }
                } else if (gradientColors.size == 1){
                    checkoutColorIsRight(gradientColors[0])?.let { color ->
                        it.setColor(Color.parseColor(color))
                    }
                }
            }

            // Runs after the gradient step, and setColor switches the drawable to a single colour,
            // so a usable bgColor overrides any gradient set above.
            bgColor?.let { checkoutColorIsRight(it) }?.let { color ->
                it.setColor(Color.parseColor(color))
            }
            // A stroke is drawn only when both a width and a '#' border colour are given; the
            // width is in dp and is rounded to pixels, so 1 dp at density 3 gives 3 px.
            borderWidth?.let { width ->
                checkoutColorIsRight(borderColor)?.let { color ->
                    it.setStroke(
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, width.toFloat(), Utils.getApp().applicationContext.resources.displayMetrics
                        ).roundToInt(),
                        Color.parseColor(color)
                    )
                }
            }

            // The radius is taken as dp and converted with dpToPx before it is applied.
            radius?.let { radius ->
                it.cornerRadius = radius.dpToPx()
            }
        }

        return drawable
    }


}
