/*
 * Slides and fades one view in or out on each toggle while turning a second, arrow-like view
 * through 180 degrees. The hidden view's alpha is the only state: 1 counts as shown, 0 as hidden,
 * and any value in between, as while an animation runs, makes toggle do nothing. toggle calls
 * rotateArrow first, and both read the same alpha because the animations only change it on later
 * frames.
 */
package com.cytavel.hitch.utils

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.LinearLayout

class HitchHiddenAnimUtils private constructor(private val hideView: View, private val downView: View) {

    companion object {
        fun create(hideView: View, down: View): HitchHiddenAnimUtils {
            return HitchHiddenAnimUtils(hideView, down)
        }
    }

    /**
     * The animated value is the view's bottom edge, so the top sits one view height above it; with
     * a height of 120, expanding moves the top from -120 to 0. The layout params must be
     * LinearLayout.LayoutParams or the cast throws.
     */
    private fun createHeightAnimator(view: View, start: Int, end: Int): ValueAnimator {

        return ObjectAnimator.ofInt(start, end).apply {
            addUpdateListener {
                // Move the view with the animated value and keep its top margin in sync
                val value = it.animatedValue as Int
                view.layout(view.left, value - view.height, view.right, value)
                val layoutParams = view.layoutParams as LinearLayout.LayoutParams
                layoutParams.topMargin = value - view.height
                view.layoutParams = layoutParams
            }
        }
    }

    private fun expand(view: View) {
        // The current height sets the travel distance, so a view with zero height only fades.
        val animator = createHeightAnimator(view, 0, view.height)
        val alpha = ObjectAnimator.ofFloat(view, "alpha", 0f,1f)
        AnimatorSet().apply {
            playTogether(animator,alpha)
            // Duration and interpolator set on the set apply to both child animators, so movement
            // and fade finish together.
            duration = 300
            interpolator = DecelerateInterpolator()
        }.start()
    }

    private fun rotateArrow(){
        val rotate = when {
            hideView.alpha == 1f -> {
                RotateAnimation(180f, 0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f)
            }
            hideView.alpha == 0f -> {
                RotateAnimation(0f, 180f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f)
            }
            else -> {
                null
            }
        }
        rotate?.apply {
            duration = 300
            interpolator = LinearInterpolator()
            repeatMode = Animation.REVERSE
            fillAfter = true
            downView.startAnimation(this)
        }
    }

    private fun collapse(view: View) {
        val animator = createHeightAnimator(view, view.height, 0)
        val alpha = ObjectAnimator.ofFloat(view, "alpha", 1f,0f)
        AnimatorSet().apply {
            playTogether(animator,alpha)
            interpolator = DecelerateInterpolator()
            duration = 300
        }.start()
    }

    fun toggle(){
        rotateArrow()
        when {
            hideView.alpha == 1f -> {
                collapse(hideView)
            }
            hideView.alpha == 0f -> {
                expand(hideView)
            }
        }
    }
}
