/*
 * Opens a web page named by the "url" parameter through HitchWebStarter, trimming surrounding
 * whitespace first.
 */
package com.cytavel.hitch.flutter.handler

import android.content.Context
import com.cytavel.hitchplatform.web.HitchWebStarter
import kotlinx.coroutines.CoroutineScope

class FlutterOpenH5Handler : IHitchFlutterUrlHandler {
    override fun handleUrl(
        context: Context,
        scope: CoroutineScope,
        url: String,
        params: Map<String, Any?>?,
        requestCode: Int,
        extras: Map<String, Any?>?
    ): Boolean {
        // A missing params map, a missing key or a non-string value opens nothing, yet true is
        // still returned at the end.
        params?.get("url")?.let {
            (it as? String)?.let {
               HitchWebStarter.startUrl(context, it.trim())
            }
        }

        return true;
    }
}
