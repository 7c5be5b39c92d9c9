/*
 * Claims the URL by returning true without reading any argument or starting any screen, so no
 * action follows from it.
 */
package com.cytavel.hitch.flutter.handler

import android.content.Context
import kotlinx.coroutines.CoroutineScope

class HitchChangeTaxiHandler : IHitchFlutterUrlHandler {
    override fun handleUrl(
        context: Context,
        scope: CoroutineScope,
        url: String,
        params: Map<String, Any?>?,
        requestCode: Int,
        extras: Map<String, Any?>?
    ): Boolean {
        return true
    }
}
