/*
 * Follows the host activity's lifecycle through annotated observer callbacks and reports page
 * hides to an IContainerLife. It records the current state, so a manual notifyPageHide reports
 * only while the page is resumed. A suppressNextHide call makes the next stop skip its report. The
 * observer is added in init and removed in destroy.
 */
package com.cytavel.hitch.homepage.dialog

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.cytavel.routerprotocol.service.homepage.homedialog.IContainerLife

class HomePageLifeCycle(
    private val activity: AppCompatActivity?,
    private val lifeListener: IContainerLife?
) : LifecycleObserver {

    private var suppressHide = false
    private var hideDeferred = false

    companion object {
        const val STATE_RESUME = 1
        const val STATE_PAUSE = 2
        const val STATE_STOP = 3
    }

    /**
     * Both start at 0, which matches no STATE constant, so notifyPageHide sends nothing before the
     * first resume.
     */
    private var previousState = 0
    private var state = 0

    init {
        activity?.lifecycle?.addObserver(this)
    }

    fun suppressNextHide() {
        suppressHide = true
    }

    fun notifyPageHide() {
        // If the ON_PAUSE callback has already run, state is STATE_PAUSE and this sends nothing.
        if (STATE_RESUME == state) {
            lifeListener?.onPageHide()
        }
    }

    fun destroy() {
        activity?.lifecycle?.removeObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        previousState = state
        state = STATE_PAUSE
        // onStop clears both flags whichever one is set, so a suppression covers exactly one stop.
        if (suppressHide) {
            hideDeferred = true
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        previousState = state
        state = STATE_RESUME
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        previousState = state
        state = STATE_STOP
        // Reports a hide on every stop regardless of state, unless suppressNextHide was called
        // before it. A hide already sent by notifyPageHide can therefore be followed by a second one.
        if (suppressHide || hideDeferred) {
            suppressHide = false
            hideDeferred = false
        } else {
            lifeListener?.onPageHide()
        }
    }
}
