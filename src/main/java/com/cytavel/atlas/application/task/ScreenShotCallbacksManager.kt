/*
 * Registers a ScreenShotCallbacks lifecycle listener on the application at most once, and only
 * after privacy consent. A call before consent leaves callbacksRegistered false, so a later call
 * can still register.
 */
package com.cytavel.atlas.application.task

import android.app.Application
import androidx.annotation.MainThread
import com.cytavel.atlas.utils.PrivacyUtils
import com.cytavel.userbundle.screenshot.callback.ScreenShotCallbacks

object ScreenShotCallbacksManager {
    @JvmField
    var callbacksRegistered = false

    @MainThread
    fun registerCallbacks(application: Application) {
        if (callbacksRegistered || !PrivacyUtils.isPrivacyAgreed(application)) {
            return
        }

        callbacksRegistered = true
        application.registerActivityLifecycleCallbacks(ScreenShotCallbacks())
    }
}
