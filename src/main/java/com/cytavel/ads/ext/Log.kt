package com.cytavel.ads.ext

import android.util.Log
import com.cytavel.ads.utils.AdsUtil

/**
 * 打印详细调试日志，非release模式下生效
 * @param message String
 * @param tag String
 */
fun logd(message: String, tag: String = "HBAndroidMobileAds") {
    if (!AdsUtil.adsConfig.isRelease) {
        printd(tag, message)
    }
}


/** Logs this text as logd does. */
fun String.logd() = logd(this)


fun logi(message: String, tag: String = "HBAndroidMobileAds") {
    if (!AdsUtil.adsConfig.isRelease) {
    }
}


/**
 * 打印错误日志，非release模式下生效
 * @param message String
 * @param tag String
 */
fun loge(message: String, tag: String = "HBAndroidMobileAds") {
    if (!AdsUtil.adsConfig.isRelease) {
        Log.e(tag, message)
    }
}

fun logw(message: String, tag: String = "HBAndroidMobileAds") {
    if (!AdsUtil.adsConfig.isRelease) {
    }
}

/**
 * 打印异常信息，非release模式下生效
 * @param t Throwable
 * @param tag String
 */
fun logt(t: Throwable, tag: String = "HBAndroidMobileAds") {
    // The stack trace goes to standard error, and only outside release builds.
    if (!AdsUtil.adsConfig.isRelease) {
        Log.e(tag, t.toString())
        t.printStackTrace()
    }
}

fun logv(message: String, tag: String = "HBAndroidMobileAds") {
    if (!AdsUtil.adsConfig.isRelease) {
    }
}



private fun printd(tag: String, message: String) {
    // If the line separator property is null, nothing is printed, not even a single-line message.
    val LINE_SEPARATOR = System.getProperty("line.separator") ?: return
    // Splits the message so each line becomes its own entry with a "║ " prefix.
    val lines: List<String> = message.split(LINE_SEPARATOR)
    for (line in lines) {
        "║ $line".showLog()
    }
}

fun String.showLog() {
}
