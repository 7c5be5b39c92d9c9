/*
 * Runs one request in the builder's coroutine scope and routes its HiResponse. It posts a loading
 * event, awaits requestBlock, then either passes the data to onSuccess or flags a token error,
 * calls onFailure and posts the message. Finally it posts an empty loading event. coroutine and
 * requestBlock are lateinit and must be set before call().
 */
package com.cytavel.ebike.vvm.modelcontrol

import androidx.lifecycle.MutableLiveData
import com.cytavel.networking.http.core.HiResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class EBikeModelRequestOnView<T : Any?>(private val builder: Builder<T>) {

    fun call() {
        builder.coroutine.launch {
            if (builder.showLoading) {
                builder.loadingText.let {
                    if (it == null) {
                        // Default loading text when loadingText is null.
                        builder.loadingMessage?.postValue(EBikeNotifyEvent("加载中"))
                    } else {
                        builder.loadingMessage?.postValue(EBikeNotifyEvent(it))
                    }
                }
            }
            // On an exception, the loading indicator is closed with an empty event and the error
            // is rethrown into the coroutine. Neither onFailure nor errorMessage is used in that
            // case.
            val data = try {
                builder.requestBlock()
            } catch (e: Throwable) {
                if (builder.showLoading) {
                    builder.loadingMessage?.postValue(EBikeNotifyEvent(""))
                }
                throw e
            }
            if (data.isSuccess()) {
                builder.onSuccess?.invoke(data.data)
            } else {
                if (data.isTokenError()) {
                    // The token flag is posted in addition to, not instead of, onFailure and the
                    // error message.
                    builder.tokenError?.postValue(true)
                }
                builder.onFailure?.invoke(data)
                if (builder.showErrorMessage) {
                    // A null msg posts no error event even when showErrorMessage is true.
                    data.msg?.let {
                        builder.errorMessage?.postValue(EBikeNotifyEvent(it))
                    }
                }
            }
            // Reached after either the success or the failure branch, so loading always ends
            // unless requestBlock threw.
            if (builder.showLoading) {
                builder.loadingMessage?.postValue(EBikeNotifyEvent(""))
            }
        }
    }

    /**
     * The LiveData targets and callbacks are optional: a null one is skipped. Both showLoading and
     * showErrorMessage default to true.
     */
    class Builder<T> {
        var loadingMessage: MutableLiveData<EBikeNotifyEvent<String>>? = null
        var errorMessage: MutableLiveData<EBikeNotifyEvent<String>>? = null
        var tokenError: MutableLiveData<Boolean>? = null
        lateinit var coroutine: CoroutineScope
        lateinit var requestBlock: suspend () -> HiResponse<T>
        var onSuccess: ((T) -> Unit)? = null
        var onFailure: ((HiResponse<T>) -> Unit)? = null
        var loadingText: String? = null
        var showErrorMessage: Boolean = true
        var showLoading: Boolean = true
    }
}
