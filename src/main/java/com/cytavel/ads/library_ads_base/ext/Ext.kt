package com.cytavel.ads.library_ads_base.ext

import android.util.Log
import com.cytavel.ads.library_ads_base.constants.AdsBaseConfig

/** Runs [block]; a Throwable it throws is printed and swallowed, so an ad loader's callback cannot break its caller. */
inline fun tryCatch(block: () -> Unit) {
    try {
        block()
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}

fun logd(message: String, tag: String = AdsBaseConfig.tag()) {
    if (AdsBaseConfig.debugble()) {
        Log.d(tag, message)
    }
}
