/*
 * Answers a Flutter URL by opening EmergencyContactActivity with the given context; no URL
 * argument is read, nothing is sent back through requestCode, and true is always returned.
 */
package com.cytavel.hitch.flutter.handler

import android.content.Context
import com.cytavel.hitch.business.securitycenter.EmergencyContactActivity
import kotlinx.coroutines.CoroutineScope

class EmergencyContactHandler : IHitchFlutterUrlHandler {
    override fun handleUrl(
        context: Context,
        scope: CoroutineScope,
        url: String,
        params: Map<String, Any?>?,
        requestCode: Int,
        extras: Map<String, Any?>?
    ): Boolean {
        EmergencyContactActivity.start(context)
        return true
    }
}
