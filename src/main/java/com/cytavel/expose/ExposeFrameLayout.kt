/*
 * FrameLayout that calls its listener with the shown duration in seconds when it stops being shown
 * and the exposure check passes. The timer restarts on attach, on window focus gain and after each
 * detach check. A check runs on detach, on focus loss and on some visibility changes. Setting its
 * own id to expose_layout lets findExposeView find it.
 */
package com.cytavel.expose

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.cytavel.hellobikeatlas.R

class ExposeFrameLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0

) : FrameLayout(context, attrs, defStyleAttr), ExposeViewAdapter {


    init {
        id = R.id.expose_layout
    }

    private val exposeCheckerLazy by lazy {
        ExposeChecker()
    }

    private val exposeChecker: ExposeChecker
        get() = exposeCheckerLazy
    private var visibilityChanged: Boolean = false
    private var visible = false
    private var exposeListener: OnExposeListener? = null

    private fun checkExpose() {
        // Until onVisibleChange is first called the covered test is used; after that
        // visibilityChanged stays true and every check uses the visible-rect test.
        var checkResult = if (visibilityChanged) {
            exposeChecker.checkExposeVisible(this)
        } else {
            exposeChecker.checkExposeCovered(this)
        }
        if (checkResult) {
            exposeListener?.onExpose(exposeChecker.duration)
        }
    }

    override fun setExposeListener(listener: OnExposeListener) {
        this.exposeListener = listener
    }

    /**
     * Wraps the lambda so both setter overloads store the same listener type; each call replaces
     * the listener set before.
     */
    override fun setExposeListener(listener: (Float) -> Unit) {
        exposeListener = object : OnExposeListener {
            override fun onExpose(duration: Float) {
                listener(duration)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        exposeChecker.markStartTime()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Checks before restarting the timer so the reported duration covers the attached span.
        checkExpose()
        exposeChecker.markStartTime()
    }

    override fun onVisibleChange(visible: Boolean) {
        visibilityChanged = true
        if (this.visible != visible) {
            if (this.visible) {
                this.exposeChecker.markStartTime()
            } else {
                this.checkExpose()
            }
        }
        this.visible = visible
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) {
            this.exposeChecker.markStartTime()
        } else {
            this.checkExpose()
        }
    }

}
