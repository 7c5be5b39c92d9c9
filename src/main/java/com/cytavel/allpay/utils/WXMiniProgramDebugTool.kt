package com.cytavel.allpay.utils

import android.content.Context

/** 微信小程序支付调试：调试页为渠道保存的小程序名，未保存时为渠道编码 */
object WXMiniProgramDebugTool {
    private const val SP_NAME = "hello_all_pay_debug_wx_mini_program"

    @JvmStatic
    fun getAppName(context: Context, channelCode: String): String =
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(channelCode, null) ?: channelCode
}
