/*
 * Answers a Flutter URL by opening the auto-share settings screen through
 * AutoShareSettingActivity.start, ignoring the URL, parameters, request code and extras, and
 * always returning true.
 */
package com.cytavel.hitch.flutter.handler

import android.content.Context
import com.cytavel.hitch.business.share.AutoShareSettingActivity
import kotlinx.coroutines.CoroutineScope

class AutoShareSettingHandler : IHitchFlutterUrlHandler {
    override fun handleUrl(
        context: Context,
        scope: CoroutineScope,
        url: String,
        params: Map<String, Any?>?,
        requestCode: Int,
        extras: Map<String, Any?>?
    ): Boolean {
        AutoShareSettingActivity.start(context)
        return true
    }
}
