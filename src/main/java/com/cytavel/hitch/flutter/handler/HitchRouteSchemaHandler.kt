/*
 * Opens a web page from Flutter: a String url param is trimmed and passed to
 * HitchWebStarter.startUrl. A missing or non-String value opens nothing, and true is returned
 * either way.
 */
package com.cytavel.hitch.flutter.handler

import android.content.Context
import com.cytavel.hitchplatform.web.HitchWebStarter
import kotlinx.coroutines.CoroutineScope

class HitchRouteSchemaHandler : IHitchFlutterUrlHandler {
    override fun handleUrl(
        context: Context,
        scope: CoroutineScope,
        url: String,
        params: Map<String, Any?>?,
        requestCode: Int,
        extras: Map<String, Any?>?
    ): Boolean {
        params?.get("url")?.let {
            (it as? String)?.trim()?.let { route ->
                HitchWebStarter.startUrl(context, route)
            }
        }
        return true
    }

}
