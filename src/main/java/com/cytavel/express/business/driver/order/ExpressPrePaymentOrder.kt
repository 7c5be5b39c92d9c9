/*
 * Requests a prepayment order from the server and, on success, opens the aggregate payment sheet
 * on the host activity. The request combines the caller's charge type, passenger order id and
 * amount with a fixed business type and payer. The response fields fill both a single
 * OrderInfoBean and the AllPayCoreModel. Payment results arrive later through the listener, which
 * posts its UI work to the fragment's lifecycle scope.
 */
package com.cytavel.express.business.driver.order

import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import com.cytavel.allpay.HelloAllPay
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.DisplayModeEnum
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.hitch.business.model.pay.model.api.HitchPrePaymentOrderRequest
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.utils.formatFenToYuan

suspend fun ExpressOrderDetailFragment.expressPrePaymentOrder(
    type: Int,
    passengerOrderId: String,
    amount: Int?
) {
    val request = HitchPrePaymentOrderRequest()
    request.chargeType = type
    request.paxOrderGuid = passengerOrderId
    request.businessType = "21"
    request.paySubject = "driver"
    request.amount = amount

    // A failed response shows its message only if it is non-empty. A successful response with null
    // data does nothing.
    val resp = HitchCommonRepo.getPrePaymentOrder(request)
    if (resp.isSuccess) {
        resp.data?.run {
            val orderInfoList = listOf(OrderInfoBean().apply {
                this.amount = this@run.amount.formatFenToYuan()
                this.guid = this@run.guid
                this.type = "1"
                this.businessType = this@run.businessType
            })
            // If the fragment is not attached to an activity, no payment sheet is opened.
            activity?.let { host ->
                val c = AllPayCoreModel(
                    this@run.businessType,
                    this@run.chargeType,
                    this@run.amount.formatFenToYuan(),
                    orderInfoList
                ).also {
                    it.title = this@run.payMainTitle
                    it.subTitle = this@run.paySubTitle
                    // BRIEF when the server reports support for the history pay channel, NORMAL
                    // otherwise.
                    it.displayMode =
                        if (this@run.supportHistoryPayChannel) DisplayModeEnum.BRIEF else DisplayModeEnum.NORMAL
                }
                HelloAllPay.createAllPay(
                    host,
                    c,
                    object : AggregateResultListener {
                        override fun onFail(code: Int, result: String?) {
                            // launchWhenResumed waits until the fragment is resumed, since the
                            // callback may arrive while it is paused. The same applies to the
                            // success branch.
                            lifecycleScope.launchWhenResumed {
                                showMessage(result ?: "支付失败")
                            }
                        }

                        override fun onSuccess() {
                            lifecycleScope.launchWhenResumed {
                                showMessage("支付成功")
                                driverDetail()?.exRefreshOrder()
                            }
                        }
                    }
                )
            }
        }
    } else {
        resp.msg?.takeIf { !TextUtils.isEmpty(it) }?.run {
            showMessage(this)
        }
    }
}
