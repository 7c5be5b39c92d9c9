/*
 * Builds the animation that slides a digit's current text view down out of sight when its
 * character turns into a space. createAnimation returns null unless the change goes from a
 * non-space to a space and the view reports a positive animation height. Otherwise it returns an
 * unstarted animator with the given delay and duration. On a normal end, its listener hides the
 * view, resets its offset and clears the text.
 */
package com.cytavel.vehicle.ui.pricereduceview.strategy

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.view.View
import com.cytavel.vehicle.ui.pricereduceview.DigitAnimView
import com.cytavel.vehicle.ui.pricereduceview.PriceAnimConfig

/**
 * 消失动画策略：处理字符到空格的动画
 */
internal class DisappearAnimationStrategy : AnimationStrategy {
    
    override fun createAnimation(
        digitView: DigitAnimView,
        fromChar: Char,
        toChar: Char,
        startDelay: Long,
        duration: Long,
        config: PriceAnimConfig
    ): Animator? {
        val isDisappearing = fromChar != ' ' && toChar == ' '
        if (!isDisappearing) return null
        
        val currentView = digitView.currentTextView
        val animHeight = digitView.getAnimationHeight()
        
        if (animHeight <= 0) return null
        
        // With a height of 40, the view moves from 0 to 40 pixels below its resting position.
        val animator = ObjectAnimator.ofFloat(
            currentView,
            "translationY",
            0f, 
            animHeight.toFloat()
        ).apply {
            this.duration = duration
            this.startDelay = startDelay
            addListener(object : AnimatorListenerAdapter() {
                // Android calls onAnimationCancel before onAnimationEnd, so this flag makes the
                // end skip the text clearing after a cancel, then resets so a later run ends
                // normally.
                private var cancelled = false

                override fun onAnimationEnd(animation: Animator) {
                    if (cancelled) {
                        cancelled = false
                        return
                    }
                    currentView.visibility = View.INVISIBLE
                    currentView.translationY = 0f
                    digitView.setText("")
                }
                
                override fun onAnimationCancel(animation: Animator) {
                    cancelled = true
                    currentView.translationY = 0f
                    currentView.visibility = View.INVISIBLE
                }
            })
        }
        
        return animator
    }
}
