package com.cytavel.hitch.flutter.handler

import android.content.Context
import kotlinx.coroutines.CoroutineScope

interface IHitchFlutterUrlHandler {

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
    ): Boolean
}
