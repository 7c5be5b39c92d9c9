/*
 * Answers a Flutter URL by handing the context to HitchCommonRouteUtil.openDriverHome and always
 * returning true; the URL, params, requestCode and extras play no part.
 */
package com.cytavel.hitch.flutter.handler

import android.content.Context
import com.cytavel.hitch.utils.HitchCommonRouteUtil
import kotlinx.coroutines.CoroutineScope

class HitchDriveHomePageNewHandler : IHitchFlutterUrlHandler {
    override fun handleUrl(
        context: Context,
        scope: CoroutineScope,
        url: String,
        params: Map<String, Any?>?,
        requestCode: Int,
        extras: Map<String, Any?>?
    ): Boolean {
        HitchCommonRouteUtil.openDriverHome(context)
        return true
    }
}
