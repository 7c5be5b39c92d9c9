/*
 * Runs a suspend action repeatedly on the IO dispatcher until it reports success or the attempt
 * limit is reached, then hands the last result to the callback. The callback should be set before
 * start, and it is invoked on the IO dispatcher, not on the caller's thread.
 */
package com.cytavel.abtest.core.net

import com.talrelia.cknetworking.logger.Logger
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RequestTimer(
    private val retryCount: Long = 3L,
    private val delay: Long = 2000L,
    private val coroutineScope: CoroutineScope = CoroutineSupport(),
    private val action: suspend () -> RequestTimer.ResultInfo
) {


    class ResultInfo {
        var isSuccess = false
        var message: String? = null
        var detail: String? = null
    }


    private var callback: ((RequestTimer.ResultInfo?) -> Unit)? = null

    fun setCallback(callback: (RequestTimer.ResultInfo?) -> Unit) {
        this.callback = callback
    }


    fun start() {
        coroutineScope.launch(Dispatchers.IO) {
            var count = 0
            var info: ResultInfo? = null
            // With the defaults, three failures mean three calls, a 2000 ms wait after each one
            // including the last, and count 3. A success stops the loop at once, and a retryCount
            // of zero or less leaves info null for the callback.
            while (count < retryCount) {
                info = action()
                if (info.isSuccess) {
                    Logger.d("abtest", "请求成功, timer退出")
                    break
                } else {
                    delay(delay)
                    count++
                    Logger.d("abtest", "请求失败，继续尝试, count = $count")
                }
            }

            Logger.d("abtest", "请求结束，重试次数 $count")
            callback?.invoke(info)
        }
    }

}
