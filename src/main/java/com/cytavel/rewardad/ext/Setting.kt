/*
 * Fixed constants for logging, app id, retries, routing and messages, plus a main-thread guard and
 * a check for retryable error codes.
 */
package com.cytavel.rewardad.ext

import android.os.Looper

object Setting {

    const val logTag = "HBAndroidRewardAd"


    const val csjAppId = "5096049"


    const val retryCount = 4


    const val rewardVideoPath = "/reward_ad/reward_video"


    const val loadFailedMessage = "加载失败，请重试"

    @Throws(RuntimeException::class)
    fun checkMainThread() {
        if (Looper.getMainLooper() != Looper.myLooper()) throw RuntimeException("只能运行在主线程!!")
    }

    /**
     * Only these two codes count as retryable.
     */
    fun isRetryableErrorCode(code: Int): Boolean {
        return code == -1002 || code == -3004
    }

}
