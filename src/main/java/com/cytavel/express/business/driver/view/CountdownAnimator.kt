/*
 * Shows a countdown of `duration` seconds in two ways: a linear ValueAnimator fills the progress
 * bar from 0 to 100, and a CountDownTimer writes the remaining whole seconds into the text view
 * and invokes the callback when it runs out. The class listens to its own animator, but only the
 * update hook does any work. The animator and timer are not tied to each other, so the bar can
 * finish slightly before or after the callback fires.
 */
package com.cytavel.express.business.driver.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.CountDownTimer
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ProgressBar
import android.widget.TextView

class CountdownAnimator(
    private val duration: Int,
    private val progressBar: ProgressBar,
    private val textView: TextView,
    private val callback: () -> Unit
) : ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {

    private val animator = ValueAnimator.ofInt(0, 100).apply {
        // `duration` is in seconds, so 5 becomes 5000 ms and the bar advances about 20 per second.
        this.duration = (duration * 1000).toLong()
        interpolator = LinearInterpolator()
        addUpdateListener(this@CountdownAnimator)
        addListener(this@CountdownAnimator)
    }

    private var timer: CountDownTimer? = null

    private val detachListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
        }

        override fun onViewDetachedFromWindow(v: View) {
            animator.cancel()
            timer?.cancel()
            // Unregisters itself so one detach cancels only once; each start() call adds it again.
            v.removeOnAttachStateChangeListener(this)
        }
    }

    private fun startCountdown() {
        timer = object : CountDownTimer((duration * 1000).toLong(), 1000) {
            override fun onFinish() {
                // Only the timer triggers the callback; if the view detaches first, the timer is
                // cancelled and this never runs.
                callback.invoke()
            }

            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 4999 ms remaining shows "4s".
                textView.text = "${millisUntilFinished / 1000}s"
            }
        }.start()
    }

    override fun onAnimationRepeat(animation: Animator?) {
    }

    override fun onAnimationEnd(animation: Animator?) {
    }

    override fun onAnimationUpdate(animation: ValueAnimator?) {
        // `as?` yields null for any non-Int value, which leaves the progress unchanged.
        val animatorValue = animation?.animatedValue as? Int
        animatorValue?.let {
            progressBar.progress = it
        }
    }

    override fun onAnimationCancel(animation: Animator?) {
    }

    override fun onAnimationStart(animation: Animator?) {
    }

    /**
     * The animator and the timer start together but run independently; both are cancelled when the
     * progress bar leaves its window.
     */
    fun start() {
        progressBar.addOnAttachStateChangeListener(detachListener)
        animator.start()
        startCountdown()
    }
}
