/*
 * Provides View animation helpers built on ObjectAnimator, AnimatorSet and ViewCompat's property
 * animator: a repeating rotation shake, slides in and out along each axis, fades and a scale
 * pulse. Several helpers pair the motion with visibility changes through makeVisible and makeGone,
 * showing a view as an entry starts or hiding it once an exit ends. Translations measured from
 * width or height need a laid-out view, so slideInAfterLayout posts its slide until after layout.
 * startRotationShake and pulseScale return their AnimatorSet; the other helpers return nothing.
 */
package com.cytavel.hitch.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.ViewPropertyAnimatorListener
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.publicbundle.utils.DeviceUtil

/**
 * Swings the view from -angle to angle and back for times cycles, then eases it from -angle to 0
 * over duration. Example: times = 3 runs the first cycle here. The end listener recurses with 2
 * and then with 1, and the call holding 1 decrements to 0 and runs the settle, so there are three
 * cycles in all. The returned set covers only the first cycle; later cycles are new sets that the
 * caller does not hold.
 */
fun startRotationShake(context: Context, view: View, angle: Float, duration: Long, times: Int): AnimatorSet {
    var times = times
    // Pivot offsets are converted from dp to pixels for the current screen density.
    view.pivotX = DeviceUtil.dip2px(context, 18.0f).toFloat()
    view.pivotY = DeviceUtil.dip2px(context, 50.0f).toFloat()
    val set1 = AnimatorSet()

    val set = ObjectAnimator.ofFloat(view, "rotation", *floatArrayOf(-angle, angle))

    val set2 = ObjectAnimator.ofFloat(view, "rotation", *floatArrayOf(angle, -angle))
    // AnimatorSet.setDuration applies to each child, so each swing lasts 2 * duration.
    set1.duration = 2 * duration
    // Runs the -angle to angle swing first and the return swing second.
    set1.play(set2)?.after(set)
    set1.start()
    // Android calls onAnimationEnd after onAnimationCancel, so this flag stops a cancelled set
    // from starting the next cycle or the settle.
    var cancelled = false
    set1.addListener(object : Animator.AnimatorListener {
        override fun onAnimationStart(animator: Animator) {

        }

        override fun onAnimationEnd(animator: Animator) {
            if (cancelled) return
            times--
            if (times > 0) {
                startRotationShake(context, view, angle, duration, times)
            } else {
                ObjectAnimator.ofFloat(view, "rotation", *floatArrayOf(-angle, 0f)).setDuration(duration).start()
            }
        }

        override fun onAnimationCancel(animator: Animator) {
            cancelled = true
        }

        override fun onAnimationRepeat(animator: Animator) {

        }
    })
    return set1
}

/**
 * Moves the view down 260 raw pixels (not dp) into its laid-out place over 200 ms, leaving
 * visibility untouched.
 */
fun View.slideInFromAbove() {
    ObjectAnimator.ofFloat(this, "translationY", -260f, 0f)
        .apply {
            duration = 200
        }.start()
}

/**
 * Starts one view-width to the left and shows the view when the animator starts. An unmeasured
 * view has width 0 and simply appears without moving.
 */
fun View.slideInFromLeft(duration: Long = 200) {
    ObjectAnimator.ofFloat(this, "translationX", -(width.toFloat()), 0f)
        .apply {
            setDuration(duration)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    makeVisible()
                }

                override fun onAnimationEnd(animation: Animator) {
                }
            })
        }.start()
}

/**
 * Shows the view right away, unlike slideInFromLeft, which waits for the animator to start.
 */
fun View.slideInAfterLayout(duration: Long = 200) {
    makeVisible()
    // Wait for layout so that the width is known before sliding in
    post { slideInFromRight(duration) }
}

/**
 * Slides the view one width to the left and runs doOnStart when motion begins. At the end it hides
 * the view and resets translationX to 0, so a later show puts it back in its laid-out place.
 */
fun View.slideOutLeft(duration: Long = 200, doOnStart: (() -> Unit)? = null) {
    ObjectAnimator.ofFloat(this, "translationX", 0f, -1f * width)
        .apply {
            setDuration(duration)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    doOnStart?.invoke()
                }

                override fun onAnimationEnd(animation: Animator) {
                    makeGone()
                    this@slideOutLeft.translationX = 0f
                }
            })
        }.start()
}

/**
 * Mirrors slideOutLeft toward the right, without a start callback.
 */
fun View.slideOutRight(duration: Long = 200) {
    ObjectAnimator.ofFloat(this, "translationX", 0f, 1f * width)
        .apply {
            setDuration(duration)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    makeGone()
                    this@slideOutRight.translationX = 0f
                }
            })
        }.start()
}

/**
 * Enters from one width to the right and changes no visibility, relying on slideInAfterLayout
 * having shown the view.
 */
private fun View.slideInFromRight(duration: Long) {
    ObjectAnimator.ofFloat(this, "translationX", width.toFloat(), 0f)
        .apply {
            setDuration(duration)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {

                }
            })
        }.start()
}

/**
 * Animates translationY to this value, not from it. For a 100 px tall view, true moves it to 100
 * and shows it at the start, while false moves it to -100 and hides it at the end.
 */
fun View.slideVertically(duration: Long, isVisible: Boolean) {
    val translationY = if (isVisible) height.toFloat() else -height.toFloat()
    slideWithVisibilityListener(translationY, duration, isVisible)
}

/**
 * Same as slideInFromAbove, but starting 280 pixels up.
 */
fun View.slideDownFromTop() {
    ObjectAnimator.ofFloat(this, "translationY", -280f, 0f)
        .apply {
            duration = 200
        }.start()
}

/**
 * The default duration is 20 ms, far shorter than the 200 ms the slides use.
 */
private fun View.animateTranslationX(from: Float, to: Float, duration: Long = 20) {
    ObjectAnimator.ofFloat(this, "translationX", from, to)
        .apply {
            setDuration(duration)
        }.start()
}

/**
 * Animates alpha from its current value to the target without changing visibility, so a view faded
 * to 0 still receives touches.
 */
fun View.fadeTo(alpha: Float, duration: Long) {
    ViewCompat.animate(this)
        .alpha(alpha)
        .setDuration(duration)
        .start()
}

/**
 * When isVisible is true the view is shown as the fade starts; when it is false the view is hidden
 * once the fade ends.
 */
fun View.fadeToWithListener(alpha: Float, duration: Long, isVisible: Boolean) {
    ViewCompat.animate(this)
        .alpha(alpha)
        .setDuration(duration)
        .setListener(object : ViewPropertyAnimatorListener {
            override fun onAnimationStart(view: View?) {
                if (isVisible) {
                    view?.makeVisible()
                }
            }

            override fun onAnimationEnd(view: View?) {
                if (!isVisible) {
                    view?.makeGone()
                }
            }

            override fun onAnimationCancel(view: View?) {

            }
        })
        .start()
}

/**
 * Applies the same visibility rule as fadeToWithListener to a translationY target.
 */
fun View.slideWithVisibilityListener(translationY: Float, duration: Long, isVisible: Boolean) {
    ViewCompat.animate(this)
        .translationY(translationY)
        .setDuration(duration)
        .setListener(object : ViewPropertyAnimatorListener {
            override fun onAnimationStart(view: View?) {
                if (isVisible) {
                    view?.makeVisible()
                }
            }

            override fun onAnimationEnd(view: View?) {
                if (!isVisible) {
                    view?.makeGone()
                }
            }

            override fun onAnimationCancel(view: View?) {

            }
        })
        .start()
}

/**
 * Scales both axes from 1 to 1.2 and back. repeatCount 7 gives 8 runs, and the set's 600 ms
 * duration applies to each child, so the pulse lasts about 4.8 s.
 */
fun View.pulseScale(): AnimatorSet {
    val pvhX = ObjectAnimator.ofFloat(this, "scaleX", 1.0f, 1.2f, 1.0f)
        .apply {
            repeatCount = 7
        }

    val pvhY = ObjectAnimator.ofFloat(this, "scaleY", 1.0f, 1.2f, 1.0f)
        .apply {
            repeatCount = 7
        }
    return AnimatorSet().apply {
        duration = 600
        playTogether(pvhX, pvhY)
        start()
    }
}
