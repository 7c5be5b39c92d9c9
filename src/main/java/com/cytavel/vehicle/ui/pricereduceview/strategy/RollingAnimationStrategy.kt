/*
 * Builds the animation that rolls one character out and the next one in within a digit view.
 * createAnimation returns null for an unchanged character or a non-positive animation height.
 * Otherwise it parks the next text view one height above and makes it visible. It then returns an
 * unstarted AnimatorSet in which the current view slides down by that height while the next view
 * slides from above into place, both with the same delay and duration.
 */
package com.cytavel.vehicle.ui.pricereduceview.strategy

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import com.cytavel.vehicle.ui.pricereduceview.DigitAnimView
import com.cytavel.vehicle.ui.pricereduceview.PriceAnimConfig

/**
 * 滚动动画策略：处理字符到字符的滚动动画
 */
internal class RollingAnimationStrategy : AnimationStrategy {
    
    override fun createAnimation(
        digitView: DigitAnimView,
        fromChar: Char,
        toChar: Char,
        startDelay: Long,
        duration: Long,
        config: PriceAnimConfig
    ): Animator? {
        if (fromChar == toChar) return null
        
        val currentView = digitView.currentTextView
        val nextView = digitView.nextTextView
        val animHeight = digitView.getAnimationHeight()
        
        if (animHeight <= 0) return null
        
        // This is set before the animation starts, so during any start delay the next view already
        // sits just outside the visible slot rather than over the current one.
        nextView.translationY = -animHeight.toFloat()
        nextView.visibility = View.VISIBLE
        
        val animator1 = ObjectAnimator.ofFloat(
            currentView,
            "translationY",
            0f, 
            animHeight.toFloat()
        ).apply {
            this.duration = duration
            this.startDelay = startDelay
        }
        
        val animator2 = ObjectAnimator.ofFloat(
            nextView,
            "translationY",
            -animHeight.toFloat(), 
            0f
        ).apply {
            this.duration = duration
            this.startDelay = startDelay
        }
        
        val animatorSet = AnimatorSet().apply {
            playTogether(animator1, animator2)
            addListener(object : AnimatorListenerAdapter() {
                // A cancel is followed by an end, so this flag skips the swap after a cancel and
                // leaves the old character showing.
                private var cancelled = false

                override fun onAnimationEnd(animation: Animator) {
                    if (cancelled) {
                        cancelled = false
                        return
                    }
                    // The swap happens only on a normal end; the locals still hold the views
                    // captured at creation, so both resets apply to those two views whatever the
                    // swap rearranged.
                    digitView.swapTextViews()
                    currentView.translationY = 0f
                    nextView.translationY = 0f
                }
                
                override fun onAnimationCancel(animation: Animator) {
                    cancelled = true
                    currentView.translationY = 0f
                    nextView.translationY = 0f
                    nextView.visibility = View.INVISIBLE
                }
            })
        }
        
        return animatorSet
    }
}
