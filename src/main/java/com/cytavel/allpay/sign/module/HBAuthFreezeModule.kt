/*
 * Zhima credit pre-authorization freeze through Alipay's PayTask.payV2. doSign runs payV2 on a new
 * thread and posts the result map as a message to MyHandler. There, resultStatus "9000" is
 * success, "6001" is a user cancel, and anything else is an unknown error. handleSuccess and
 * notifyFailure notify the listener and then clear it, so at most one notification gets through,
 * and each records a tracking event with the parsed freeze model.
 */
package com.cytavel.allpay.sign.module

import android.app.Activity
import android.os.Handler
import android.os.Message
import com.alipay.sdk.app.PayTask
import com.cytavel.allpay.freeze.FreezeModel
import com.cytavel.allpay.sign.model.ZMFreezeError
import com.cytavel.allpay.sign.ubt.HBSignTrack
import com.cytavel.publicbundle.utils.JsonUtils

/**
 * 芝麻信用预授权冻结
 */
class HBAuthFreezeModule constructor(activity: Activity) : BaseSignModule(activity) {

    companion object {
        /**
         * The only message type MyHandler acts on; other message types are ignored.
         */
        private const val MSG_PAY_RESULT = 1
    }

    private var freezeModel: FreezeModel? = null

    /**
     * Handler() with no looper binds to the looper of the thread building the module, so it must
     * be built on a thread with a looper; results are delivered back on that thread.
     */
    private val handler4: MyHandler = MyHandler(this)

    /**
     * Nested rather than inner, so it reaches the module only through the reference passed to it.
     */
    class MyHandler(model: HBAuthFreezeModule) : Handler() {

        private val module = model

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_PAY_RESULT -> {
                    // Safe casts: a non-map result or a missing or non-string status becomes null
                    // and ends as UNKNOWN_ERROR.
                    val result: Map<*, *>? = msg.obj as? Map<*, *>
                    val resultStatus = result?.get("resultStatus") as? String
                    if (resultStatus == "9000") {
                        module.handleSuccess()
                    } else {
                        val failError = if (resultStatus == "6001") {
                            ZMFreezeError.USER_CANCEL
                        } else {
                            ZMFreezeError.UNKNOWN_ERROR
                        }
                        module.notifyFailure(failError.errorCode, failError.errorMsg)
                    }
                }
                else -> {

                }
            }
        }
    }

    /**
     * 处理错误回调
     */
    private fun notifyFailure(
        errorCode: Int,
        errorMessage: String?
    ) {
        listener?.onFail(errorCode, errorMessage ?: "")
        // Cleared so any later result cannot notify the caller a second time.
        listener = null
        trackAuthResult(errorCode, errorMessage)
    }

    /**
     * Code 1 for success (null failCode), 3 for USER_CANCEL, 0 for anything else; skipped while
     * freezeModel is null.
     */
    private fun trackAuthResult(failCode: Int?, failMsg: String?) {
        val resultCode: Int = when (failCode) {
            ZMFreezeError.USER_CANCEL.errorCode -> 3
            null -> 1
            else -> 0
        }
        freezeModel?.also { contract ->
            HBSignTrack.authFreezeResult(
                contract,
                HBSignTrack.SignResultTrackBean().apply {
                    this.resultCode = resultCode
                    if (failMsg != null) {
                        this.failMsg = failMsg
                    }
                }
            )
        }
    }

    /**
     * 处理成功回调
     */
    private fun handleSuccess() {
        listener?.onSuccess()
        listener = null
        trackAuthResult(null, null)
    }

    override fun doSign(originRequest: String) {
        // Used only for tracking; the payment itself is driven by signParams.
        freezeModel = JsonUtils.fromJson(originRequest, FreezeModel::class.java)
        val payRunnable = Runnable {
            val alipay = PayTask(activity)
            val result = alipay.payV2(signParams, true)
            val msg = Message()
            msg.what = MSG_PAY_RESULT
            msg.obj = result
            // Moves the result from the worker thread back to the handler's thread.
            handler4.sendMessage(msg)
        }
        val payThread = Thread(payRunnable)
        payThread.start()
    }
}
