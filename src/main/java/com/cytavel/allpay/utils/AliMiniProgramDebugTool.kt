package com.cytavel.allpay.utils

/** 支付宝小程序支付调试：调试时为渠道指定的小程序名，未指定时为渠道编码 */
object AliMiniProgramDebugTool {
    private val appNames = HashMap<String, String>()

    @JvmStatic
    fun getAppName(channelCode: String): String = appNames[channelCode] ?: channelCode
}
