/*
 * Polls the backend for a balance signing result until it reports "Y" or the retry budget runs
 * out. startQuery posts queryBalanceSignResult onto a main-looper Handler, at once on the first
 * attempt and 3000 ms later on each retry. The response callbacks either end the round or
 * increment queryCount and call startQuery again, so the two methods form a loop. queryCount and
 * startTime are shared across that loop and go back to 0 when a round ends in success or a failure
 * callback. Each step first checks the weakly held Activity and stops without calling either
 * callback when it is gone, destroyed or finishing.
 */
package com.cytavel.allpay.sign.helper

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.cytavel.allpay.net.HelloAllPayNetClient
import com.cytavel.allpay.sign.model.BalanceSignError
import com.cytavel.allpay.sign.model.api.GetBalanceSignResultRequest
import com.cytavel.allpay.sign.model.entity.BalanceSignResultData
import com.cytavel.allpay.sign.net.PaySignService
import com.cytavel.allpay.sign.ubt.HBSignTrack
import com.cytavel.networking.http.core.callback.ApiObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference

/**
 * <p>
 * 向Alipay查询余额签约结果
 * @params activityReference: 调用该方法的活动引用
 * @params retryCount 重试次数
 * </p>
 */
class GetBalanceSignResultHelper(
    var activityReference: WeakReference<Activity>,
    var retryCount: Int
) {

    //已经重试的次数
    private var queryCount: Int = 0
    /**
     * Built lazily on the main looper, so the posted query runs on the main thread whatever thread
     * called startQuery.
     */
    private var handler: Handler? = null

    //调用该方法的时间
    private var startTime: Long = 0

    /**
     * 跟踪调用结果
     */
    private fun trackInquireTime(isSuccess: Boolean) {
        // Reports queryCount + 1 as the attempt count and the milliseconds since startTime;
        // callers run it before resetting queryCount, so it sees the true number.
        HBSignTrack.trackResultInquireTime(
            "com.alphapay.authSignQuery",
            "013",
            queryCount + 1,
            if (isSuccess) "True" else "False",
            (System.currentTimeMillis() - startTime).toString()
        )
    }

    /**
     * 判断Activity是否已经销毁
     */
    private fun isActivityInvalid(activityReference: WeakReference<Activity>): Boolean {
        // A cleared reference means the Activity was already collected, and it counts as invalid
        // like a destroyed or finishing one.
        val activity = activityReference.get()
        activity ?: return true
        return if (activity.isDestroyed || activity.isFinishing) {
            true
        } else {
            false
        }
    }

    // -----------------------------------------------------------------------

    /**
     * <p>
     * 向后台查询Alipay是否签约成功
     * </p>
     */
    fun startQuery(onSuccess: () -> Unit, onFailed: (Int, String) -> Unit) {
        // 主线程handler
        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }

        // activity无效，停止轮询
        if (isActivityInvalid(activityReference)) return

        // 是否是第一次向Alipay建议查询
        val intervalTime = if (queryCount == 0) {
            // 第一次立即查询
            0L
        } else {
            // 后续轮询的时间问3s
            3000L
        }
        // This is set only on the first call of each round, so the tracked duration covers every retry.
        if (queryCount == 0) {
            startTime = System.currentTimeMillis()
        }
        // Even a 0 ms delay posts the query to a later pass of the main loop rather than running
        // it inside this call.
        handler?.postDelayed({
            queryBalanceSignResult(onSuccess, onFailed)
        }, intervalTime)
    }

    /**
     * <p>
     * 轮询Alipay获取签约结果
     * </p>
     */
    private fun queryBalanceSignResult(onSuccess: () -> Unit, onFailed: (Int, String) -> Unit) {
        // Alipay签约轮询获取签约是否成功接口
        HelloAllPayNetClient.createService(PaySignService::class.java)
            .getBalanceSignResult(GetBalanceSignResultRequest())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<BalanceSignResultData>() {
                // observeOn puts this on the main thread, so queryCount changes and the recursive
                // startQuery happen there.
                override fun onApiSuccess(response: BalanceSignResultData) {
                    super.onApiSuccess(response)
                    if (isActivityInvalid(activityReference)) return
                    // Only "Y" counts as success; any other value is treated as still pending.
                    when (response.signResult) {
                        "Y" -> {
                            trackInquireTime(true)
                            onSuccess()
                            queryCount = 0
                        }
                        else -> {
                            // 未超出重试次数则继续查询，否则停止查询
                            if (queryCount < retryCount) {
                                // Example with retryCount 2: the results at queryCount 0 and 1
                                // retry, and the third at queryCount 2 fails with TIMEOUT_ERROR,
                                // so at most retryCount + 1 requests go out.
                                queryCount++
                                startQuery(onSuccess, onFailed)
                            } else {
                                trackInquireTime(false)
                                queryCount = 0
                                onFailed(
                                    BalanceSignError.TIMEOUT_ERROR.errorCode,
                                    BalanceSignError.TIMEOUT_ERROR.errorMsg
                                )
                            }
                        }
                    }
                }

                // A login or token problem ends the round at once, with no retry.
                override fun notLoginOrTokenInvalid() {
                    super.notLoginOrTokenInvalid()
                    if (isActivityInvalid(activityReference)) return
                    trackInquireTime(false)
                    queryCount = 0
                    onFailed(BalanceSignError.NOT_LOGIN.errorCode, BalanceSignError.NOT_LOGIN.errorMsg)
                }

                // A general failure retries like a pending result and, once the budget is spent,
                // reports TIMEOUT_ERROR, not the server's code and msg.
                override fun onApiFailed(code: Int, msg: String?) {
                    super.onApiFailed(code, msg)
                    if (isActivityInvalid(activityReference)) return
                    // 未超出重试次数则继续查询，否则停止查询
                    if (queryCount < retryCount) {
                        queryCount++
                        startQuery(onSuccess, onFailed)
                    } else {
                        trackInquireTime(false)
                        queryCount = 0
                        onFailed(
                            BalanceSignError.TIMEOUT_ERROR.errorCode,
                            BalanceSignError.TIMEOUT_ERROR.errorMsg
                        )
                    }
                }
            })
    }
}
