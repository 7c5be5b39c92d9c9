package com.cytavel.allpay.agentpay.contanst

/** 支付结果的错误码与提示 */
enum class PayErrorTypes(val errorCode: Int, val errorMsg: String) {
    UNKNOWN_ERROR(-1, "支付失败"),
    USER_CANCEL(-2, "用户取消支付"),
    PARAMS_ERROR(-4, "支付参数错误")
}
