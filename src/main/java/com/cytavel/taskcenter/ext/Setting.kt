/*
 * Shared constants for the task center, plus a guard that rejects calls made off the main thread.
 */
package com.cytavel.taskcenter.ext

import android.os.Looper

object Setting {
    const val tag = "HBAndroidTaskCenter"
    const val dslLoadFailedMessage = "dsl load failed"
    const val requestTooFrequentMessage = "请求太频繁"
    const val taskDialogShowingMessage = "任务弹框正在展示"
    const val maxCount = 4
    const val closePopUrl: String = "cytavel://cytavel.com/closepop"

    /**
     * Throws RuntimeException whenever the calling thread's looper is not the main one. This
     * includes threads with no looper, where myLooper returns null.
     */
    fun assertMainThread() {
        val looper = Looper.getMainLooper()
        val current = Looper.myLooper()
        if (looper != current) {
            throw RuntimeException("只能运行在主线程!!")
        }
    }
}
