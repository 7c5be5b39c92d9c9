/*
 * Holds per-card state: style, JS and node engines, configs, sequence and the attach flag. It
 * sends work to the main thread through its own Handler. Delayed work is tagged with a what code,
 * so cancelMessages can drop one kind of work, while clearPendingCallbacks drops everything this
 * handler still holds.
 */
package com.cytavel.magiccube.v2

import android.os.Handler
import android.os.Looper
import android.os.Message

import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.v2.configs.MagicConfig
import com.cytavel.magiccube.v2.js.IJsEngine
import com.cytavel.magiccube.v2.node.IVNodeEngine
import com.cytavel.magiccube.v2.reports.session.SessionResult

class CardContext {

    private val mainHandler = Handler(Looper.getMainLooper())

    var styleModel: StyleModel? = null

    private var imageRetry: Boolean? = null

    /**
     * Reads false until updateImageRetry copies a value from a view model.
     */
    val enableImageRetry: Boolean
        get() = imageRetry ?: false

    var sequence = 0

    var jsEngine: IJsEngine? = null

    private fun noop() {

    }

    var vNodeEngine: IVNodeEngine? = null

    var config: MagicConfig? = null

    /** Whether the card's views have been on a window. */
    var isAttached = false
        private set

    var reportConfig: MagicConfig? = null


    fun cancelMessages(what: Int) {
        mainHandler.removeMessages(what)
    }

    fun updateImageRetry(viewModel: LayoutViewModel) {
        imageRetry = viewModel.enableImageRetry
    }

    fun post(runnable: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Runs inline when already on the main thread, unlike postDelayed, which always queues
            // its message.
            runnable.run()
        } else {
            mainHandler.post(runnable)
        }
    }

    fun postDelayed(runnable: Runnable, what: Int, delay: Long) {
        val message = Message.obtain(mainHandler, runnable)
        message.what = what
        mainHandler.sendMessageDelayed(message, delay)
    }

    fun shouldReport(session: SessionResult): Boolean {
        // Returns false when no report config or session result is set.
        return reportConfig?.sessionResult?.matches(session) ?: false
    }

    fun setStyleModelNonNull(styleModel: StyleModel) {
        this.styleModel = styleModel
    }

    fun assignConfig(config: MagicConfig?) {
        this.config = config
    }

    fun assignReportConfig(config: MagicConfig?) {
        this.reportConfig = config
    }

    fun clearPendingCallbacks() {
        mainHandler.removeCallbacksAndMessages(null)
    }

    fun onAttached() {
        // No method in this class sets isAttached back to false.
        isAttached = true
    }

    fun clearStyleModel() {
        styleModel = null
    }
}
