package com.cytavel.hitch.flutter.pay

import android.app.Activity

import com.cytavel.hitch.business.model.details.model.api.FreePayStatusQueryRequest
import com.cytavel.hitch.business.model.pay.model.api.HitchPrePaymentOrderRequest
import com.cytavel.hitch.business.model.pay.model.entity.PrePaymentOrderInfo
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.vehicle.aac.Resource

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.suspendCancellableCoroutine

object FlutterPayHelper {

    class PayException(val code: Int, val msg: String, val data: Any? = null) : Exception() {
        companion object {
            const val CODE_FREE_PAY_ERROR = 1
        }
    }

    /**
     * Server failures are emitted as an error Resource instead of being thrown, so collectors get
     * one item either way.
     */
    fun prePayment(payType: Int, freePay: Boolean, orderGuid: String): Flow<Resource<PrePaymentOrderInfo>> {
        return flow {
            val prePaymentOrderReq = HitchPrePaymentOrderRequest().apply {
                paySubject = "pax"
                chargeType = payType
                paxOrderGuid = orderGuid
                this.freePay = freePay
            }
            val response = HitchCommonRepo.getPrePaymentOrder(prePaymentOrderReq)
            if (response.isSuccess) {
                emit(Resource.newSuccess(response.data))
            } else {
                emit(Resource.newError(response.data, response.code, response.msg))
            }
        }
    }

    fun checkout(activity: Activity, prePaymentOrder: PrePaymentOrderInfo, title: String, subTitle: String): Flow<Resource<PrePaymentOrderInfo>> {
        return flow {
            // 等待支付组件回调结果后再发射
            val result = suspendCancellableCoroutine<Resource<PrePaymentOrderInfo>> { continuation ->
                startCheckout(prePaymentOrder, title, subTitle, activity, CheckoutListener(continuation, prePaymentOrder))
            }
            // Emits only after a payment callback resumes the continuation; if none fires, the
            // flow never emits.
            emit(result)
        }
    }

    fun checkFreePay(orderGuid: String): Flow<PrePaymentOrderInfo> {
        return flow {
            // retryWhen re-collects this whole block, so each of the up to four queries waits five
            // seconds first.
            delay(5000)
            val req = FreePayStatusQueryRequest()
            req.paxOrderGuid = orderGuid
            req.chargeType = 1
            val freePayResponse = HitchPassengerRepo.queryFreePayStatus(req)
            //请求失败、无数据或 freePayStatus=1 时抛异常去重试
            if (freePayResponse.isSuccess && freePayResponse.data != null && freePayResponse.data?.freePayStatus != 1) {
                emit(freePayResponse.data)
            } else {
                throw PayException(PayException.CODE_FREE_PAY_ERROR, "", freePayResponse.data)
            }
        }.retryWhen { cause, attempt ->
            if (cause is PayException && cause.code == PayException.CODE_FREE_PAY_ERROR) {
                // Attempts 0 to 2 retry; on the fourth failure the last payload, if any, is
                // emitted as a fallback.
                if (attempt >= 3) {
                    if (cause.data is PrePaymentOrderInfo) {
                        emit(cause.data)
                    }
                }
                attempt < 3
            } else {
                // Other errors are not retried; the catch below swallows them and the flow
                // completes without emitting.
                false
            }
        }.catch {
            // 异常直接忽略，流结束
        }
    }

}
