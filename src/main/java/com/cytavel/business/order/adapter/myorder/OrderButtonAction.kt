/*
 * Holds the string value that marks a button as the pay action.
 */
package com.cytavel.business.order.adapter.myorder

class OrderButtonAction {
    companion object {
        /**
         * 接口字符类型值 - 支付动作
         */
        const val PAY_ACTION = "pay"
    }
}
