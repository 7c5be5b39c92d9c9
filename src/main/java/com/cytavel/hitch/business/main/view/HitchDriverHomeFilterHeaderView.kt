/*
 * Two-option selector header. Tapping either label reports its index through the registered
 * callback, then bolds that label and slides the shared background tvSelectedBg under it. The
 * current choice lives in defaultSel, which starts at NEAR_PAX. setDefaultSelected is the only
 * path that changes it, so calling that method from outside updates the visuals without firing the
 * callback.
 */
package com.cytavel.hitch.business.main.view

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.utils.dpToPx
import kotlinx.android.synthetic.main.hitch_driver_home_filter_header.view.*

class HitchDriverHomeFilterHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    private var onSelectCallback: ((index: Int) -> Unit)? = null

    private var defaultSel = NEAR_PAX

    companion object {
        const val NEAR_PAX = 0
        const val CROSS_PAX = 1

        /**
         * Slide distance for the selection background, computed once when the companion object
         * loads.
         */
        val TV_BACKGROUND_LENGTH = dpToPx(52)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.hitch_driver_home_filter_header, this)

        initListener()
    }

    private fun initListener() {
        // Bolds the initial label in a posted step, because defaultSel already equals NEAR_PAX, so
        // setDefaultSelected would return early and leave it unstyled.
        tvNearPax?.post {
            tvNearPax.typeface = Typeface.DEFAULT_BOLD
            tvNearPax.invalidate()
        }

        // The callback fires even when the tapped option is already selected; only the visual
        // update is skipped.
        tvNearPax.setOnClickListener {
            onSelectCallback?.invoke(NEAR_PAX)
            setDefaultSelected(NEAR_PAX)
        }

        tvAcrossPax.setOnClickListener {
            onSelectCallback?.invoke(CROSS_PAX)
            setDefaultSelected(CROSS_PAX)
        }
    }

    fun setOnSelectCallback(c: (Int) -> Unit) {
        onSelectCallback = c
    }

    // Runs after defaultSel is updated. Switching to CROSS_PAX, for example, moves tvSelectedBg
    // from 0 to TV_BACKGROUND_LENGTH over 200 ms.
    private fun startPlayAnimation() {

        val endValue: Float
        val startValue: Float

        if (defaultSel == NEAR_PAX) {
            startValue = TV_BACKGROUND_LENGTH
            endValue = 0f
        } else if (defaultSel == CROSS_PAX) {
            startValue = 0f
            endValue = TV_BACKGROUND_LENGTH
        } else {
            // An unknown index leaves the background at offset 0.
            startValue = 0f
            endValue = 0f
        }

        val animator1 = ObjectAnimator.ofFloat(tvSelectedBg, "translationX", startValue, endValue)
        animator1.duration = 200
        animator1.start()
    }

    fun setDefaultSelected(index: Int) {
        // Repeating the current selection is ignored, which avoids replaying the animation.
        if (defaultSel == index) return
        defaultSel = index
        startPlayAnimation()
        when (index) {
            NEAR_PAX -> {
                tvNearPax.typeface = Typeface.DEFAULT_BOLD
                tvAcrossPax.typeface = Typeface.DEFAULT
            }
            CROSS_PAX -> {
                tvNearPax.typeface = Typeface.DEFAULT
                tvAcrossPax.typeface = Typeface.DEFAULT_BOLD
            }
            else -> {
            }
        }
    }
}
