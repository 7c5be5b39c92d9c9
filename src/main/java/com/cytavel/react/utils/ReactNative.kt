/*
 * Reads and edits query parameters on Android Uris and Intents, and finds the Activity of the
 * current React context.
 */
package com.cytavel.react.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.core.os.bundleOf
import com.blankj.utilcode.util.Utils
import com.cytavel.react.HRNReactNativeHost
import com.cytavel.react.bundle.HRNUrl

fun findCurrentActivity(): Activity? {
    val app = Utils.getApp()
    // Returns null while the React instance manager has no current context.
    return HRNReactNativeHost.obtain(app, false).reactInstanceManager.currentReactContext?.currentActivity
}

fun Intent.withQueryParam(key: String, value: String): Intent {
    // An Intent without data keeps null data; otherwise the parameter is appended.
    data = data?.buildUpon()?.appendQueryParameter(key, value)?.build()
    return this
}

/**
 * Each query name maps to its first value; a null Uri gives an empty Bundle.
 */
fun Uri?.uriToBundle(): Bundle =
    bundleOf(*this?.queryParameterNames?.map { it to getQueryParam(it) }.orEmpty().toTypedArray())

fun Uri?.getQueryParam(key: String, def: String = ""): String =
    this?.getQueryParameter(key) ?: def

/**
 * Missing parameters become empty strings.
 */
fun Uri?.parseHrnUrl(): HRNUrl {
    val biz = getQueryParam("hrn_biz")
    val bundleName = getQueryParam("hrn_bundle")
    val component = getQueryParam("hrn_entry")
    return HRNUrl(biz, bundleName, component)
}
