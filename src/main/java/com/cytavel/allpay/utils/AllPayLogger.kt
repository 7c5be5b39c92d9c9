package com.cytavel.allpay.utils

import com.cytavel.publicbundle.logger.Logger

/**
 * 支付 SDK 的日志，统一打在 AllPay 标签下
 */
object AllPayLogger {
    private const val TAG = "AllPay"

    @JvmStatic
    fun log(message: String) {
        Logger.log(TAG, message)
    }

    @JvmStatic
    fun logWarning(message: String) {
        Logger.warn(TAG, message)
    }

    @JvmStatic
    fun logError(message: String) {
        Logger.e(TAG, message)
    }

    /** 带边框的调试日志，便于在日志流中找到一段流程 */
    @JvmStatic
    fun logBoxed(message: String) {
        val line = "─".repeat(message.length.coerceIn(8, 80))
        Logger.d(TAG, "┌$line\n│ $message\n└$line")
    }
}
