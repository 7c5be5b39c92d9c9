/*
 * Fetches one experiment's A/B result on a background coroutine and reports it on the main thread,
 * with an optional timeout notice. startRequest stores the listener on the shared main-looper
 * handler and builds the request from the constructor's user and app fields plus the per-request
 * values. On the IO dispatcher it then schedules a delayed timeout message, calls the SDK, cancels
 * the timeout and posts the result. The handler fires the timeout callback if that message arrives
 * first, then passes the timeout flag to the listener along with the result. Calling setTimeout
 * before startRequest makes its values apply to that request.
 */
package com.cytavel.abtest.core.net

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.os.Message

import com.cytavel.abtest.core.GalileoAbSDK
import com.cytavel.abtest.core.bean.AbRequest
import com.cytavel.abtest.core.bean.AbTestResultSingleRequest
import com.cytavel.abtest.core.bean.Experiment
import com.cytavel.abtest.core.bean.ExperimentRespInfo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@SuppressLint("HandlerLeak")
class ExperimentSyncer(
        val sdk: GalileoAbSDK? = null,
        val ssid: String? = null,
        val userGuid: String? = null,
        val userNewId: String? = null,
        val appVersion: String? = null
) {

    companion object {

        const val MSG_TIMEOUT = 99
        const val MSG_RESULT = 100

    }

    interface ISingleResultRequestListener {

        fun onSuccess(experiment: Experiment?, isTimeout: Boolean)
        fun onError(errorCode: Int, msg: String, isTimeout: Boolean)

    }

    class MyHandler(looper: Looper) : Handler(looper) {

        var listener: ISingleResultRequestListener? = null
        /**
         * Milliseconds the background request may run before the timeout callback fires; it is
         * read when the request coroutine starts.
         */
        var timeoutMillis = 400L
        var timeoutCallback: (() -> Unit)? = null
        private var isTimeout: Boolean = false

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                MSG_TIMEOUT -> {
                    timeoutCallback?.apply {
                        try {
                            this.invoke()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // Set only when a timeout callback exists, and cleared once the result
                        // has been delivered.
                        isTimeout = true
                    }
                }

                MSG_RESULT -> {
                    this.listener?.apply {
                        // A failed SDK call posts a null object, so resp is null, code becomes -1
                        // and the listener gets onError(-1, "", isTimeout).
                        val resp = msg.obj as? ExperimentRespInfo
                        val experiment = resp?.experiment
                        val code = resp?.code ?: -1
                        try {
                            if (code == 0) {
                                this.onSuccess(experiment, isTimeout)
                            } else {
                                this.onError(code, resp?.msg ?: "", isTimeout)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    isTimeout = false
                }
                else -> {
                }
            }
        }

    }


    private val mainHandler = MyHandler(Looper.getMainLooper())

    fun setTimeout(timeoutMillis: Long, callback: () -> Unit) {
        mainHandler.timeoutCallback = callback
        mainHandler.timeoutMillis = timeoutMillis
    }

    fun startRequest(resultSingleRequest: AbTestResultSingleRequest, listener: ISingleResultRequestListener?) {
        // Each call replaces the listener, so whichever listener is in place when the result
        // message is handled receives it.
        mainHandler.listener = listener
        val req = AbRequest(
                userGuid = userGuid,
                userNewId = userNewId,
                appName = ssid,
                appVersion = appVersion,
                experimentID = resultSingleRequest.experimentId,
                lastModifyTime = System.currentTimeMillis(),
                cacheMillis = resultSingleRequest.cacheTime,
                cacheVersion = resultSingleRequest.cacheVersion
        ).apply {
            this.customVariable = resultSingleRequest.customVariable
            this.defaultArgs = resultSingleRequest.defaultArgs
            this.isNewLoad = resultSingleRequest.isNewLoad
            this.configVersion = resultSingleRequest.configVersion
        }
        GlobalScope.launch(Dispatchers.IO) {
            // The timeout clock starts here. If the SDK call returns within timeoutMillis, the
            // message is removed below and never fires. Otherwise the callback runs first and the
            // later result arrives with isTimeout true, as with a 600 ms call against the 400 ms
            // default.
            mainHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, mainHandler.timeoutMillis)
            val result = try {
                sdk?.getAbTestResultSingle(req)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            mainHandler.removeMessages(MSG_TIMEOUT)
            // Posted whether the call succeeded or not, so the handler receives one result message
            // per request on the main thread.
            mainHandler.obtainMessage(MSG_RESULT).apply {
                this.obj = result
            }.sendToTarget()

        }

    }

}
