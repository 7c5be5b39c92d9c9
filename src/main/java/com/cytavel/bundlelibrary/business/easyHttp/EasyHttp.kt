/*
 * Builder scope passed to the init block of the send functions. Each setter stores a handler or
 * flag on the shared EasyCallback, which the request's command reads later. configure edits the
 * request itself before the command is built.
 */
package com.cytavel.bundlelibrary.business.easyHttp

import androidx.lifecycle.Lifecycle
import com.cytavel.corebundle.net.model.api.ApiRequest

class EasyHttp<REQUEST : ApiRequest<RESULT>, RESULT>(val request: REQUEST, private val easyCallback: EasyCallback<RESULT>) {

    /**
     * 是否显示加载中
     */
    var isShowLoading: Boolean = true
        set(value) {
            field = value
            // The value is copied to the callback only when assigned; the true default here is
            // never pushed to the callback.
            easyCallback.isShowLoading = value
        }

    /**
     * 是否显示错误框
     */
    var isShowDialog: Boolean = true
        set(value) {
            field = value
            easyCallback.isShowDialog = value
        }

    fun onStart(block: () -> Unit) {
        this.easyCallback.onStart = block
    }

    fun configure(init: REQUEST.() -> Unit) {
        // Runs with the request as receiver, so its fields can be set before buildEasyCommand
        // serialises or uses them.
        init(request)
    }

    fun onFailure(block: (Int, String?) -> Unit) {
        this.easyCallback.onFailure = block
    }

    fun onCancel(block: () -> Unit) {
        this.easyCallback.onCancel = block
    }

    fun onSuccess(block: (RESULT) -> Unit) {
        this.easyCallback.onSuccess = block
    }

    fun onFinish(block: () -> Unit) {
        this.easyCallback.onFinish = block
    }

    fun onResult(block: (RESULT?) -> Unit) {
        this.easyCallback.onResult = block
    }

    fun bindLifecycle(block: () -> Lifecycle) {
        // The block runs once, right here, so the Lifecycle is captured at configuration time
        // rather than when the request runs.
        this.easyCallback.lifecycle = block()
    }
}
