/*
 * Keeps two stacked views and a list of button views in step with a shrink fraction. The two views
 * get linear gradients and the buttons get rounded solid backgrounds, all with colors interpolated
 * from that fraction. setAcrossMainView1 must run before setAcrossMainView2, because the timer
 * that method starts reads both views and paints the first gradient once both have a positive
 * height. After that, each updateButtons call repaints the buttons and both views together.
 */
package com.cytavel.hitch.business.main.driver.adapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import com.cytavel.hitch.utils.dpToPx
import com.cytavel.hitchplatform.utils.HitchHandleTimer

class HitchDriverAcrossViewMediator {

    /**
     * Null until setAcrossMainView2 runs; each call to that method replaces it, so stopTimer only
     * reaches the latest timer.
     */
    private var timer: HitchHandleTimer? = null
    private lateinit var acrossMainView1: View
    private lateinit var acrossMainView2: View
    private val buttons: ArrayList<View> = arrayListOf()

    /**
     * Blends from white toward the shrink-dependent base color by the share of the combined height
     * that distance covers, falling back to 0.66 when neither view has height. Example: padding 0,
     * heights 100 and 200, distance 100 gives rate 1/3, so red is 255 - 11/3, about 251, and blue
     * is 255 - 9/3 = 252.
     */
    fun computeGradientColor(distance: Float, padding: Float): Int {
        val startR = (244 + 11 * padding).toInt()
        val startG = (244 + 11 * padding).toInt()
        val startB = (246 + 9 * padding).toInt()
        val endR = 255.toFloat()
        val endG = 255.toFloat()
        val endB = 255.toFloat()
        val total = acrossMainView1.height + acrossMainView2.height
        val rate = if (acrossMainView1.height <= 0 && acrossMainView2.height <= 0) {
            0.66f
        } else {
            distance / total
        }

        var currR = (endR + (startR - endR) * rate).toInt()
        var currG = (endG + (startG - endG) * rate).toInt()
        var currB = (endB + (startB - endB) * rate).toInt()

        return Color.rgb(currR, currG, currB)
    }

    fun stopTimer() {
        timer?.stop()
    }

    fun setAcrossMainView1(acrossMainView1: View) {
        this.acrossMainView1 = acrossMainView1
    }

    fun setAcrossMainView2(acrossMainView2: View) {
        this.acrossMainView2 = acrossMainView2
        // Polls until both views are laid out, then applies the initial gradient
        timer = HitchHandleTimer(500) {
            if (acrossMainView1.height > 0 && this.acrossMainView2.height > 0) {
                applyMainGradients(0f)
                true
            } else {
                false
            }
        }.apply { start() }
    }

    fun addButton(button: View) {
        buttons.add(button)
        // Deferred with post, so the first background (white at shrink 0, with 8dp corners) is set
        // from the view's message queue rather than at once.
        button.post {
            applyButtonBackground(button, 0f)
        }
    }

    fun removeButton(btn: View) {
        buttons.remove(btn)
    }

    fun updateButtons(shrink: Float) {
        buttons.forEach {
            // This is an exact float comparison: only a shrink of exactly 1 switches to the
            // selector drawable, and a value such as 0.999 still gets a computed color.
            if (shrink == 1f) it.setBackgroundResource(com.cytavel.hellobikeatlas.R.drawable.hitch_selector_checked_shape_ebf5fc_unchecked_shape_f6f6f9)
            else applyButtonBackground(it, shrink)
        }
        applyMainGradients(shrink)
    }

    private fun applyMainGradients(shrink: Float) {
        val startR = (244 + 11 * shrink).toInt()
        val startG = (244 + 11 * shrink).toInt()
        val startB = (246 + 9 * shrink).toInt()

        val endR = 255
        val endG = 255
        val endB = 255

        // The middle color is taken at the boundary between the two views, so the first view ends
        // and the second begins on the same color and the pair reads as one gradient.
        val middleColor = computeGradientColor(acrossMainView1.height.toFloat(), shrink)
        val startColor = Color.rgb(startR, startG, startB)
        val endColor = Color.rgb(endR, endG, endB)

        val startGradient = GradientDrawable()
        startGradient.shape = GradientDrawable.RECTANGLE
        startGradient.colors = intArrayOf(endColor, middleColor)
        startGradient.gradientType = GradientDrawable.LINEAR_GRADIENT
        acrossMainView1.background = startGradient

        val endGradient = GradientDrawable()
        endGradient.shape = GradientDrawable.RECTANGLE
        endGradient.colors = intArrayOf(middleColor, startColor)
        endGradient.gradientType = GradientDrawable.LINEAR_GRADIENT
        acrossMainView2.background = endGradient
    }

    private fun applyButtonBackground(view: View, shrink: Float) {
        // Example: at shrink 0.5, red and green are 250 and blue is 252.
        val startG = (255 - (9 * shrink)).toInt()
        val startR = (255 - (9 * shrink)).toInt()
        val startB = (255 - (6 * shrink)).toInt()
        val drawable = GradientDrawable()
        drawable.apply {
            shape = GradientDrawable.RECTANGLE // 设置形状，GradientDrawable.RECTANGLE为矩形，GradientDrawable.OVAL为椭圆
            setColor(Color.rgb(startR, startG, startB)) // 设置背景颜色
            cornerRadius = dpToPx(8).toFloat() // 设置圆角大小
            gradientType = GradientDrawable.RADIAL_GRADIENT // 设置渐变，LINEAR渐变为线性渐变，RADIAL渐变为放射性渐变，SWEEP为扫描性渐变
        }
        view.background = drawable
    }
}
