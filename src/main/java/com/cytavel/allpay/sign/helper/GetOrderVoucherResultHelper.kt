/*
 * Polls the backend for an order voucher's status and reports the outcome to two trackers and to
 * the caller. startQuery stores the callbacks, stamps startTime once per poll and posts
 * queryOrderVoucher on a main-looper Handler after firstQueryDelayMillisecond the first time and
 * intervalMillisecond afterwards. SUCCESS goes to onSuccessResult, FAIL and CLOSE go to
 * handleFailure at once, and any other status or general API failure retries through startQuery
 * until queryCount reaches retryCount. Both end paths track first and then reset queryCount and
 * startTime to 0, so the next poll starts fresh.
 */
package com.cytavel.allpay.sign.helper

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.cytavel.allpay.net.HelloAllPayNetClient
import com.cytavel.allpay.sign.model.ZMPayAfterUseError
import com.cytavel.allpay.sign.model.api.GetOrderVoucherResultRequest
import com.cytavel.allpay.sign.model.entity.CreateOrderOfZhiMaPayAfterUseBean
import com.cytavel.allpay.sign.model.entity.OrderVoucherResultData
import com.cytavel.allpay.sign.net.PaySignService
import com.cytavel.allpay.sign.ubt.HBSignTrack
import com.cytavel.networking.http.core.callback.ApiObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference

/**
 * 查询支付凭证支付结果
 */
class GetOrderVoucherResultHelper(
    var activityReference: WeakReference<Activity>,
    var firstQueryDelayMillisecond: Long,
    var intervalMillisecond: Long,
    var retryCount: Int,
    var signType: String
) {
    //已经重试的次数
    private var queryCount: Int = 0
    private var handler: Handler? = null

    // 查询成功回调
    private var onSuccessCallback: (() -> Unit)? = null

    // 查询失败回调
    private var onFailedCallback: ((Int, String) -> Unit)? = null

    // 开始轮询时间
    private var startTime = 0L

    /**
     * Both trackers read startTime and queryCount before they are reset, so the duration and
     * attempt count cover the whole poll.
     */
    private fun onSuccessResult(orderInfo: CreateOrderOfZhiMaPayAfterUseBean?) {
        trackInquireTime(true)
        // Pay-result tracking needs orderInfo and is skipped when it is null; the inquiry-time
        // tracking still runs.
        orderInfo?.apply { trackPayResult(null, null, orderInfo) }
        startTime = 0L
        onSuccessCallback?.apply { invoke() }
        queryCount = 0
    }

    /**
     * Shared end path for FAIL, CLOSE, NOT_LOGIN and an exhausted retry budget; code and msg go
     * both to the tracker and to the failure callback.
     */
    private fun handleFailure(code: Int, msg: String, orderInfo: CreateOrderOfZhiMaPayAfterUseBean?) {
        trackInquireTime(false)
        orderInfo?.apply { trackPayResult(code, msg, orderInfo) }
        queryCount = 0
        startTime = 0L
        onFailedCallback?.apply { invoke(code, msg) }
    }

    /**
     * 跟踪支付结果
     */
    private fun trackPayResult(
        code: Int?,
        msg: String?,
        orderInfo: CreateOrderOfZhiMaPayAfterUseBean
    ) {
        // Each flag is false for a null code, which is how the success path reaches the code ==
        // null branch.
        val isCancel = code?.run {
            code == ZMPayAfterUseError.USER_CANCEL.errorCode
        } ?: false
        val isTimeOut = code?.run {
            code == ZMPayAfterUseError.TIMEOUT_ERROR.errorCode
        } ?: false
        // 3: 取消, 2: 超时, 1: 成功, 0: 失败
        val result = when {
            isCancel -> {
                3
            }
            isTimeOut -> {
                2
            }
            // Example: onSuccessResult passes a null code, giving 1; a TIMEOUT_ERROR code gives 2;
            // a code equal to neither USER_CANCEL nor TIMEOUT_ERROR gives 0.
            code == null -> {
                1
            }
            else -> {
                0
            }
        }
        // Milliseconds since startTime as seconds, e.g. 4500 ms gives 4.5f.
        val duration = (System.currentTimeMillis() - startTime).toFloat() * 1.0f / 1000
        val signResultTrackBean = HBSignTrack.SignResultTrackBean().apply {
            resultCode = result
            if (msg != null) {
                failMsg = msg
            }
            queryDuration = duration
            // Attempts are counted as queryCount + 1, e.g. 1 when the first query settles.
            queryTimes = this@GetOrderVoucherResultHelper.queryCount + 1
        }
        HBSignTrack.payAfterUseResult(orderInfo, signResultTrackBean)
    }

    /**
     * 跟踪调用结果
     */
    private fun trackInquireTime(isSuccess: Boolean) {
        // Sends the elapsed time as milliseconds in a string, unlike the seconds in
        // trackPayResult.
        HBSignTrack.trackResultInquireTime(
            "alphapay.ordervoucher.query",
            "107",
            queryCount + 1,
            if (isSuccess) "True" else "False",
            (System.currentTimeMillis() - startTime).toString()
        )
    }

    /**
     * 判断Activity是否已经销毁
     */
    private fun isActivityInvalid(activityReference: WeakReference<Activity>): Boolean {
        val activity = activityReference.get()
        activity ?: return true
        return if (activity.isDestroyed || activity.isFinishing) {
            true
        } else {
            false
        }
    }

    /**
     * <p>
     * 向allPay查询支付凭证的结果
     * </p>
     */
    fun startQuery(
        orderInfo: CreateOrderOfZhiMaPayAfterUseBean?,
        onSuccess: () -> Unit,
        onFailed: (Int, String) -> Unit
    ) {
        // activity无效，停止轮询
        if (isActivityInvalid(activityReference)) return

        // 主线程handler
        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }

        // Replaced on every call, retries included, so the end paths use the lambdas from the most
        // recent startQuery.
        onFailedCallback = onFailed
        onSuccessCallback = onSuccess

        // 是否是第一次向后台建议查询
        val intervalTime = if (queryCount == 0) {
            // 第一次轮询的时间自定义
            firstQueryDelayMillisecond
        } else {
            // 后续轮询的时间间隔
            intervalMillisecond
        }

        // Set only on the first call of each poll, so durations cover all its retries.
        if (startTime == 0L) {
            startTime = System.currentTimeMillis()
        }
        val orderVoucherNo = orderInfo?.orderVoucherNo ?: ""
        // Retries come back through here from the response callbacks; postDelayed returns at once,
        // so each callback finishes before the next request starts.
        handler?.postDelayed({
            queryOrderVoucher(orderVoucherNo, onSuccess, onFailed, orderInfo)
        }, intervalTime)
    }

    /**
     * <p>
     * 轮询allPay获取支付结果
     * </p>
     */
    private fun queryOrderVoucher(
        orderVoucherNo: String,
        onSuccess: () -> Unit,
        onFailed: (Int, String) -> Unit,
        orderInfo: CreateOrderOfZhiMaPayAfterUseBean?
    ) {
        // The request runs on the io scheduler and the callbacks run on the main thread, where
        // queryCount is read and changed.
        HelloAllPayNetClient.createService(PaySignService::class.java)
            .getOrderVoucherResult(GetOrderVoucherResultRequest().apply {
                this.orderVoucherNo = orderVoucherNo
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<OrderVoucherResultData>() {
                override fun onApiSuccess(response: OrderVoucherResultData) {
                    super.onApiSuccess(response)
                    if (isActivityInvalid(activityReference)) return
                    // SUCCESS, FAIL and CLOSE end the poll at once; only other statuses keep
                    // polling.
                    when (response.orderStatus) {
                        "SUCCESS" -> {
                            onSuccessResult(orderInfo)
                        }
                        "FAIL" -> {
                            handleFailure(
                                ZMPayAfterUseError.ORDER_FAILED_ERROR.errorCode,
                                ZMPayAfterUseError.ORDER_FAILED_ERROR.errorMsg,
                                orderInfo
                            )
                        }
                        "CLOSE" -> {
                            handleFailure(
                                ZMPayAfterUseError.ORDER_CLOSE_ERROR.errorCode,
                                ZMPayAfterUseError.ORDER_CLOSE_ERROR.errorMsg,
                                orderInfo
                            )
                        }
                        else -> {
                            // 未超出重试次数则继续查询，否则停止查询
                            if (queryCount < retryCount) {
                                // Example with retryCount 3, first delay 500 and interval 2000: up
                                // to four requests, spaced by those delays plus each response
                                // time, then TIMEOUT_ERROR.
                                queryCount++
                                startQuery(orderInfo, onSuccess, onFailed)
                            } else {
                                handleFailure(
                                    ZMPayAfterUseError.TIMEOUT_ERROR.errorCode,
                                    ZMPayAfterUseError.TIMEOUT_ERROR.errorMsg,
                                    orderInfo
                                )
                            }
                        }
                    }
                }

                // Ends the poll with no retry.
                override fun notLoginOrTokenInvalid() {
                    super.notLoginOrTokenInvalid()
                    if (isActivityInvalid(activityReference)) return
                    handleFailure(
                        ZMPayAfterUseError.NOT_LOGIN.errorCode,
                        ZMPayAfterUseError.NOT_LOGIN.errorMsg,
                        orderInfo
                    )
                }

                // Retries like a pending status and, once the budget is spent, reports
                // TIMEOUT_ERROR, not the server's code and msg.
                override fun onApiFailed(code: Int, msg: String?) {
                    super.onApiFailed(code, msg)
                    if (isActivityInvalid(activityReference)) return
                    // 未超出重试次数则继续查询，否则停止查询
                    if (queryCount < retryCount) {
                        queryCount++
                        startQuery(orderInfo, onSuccess, onFailed)
                    } else {
                        handleFailure(
                            ZMPayAfterUseError.TIMEOUT_ERROR.errorCode,
                            ZMPayAfterUseError.TIMEOUT_ERROR.errorMsg,
                            orderInfo
                        )
                    }
                }
            })
    }
}
