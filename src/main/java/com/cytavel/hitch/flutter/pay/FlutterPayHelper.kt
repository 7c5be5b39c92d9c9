/*
 * Exposes the pre-payment steps as cold flows, which do nothing until they are collected. The
 * server's pre-payment order and the cashier's outcome are emitted as Resource values rather than
 * thrown. checkout suspends until the cashier's listener answers. checkFreePay polls the free-pay
 * status, using PayException internally to drive its retries, and ends quietly on any failure that
 * is not retried.
 */
package com.cytavel.hitch.flutter.pay

import android.app.Activity
import android.app.AlertDialog
import android.text.TextUtils
import com.cytavel.allpay.HelloAllPay
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean

import com.cytavel.hitch.business.model.details.model.api.FreePayStatusQueryRequest
import com.cytavel.hitch.business.model.pay.model.api.HitchPrePaymentOrderRequest
import com.cytavel.hitch.business.model.pay.model.entity.PrePaymentOrderInfo
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.utils.formatFenToYuan
import com.cytavel.vehicle.aac.Resource

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.suspendCancellableCoroutine

object FlutterPayHelper {

    /**
     * Carries a code and an optional payload; with CODE_FREE_PAY_ERROR, data holds the last
     * response so retryWhen can still emit it after the final attempt.
     */
    class PayException(val code: Int, val msg: String, val data: Any? = null) : Exception() {
        companion object {
            const val CODE_FREE_PAY_ERROR = 1
        }
    }

    fun prePayment(payType: Int, freePay: Boolean, orderGuid: String): Flow<Resource<PrePaymentOrderInfo>> {
        return flow {
            val prePaymentOrderReq = HitchPrePaymentOrderRequest().apply {
                paySubject = "pax"
                chargeType = payType
                paxOrderGuid = orderGuid
                this.freePay = freePay
            }
            val response = HitchCommonRepo.getPrePaymentOrder(prePaymentOrderReq)
            // A failed request still emits, keeping the response data, code and message, so
            // collectors inspect the Resource instead of catching.
            if (response.isSuccess) {
                emit(Resource.newSuccess(response.data))
            } else {
                emit(Resource.newError(response.data, response.code, response.msg))
            }
        }
    }

    fun checkout(activity: Activity, prePaymentOrder: PrePaymentOrderInfo, title: String?, subTitle: String?): Flow<Resource<PrePaymentOrderInfo>> {
        return flow {
            // 等待支付组件回调结果后再发射
            val result = suspendCancellableCoroutine<Resource<PrePaymentOrderInfo>> { continuation ->
                startCheckout(prePaymentOrder, title, subTitle, activity, CheckoutListener(continuation, prePaymentOrder))
            }
            // If the collector is cancelled, the suspension is cancelled too, and the listener
            // ignores any later callback because its continuation is no longer active.
            emit(result)
        }
    }

    fun checkFreePay(orderGuid: String): Flow<PrePaymentOrderInfo> {
        return flow {
            // Every attempt, including each retry, waits here, so four attempts take at least 20
            // seconds.
            delay(5000)
            val req = FreePayStatusQueryRequest()
            req.paxOrderGuid = orderGuid
            req.chargeType = 1
            val freePayResponse = HitchPassengerRepo.queryFreePayStatus(req)
            //请求失败、无数据或 freePayStatus=1 时抛异常去重试
            if (freePayResponse.isSuccess && freePayResponse.data != null && freePayResponse.data?.freePayStatus != 1) {
                emit(freePayResponse.data!!)
            } else {
                throw PayException(PayException.CODE_FREE_PAY_ERROR, "", freePayResponse.data)
            }
        }.retryWhen { cause, attempt ->
            if (cause is PayException && cause.code == PayException.CODE_FREE_PAY_ERROR) {
                // Failures reach this block with attempt 0, 1 and 2 and are retried. The fourth
                // failure (attempt 3) emits its data, if non-null, and stops, so the flow may emit
                // an order whose freePayStatus is 1.
                if (attempt >= 3) {
                    if (cause.data is PrePaymentOrderInfo) {
                        emit(cause.data)
                    }
                }
                attempt < 3
            } else {
                // Any other exception is not retried and falls through to catch.
                false
            }
        }.catch {
            // 异常直接忽略，流结束
        }
    }

    /**
     * Opens the cashier for the pre-payment order; a non-empty [title] replaces the cashier's titles.
     */
    private fun startCheckout(prePaymentOrder: PrePaymentOrderInfo, title: String?, subTitle: String?, activity: Activity, listener: AggregateResultListener) {
        val order = OrderInfoBean().also {
            // The amount arrives in fen and is turned into a yuan string here.
            it.amount = prePaymentOrder.amount.formatFenToYuan()
            it.guid = prePaymentOrder.guid
            it.type = "1"
            it.businessType = prePaymentOrder.businessType
        }
        // The model reuses the order's business type and yuan amount and wraps the single order in
        // a list.
        val model = AllPayCoreModel(order.businessType, prePaymentOrder.chargeType, order.amount, arrayListOf(order)).apply {
            // subTitle is applied only together with a non-empty title; a null or empty title
            // leaves both at the model's defaults.
            if (!TextUtils.isEmpty(title)) {
                this.title = title
                this.subTitle = subTitle
            }
        }
        // The listener receives the cashier's outcome; for checkout, it is a CheckoutListener that
        // resumes the suspended flow.
        HelloAllPay.createAllPay(activity, model, listener)
    }

    /**
     * Tells the passenger that paying in advance failed: the page's tips as title and message.
     */
    fun showPayFailDialog(activity: Activity, mainTips: String, subTips: String, orderGuid: String) {
        if (activity.isFinishing) return
        // The OK button has a null listener, so tapping it only dismisses the dialog.
        AlertDialog.Builder(activity)
            .setTitle(mainTips)
            .setMessage(subTips)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

}
