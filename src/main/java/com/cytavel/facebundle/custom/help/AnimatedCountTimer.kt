/*
 * Shows a 3, 2, 1 countdown on a TextView, fading and shrinking each digit over one second. The
 * inherited start() must be called to run it. When the 3200 ms timer ends, the view is made
 * invisible and the optional listener is notified. The bold asset font is loaded at construction,
 * and if loading fails the error is logged and the view keeps its current typeface.
 */
package com.cytavel.facebundle.custom.help

import android.graphics.Typeface
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.widget.TextView

class AnimatedCountTimer(private val button: TextView, private val listener:OnCountDownListener ?= null)
    : CountDownTimer(3200, 1000) {
    /**
     * This is the next digit to show and drops by one per tick.
     */
    var count = 3
    init {
        try{
            button.typeface = Typeface.createFromAsset(button.context.assets, "fonts/alternate_bold.ttf")
        }catch (t: Throwable) {
            Log.i("xxxx,", "typeface error is " + t.message)
        }
    }

    override fun onFinish() {
        button.visibility = View.INVISIBLE
        listener?.onCountDownFinish()
    }

    override fun onTick(millisUntilFinished: Long) {
        // This stops at zero, so any tick after "1" leaves the view unchanged.
        if (count < 1) {
            return
        }
        button.text = count.toString()
        count--

        var animation = AlphaAnimation(1.0f, 0.0f)
        animation.duration = 1000
        // With false, each child animation keeps its own interpolator.
        val animationSet = AnimationSet(false)
        animationSet.addAnimation(animation)

        // Shrinks to 70% around the view's centre while the digit fades.
        var scaleAnimation = ScaleAnimation(1.0f, 0.7f, 1.0f, 0.7f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        scaleAnimation.duration = 1000
        animationSet.addAnimation(scaleAnimation)
        button.startAnimation(animationSet)
    }
}
