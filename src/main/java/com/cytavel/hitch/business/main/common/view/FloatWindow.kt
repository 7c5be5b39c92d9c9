/*
 * A LinearLayout that inflates an invite image and slides itself left by deltaX dp while a scroll
 * is active, then slides back once scrolling stops. Two lazily built ObjectAnimators move
 * translationX between zero and minus that distance. Their listeners flip hasHide and hasBack,
 * which gate onScrollStateChanged: a hide starts only after the view is fully back, and a show
 * starts only after a hide has finished. Clicks pass through runNoQuickClick before reaching the
 * ClickListener.
 */
package com.cytavel.hitch.business.main.common.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitchplatform.utils.runNoQuickClick

class FloatWindow @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                            defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    companion object {
        /**
         * Show waits this long after start(). Added to the 500 ms post in onScrollStateChanged, a
         * return begins about 1.7 s after scrolling stops.
         */
        private const val ANIM_DELAY = 1200L
        private const val ANIM_INTERVAL = 500L
    }

    private val showAnim: ObjectAnimator by lazy { initShowAnim() }
    private val hideAnim: ObjectAnimator by lazy { initHideAnim() }
    private var hasHide = false
    /**
     * Starts true so the first active scroll can hide the view; hasHide starts false so nothing is
     * shown before a hide.
     */
    private var hasBack = true

    var deltaX = 0

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.FloatWindow)
        // The value is in dp, and both animators convert it with dpToPxInt; for example, 40 gives
        // a hidden position of -40 dp in pixels.
        deltaX = typedArray.getInteger(0, 0)
        typedArray.recycle()
        LayoutInflater.from(context).inflate(R.layout.hitch_match_invite, this)
    }

    private fun initShowAnim(): ObjectAnimator {
        return ObjectAnimator.ofFloat(this, "translationX",
                -dpToPxInt(deltaX).toFloat(), 0f).apply {
            duration = 500
            startDelay = ANIM_DELAY
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    hasBack = true
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationStart(animation: Animator) {
                    hasHide = false
                }
            })
        }
    }

    private fun initHideAnim(): ObjectAnimator {
        // The start value is translationX at the moment this lazy animator is first built, not at
        // each later hide.
        return ObjectAnimator.ofFloat(this, "translationX",
                translationX, -dpToPxInt(deltaX).toFloat()).apply {
            duration = 500
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    hasHide = true
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationStart(animation: Animator) {
                    hasBack = false
                }
            })
        }
    }

    private fun hideFloatView() {
        hideAnim.start()
    }

    private fun showFloatView() {
        showAnim.start()
    }

    fun onScrollStateChanged(scrollState: Int) {
        // States 0 and 4 schedule a delayed show; any other state hides the view, but only if the
        // last show has finished.
        if (scrollState == 0 || scrollState == 4) {
            handler.postDelayed({
                if (hasHide) showFloatView()
            }, ANIM_INTERVAL)
        } else if (hasBack) {
            hideFloatView()
        }
    }

    interface ClickListener {
        fun onClick()
    }

    fun setListener(listener: ClickListener) {
        this.setOnClickListener {
            runNoQuickClick {
                listener.onClick()
            }
        }
    }

    fun setSrcWithDrawable(src: Int) {
        findViewById<ImageView>(R.id.imgInvite).setImageResource(src)
    }

    fun setSrcWithString(src: String) {
        Glide.with(context).load(src).into(findViewById(R.id.imgInvite) as ImageView)
    }

}
