/*
 * Frame layout that tells a single listener it has been exposed, passing the duration held by its
 * ExposeChecker. Attaching, regaining window focus and some visibility changes restart the
 * checker's timing with markStartTime. Detaching, losing focus and other visibility changes run
 * checkExposure, which fires the listener only when the chosen check passes. The visible and
 * visibilityReported flags are shared by onVisibleChange and checkExposure, so the covered check
 * is used until onVisibleChange is first called.
 */
package com.cytavel.expose

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.cytavel.hellobikeatlas.R

class ExposeRelativeLayout:FrameLayout,ExposeViewAdapter{

    private var exposeListener: OnExposeListener? = null
    private val exposeChecker by lazy {
        ExposeChecker()
    }

    private var visible: Boolean = false
    private var visibilityReported: Boolean = false

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ){
        // Every instance gets this same fixed id, so several of these layouts in one hierarchy
        // share it.
        id = R.id.expose_layout
    }

    // Once visibility changes have been reported, the visible check applies; otherwise the covered check.
    private fun checkExposure() {
        var isExposure = (visibilityReported && exposeChecker.checkExposeVisible(this))
        if(!visibilityReported){
            isExposure = exposeChecker.checkExposeCovered(this)
        }
        if(isExposure){
            exposeListener?.onExpose(exposeChecker.duration)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        exposeChecker.markStartTime()
    }
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        checkExposure()
        // Timing restarts after the check, so a later check measures from this detach rather than
        // from the earlier start.
        exposeChecker.markStartTime()
    }

    override fun onVisibleChange(visible: Boolean) {
        visibilityReported = true
        // Repeated reports of the same state do nothing; only a change of state acts.
        if(this.visible != visible){
            if(this.visible){
                exposeChecker.markStartTime()
            }else{
                checkExposure()
            }
            this.visible = visible
        }
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if(hasWindowFocus){
            exposeChecker.markStartTime()
        }else{
            checkExposure()
        }
    }

    override fun setExposeListener(listener: OnExposeListener) {
        exposeListener = listener
    }

    override fun setExposeListener(listener: (Float) -> Unit) {
        // Wraps the lambda so both overloads store one listener; each call replaces the previous
        // one.
        exposeListener = object : OnExposeListener {
            override fun onExpose(duration: Float) {
                listener(duration)
            }
        }
    }

}
