package com.bytedance.labcv.bytedcertsdk.utils

/**
 * SDK 埋点，经 BLog 输出
 */
internal object EventLogUtils {
    private const val TAG = "EventLogUtils"

    @JvmStatic
    fun onSecurityEndEvent(duration: Long) {
        BLog.i(TAG, "security_end duration: $duration")
    }
}
