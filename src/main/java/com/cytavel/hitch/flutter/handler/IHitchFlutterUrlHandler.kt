package com.cytavel.hitch.flutter.handler

import android.content.Context
import kotlinx.coroutines.CoroutineScope

interface IHitchFlutterUrlHandler {

    /**
     * The form FlutterModule dispatches through; a handler written in the urlHandler form is
     * reached through it, with the request code as newPage and the extras as result.
     */
    @Suppress("UNCHECKED_CAST")
    fun handleUrl(
        context: Context,
        scope: CoroutineScope,
        url: String,
        params: Map<String, Any?>?,
        requestCode: Int,
        extras: Map<String, Any?>?
    ): Boolean = urlHandler(context, scope, url, params, requestCode, extras as Map<String, Any>?)

    /**
     * Every handler shown here returns true, even when params are missing.
     */
    fun urlHandler(
        context: Context,
        scope: CoroutineScope,
        url: String,
        params: Map<String, Any?>?,
        newPage: Int,
        result: Map<String, Any>?
    ): Boolean = false
}
