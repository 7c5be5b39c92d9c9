/*
 * Throttles clicks process-wide through one shared timestamp of the last accepted click; rejected
 * clicks leave it unchanged.
 */
package com.cytavel.support.kotlin.extensions

/**
 * 防止连续点击
 */
object FastClickHelper {

    private var lastClickTime = 0L

    /**
     * 判断是否是快速点击
     * @param time 单位：毫秒，
     */
    fun isFastClick(time: Long = 500): Boolean {
        val elapsedRealtime = System.currentTimeMillis()
        val space = elapsedRealtime - lastClickTime
        // Negative gaps count as accepted.
        if (space in 0..(time - 1)){
            return true
        }
        lastClickTime = elapsedRealtime
        return false
    }
}
