/*
 * Defines the string identifiers of the supported payment channels as compile-time constants in
 * one object, including a separate identifier for WeChat mini program payment.
 */
package com.cytavel.paycommon

object PayPlatform {

    /**支付宝*/
    const val ALI_PAY = "ALIPAY"

    /**微信*/
    const val WE_CHAT = "WECHAT"

    const val BOB_PAY = "BOB_PAY"

    /**京东*/
    const val JD_PAY = "JD_PAY"

    const val SPDB_PAY = "SPDB_PAY"

    const val CMB_PAY = "CMB_PAY"

    const val CMBC_PAY = "CMBC_PAY"

    const val ABC_PAY = "ABC_PAY"

    const val CCB_PAY = "CCB_PAY"

    const val BOC_PAY = "BOC_PAY"

    const val PSBC_PAY = "PSBC_PAY"

    const val CUQP_PAY = "CUQP_PAY"

    const val UMSPP_PAY = "UMSPP_PAY"

    const val CCB_RMB_PAY = "CCB_RMB_PAY"

    /** 微信小程序的支付 */
    const val WE_CHAT_MINI_PROGRAM = "WE_CHAT_MINI_PROGRAM"
}
