/*
 * Runs view-model coroutines in viewModelScope: launchUI catches failures, and quickLaunch lets
 * callers register Execute callbacks before request launches a block whose HiResponse is
 * dispatched to success or fail.
 */
package com.cytavel.ads.base.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.ads.base.IMvmView
import com.cytavel.ads.ext.logd
import com.cytavel.ads.ext.showLog
import com.cytavel.networking.http.core.HiResponse
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class BaseViewModel : ViewModel(), IMvmView {

    override val lifecycleOwner: LifecycleOwner
        get() = super<IMvmView>.lifecycleOwner

    private fun showException(exception: String) {
        showLog(exception)
    }

    fun launchUI(
        block: suspend CoroutineScope.() -> Unit,
        error: ((Throwable) -> Unit)? = null
    ) = viewModelScope.launch {
        try {
            block()
        } catch (e: CancellationException) {
            // Rethrown so that cancelling viewModelScope still stops the coroutine instead of the
            // cancellation being reported as an error.
            throw e
        } catch (e: Throwable) {
            e.printStackTrace()
            // Without an error callback, the failure is only logged.
            if (error != null) error(e) else logd(e.toString())
        }
    }

    /**
     * Each call makes a fresh Execute, so callbacks are not shared between requests.
     */
    fun <R> quickLaunch(block: Execute<R>.() -> Unit) {
        block(Execute())
    }

    inner class Execute<R> {

        private var startBlock: (() -> Unit)? = null
        internal var successBlock: ((R) -> Unit)? = null
        internal var failBlock: ((Int, String) -> Unit)? = null
        private var exceptionBlock: ((Throwable) -> Unit)? = null

        fun onException(block: (Throwable) -> Unit) {
            exceptionBlock = block
        }

        fun onFail(block: (Int, String) -> Unit) {
            this.failBlock = block
        }

        fun onStart(block: () -> Unit) {
            this.startBlock = block
        }

        fun onSuccess(block: (R) -> Unit) {
            successBlock = block
        }

        fun request(block: suspend CoroutineScope.() -> HiResponse<R>) {
            // onStart must be registered before request, because the start callback runs at once
            // on the caller's thread, before the launch.
            startBlock?.invoke()
            launchUI({
                // A null response is skipped, and exceptions go to exceptionBlock through
                // launchUI.
                block()?.execute(successBlock, failBlock)
            }, exceptionBlock)
        }

    }

}
