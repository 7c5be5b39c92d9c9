/*
 * Gives listeners empty default handlers; subclasses override only the events they need.
 */
package com.cytavel.allpay.paycomponent.listener

/**
 * 聚合支付信息回调
 */
abstract class PayResultDetailCallback:AggregateResultListener {

    override fun onFail(code: Int, msg: String) {
    }

    override fun onSuccess() {
    }

    open fun onSuccess(result:Map<String, Any>) {

    }

}
