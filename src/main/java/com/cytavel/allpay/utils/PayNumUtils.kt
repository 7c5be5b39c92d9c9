package com.cytavel.allpay.utils

/** 支付金额的数字判断 */
object PayNumUtils {

    /** 是否为十进制数字（可带小数与正负号），空串不是 */
    @JvmStatic
    fun isNumber(str: String?): Boolean = !str.isNullOrBlank() && str.trim().toBigDecimalOrNull() != null
}
