@file:JvmName("LogKt")

package com.cytavel.advertbundle.utils

import android.util.Log
import com.cytavel.ads.utils.AdsUtil

/** Advert bundle logs; they are written only while the ads SDK is not in release mode. */
private const val TAG = "CommonAdvertBundle"

private fun enabled(): Boolean = !AdsUtil.adsConfig.isRelease

@JvmOverloads
fun printLog(message: String?, tag: String = TAG) {
    if (enabled()) {
        Log.d(tag, message ?: "null")
    }
}

fun log(message: String?) = printLog(message)

fun logDebug(message: String?) = printLog(message)
