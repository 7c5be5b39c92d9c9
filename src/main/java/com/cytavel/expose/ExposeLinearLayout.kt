/*
 * LinearLayout with the same exposure tracking as ExposeFrameLayout. Its checker timer restarts on
 * attach, on focus gain and after detach. Checks run on detach, on focus loss and on some
 * visibility changes, and when one passes the listener gets the elapsed seconds.
 */
package com.cytavel.expose

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.cytavel.hellobikeatlas.R

/**
 * 用来预估曝光的布局,依据view显示的时间来记录view的曝光
 */
class ExposeLinearLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), ExposeViewAdapter {


    /**
     * The shared id lets findExposeView find this layout inside a parent.
     */
    init {
        id = R.id.expose_layout
    }

    private val exposeCheckerLazy by lazy {
        ExposeChecker()
    }

    private val exposeChecker: ExposeChecker
        get() = exposeCheckerLazy
    private var visibilityChanged: Boolean = false
    private var visible: Boolean = false
    private var exposeListener: OnExposeListener? = null

    private fun checkExpose() {
        // The covered test applies only before the first onVisibleChange call; visibilityChanged
        // is never reset, so from then on the visible-rect test is used.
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
        // Runs the check first so the duration covers the attached period, then restarts the
        // timer.
        checkExpose()
        exposeChecker.markStartTime()
    }

    override fun onVisibleChange(visible: Boolean) {
        // The check or restart happens only when the new value differs from the stored one; the
        // stored value is updated either way.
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
