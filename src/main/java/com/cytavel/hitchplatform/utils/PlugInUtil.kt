/*
 * Shows a long toast at most once per four-second window for each of types 0, 1 and 2. The last
 * time each type was shown is kept in its own field of this singleton, and these fields are read
 * and written without synchronisation. Other type values and a null context return without showing
 * anything.
 */
package com.cytavel.hitchplatform.utils

import android.content.Context

/**
 * 弹窗工具类
 */
object PlugInUtil {


    private var lastTime0: Long = 0L
    private var lastTime1: Long = 0L
    private var lastTime2: Long = 0L

    private val delayMillis = 4 * 1000
    private val CODE = 102

    fun showThrottled(
        context: Context?,
        message: String = "",
        type: Int = 0
    ) {
        context?:return
        // 根据 type 获取对应的 lastTimeX
        val lastTime = when (type) {
            0 -> lastTime0
            1 -> lastTime1
            2 -> lastTime2
            else -> return // 无效 type，直接返回
        }

        // 检查是否需要防抖（0 表示尚未显示过；间隔内忽略）
        if (lastTime != 0L && System.currentTimeMillis() - lastTime < delayMillis) {
            // For example, if a toast was shown at 1000 ms, a call at 4999 ms is dropped and one
            // at 5000 ms shows. A dropped call leaves lastTime unchanged, so the window counts
            // from the last toast actually shown.
            return
        }
        context.showLongToast(message)
        // 更新 lastTime
        when (type) {
            0 -> lastTime0 = System.currentTimeMillis()
            1 -> lastTime1 = System.currentTimeMillis()
            2 -> lastTime2 = System.currentTimeMillis()
        }
    }

    fun getCode(): Int {
        return this.CODE
    }

    fun getDelayMillis(): Int {
        return delayMillis
    }
}
