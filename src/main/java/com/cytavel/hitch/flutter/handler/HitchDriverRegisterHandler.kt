/*
 * Opens the driver registration page from Flutter in a coroutine on the supplied scope, setting an
 * empty user name and zmxyFreeResult "0" before start() runs.
 */
package com.cytavel.hitch.flutter.handler

import android.content.Context
import com.cytavel.hitch.business.main.driver.HitchDriverRegisterPageStarter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class HitchDriverRegisterHandler : IHitchFlutterUrlHandler {
    override fun handleUrl(
        context: Context,
        scope: CoroutineScope,
        url: String,
        params: Map<String, Any?>?,
        requestCode: Int,
        extras: Map<String, Any?>?
    ): Boolean {
        scope.launch {
            HitchDriverRegisterPageStarter.create(context).apply {
                userName = ""
                zmxyFreeResult = "0"
            }.start()
        }
        // True is returned as soon as the coroutine is launched, before the page has started.
        return true
    }
}
