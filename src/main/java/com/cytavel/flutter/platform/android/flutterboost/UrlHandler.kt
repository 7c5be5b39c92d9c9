/*
 * Contract for a handler that may take over a route; returning true claims it.
 */
package com.cytavel.flutter.platform.android.flutterboost

import android.content.Context

interface UrlHandler {
    fun handleUrl(
        activity: Context,
        url: String,
        params: Map<String, Any>?,
        requestCode: Int,
        additional: Map<String, Any>?
    ): Boolean
}
