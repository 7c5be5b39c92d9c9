package com.cytavel.rewardad.ext

import android.util.Log
import com.cytavel.rewardad.configs.SDKConfig

/** Reward ad logs; written only while the reward options are in debug mode. */
internal const val REWARD_TAG = "HBRewardAd"

private fun enabled(): Boolean = SDKConfig.isDebugMode

fun logDebug(message: String) {
    if (enabled()) Log.d(REWARD_TAG, message)
}

fun logInfo(message: String) {
    if (enabled()) Log.i(REWARD_TAG, message)
}

fun logWarning(message: String) {
    if (enabled()) Log.w(REWARD_TAG, message)
}

fun logError(message: String) {
    if (enabled()) Log.e(REWARD_TAG, message)
}

fun logMessage(message: String) = logDebug(message)

fun e(message: String) = logError(message)

fun String.printLog() = logDebug(this)
