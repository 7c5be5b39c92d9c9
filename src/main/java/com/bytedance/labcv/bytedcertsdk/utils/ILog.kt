package com.bytedance.labcv.bytedcertsdk.utils

/**
 * 用户自定义的日志输出，设置到 BLog.logger 后代替 android.util.Log
 */
interface ILog {
    fun v(tag: String?, message: String)

    fun d(tag: String?, message: String)

    fun i(tag: String?, message: String)

    fun w(tag: String?, message: String)

    fun e(tag: String?, message: String, e: Throwable?)
}
