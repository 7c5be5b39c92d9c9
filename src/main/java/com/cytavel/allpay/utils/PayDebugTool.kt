package com.cytavel.allpay.utils

import android.content.Context

/**
 * 支付调试设置：调试页写入的免密推荐协议，未设置时为 -1（不覆盖调用方的值）
 */
object PayDebugTool {
    private const val SP_NAME = "hello_all_pay_debug"
    private const val KEY_PAY_RECOMMEND = "pay_recommend"

    @JvmStatic
    fun getPayRecommend(context: Context): Int =
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(KEY_PAY_RECOMMEND, -1)
}
