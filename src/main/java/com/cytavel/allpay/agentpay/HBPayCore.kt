package com.cytavel.allpay.agentpay

import android.app.Activity
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayWithSignModel
import com.cytavel.allpay.paycomponent.model.entity.PayWithSignModelV2
import com.cytavel.allpay.paycomponent.model.entity.PayWithoutUIModel

/**
 * Payment without the cashier (pay with sign, credit, no UI). The trade requests to the payment
 * server that would turn these orders into channel credentials are not in this tree, so this is a
 * billing stand-in: it checks the order as the caller hands it in and then always answers unpaid;
 * it never reports a payment as successful.
 */
object HBPayCore {

    @JvmStatic
    fun payWithSign(context: Activity, model: PayWithSignModel, listener: AggregateResultListener) {
        pay(model.businessType, model.payMoney, model.payList, model.signChannel, listener)
    }

    @JvmStatic
    fun payWithSignV2(context: Activity, model: PayWithSignModelV2, listener: AggregateResultListener) {
        pay(model.businessType, model.payMoney, model.payList, model.signChannel, listener)
    }

    @JvmStatic
    fun payWithoutUI(context: Activity, model: PayWithoutUIModel, listener: AggregateResultListener) {
        pay(model.businessType, model.amount, model.orders, model.channel, listener)
    }

    @JvmStatic
    fun payWithCredit(
        context: Activity, businessType: String, signChannel: String, creditModel: String,
        payMoney: String, payList: List<OrderInfoBean>, listener: AggregateResultListener
    ) {
        pay(businessType, payMoney, payList, signChannel, listener)
    }

    /** 业务类型、渠道、金额与订单缺一则参数错误；否则无支付服务可下单，按未支付结束 */
    private fun pay(businessType: String, payMoney: String, orders: List<OrderInfoBean>?, channel: String,
                    listener: AggregateResultListener) {
        if (businessType.isEmpty() || channel.isEmpty() || payMoney.toBigDecimalOrNull() == null || orders.isNullOrEmpty()) {
            listener.onFail(PayErrorTypes.PARAMS_ERROR.errorCode, PayErrorTypes.PARAMS_ERROR.errorMsg)
            return
        }
        listener.onFail(PayErrorTypes.UNKNOWN_ERROR.errorCode, PayErrorTypes.UNKNOWN_ERROR.errorMsg)
    }
}
