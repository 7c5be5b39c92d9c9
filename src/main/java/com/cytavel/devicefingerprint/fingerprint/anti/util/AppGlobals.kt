/*
 * Lazily obtains the process's Application by reflectively calling the static
 * ActivityThread.currentApplication and caches it once found. If that call throws, or returns null
 * (which makes the cast throw), the error is printed, null is returned, and the next call tries
 * again.
 */
package com.cytavel.devicefingerprint.fingerprint.anti.util

import android.app.Application

object AppGlobals {

    private var application: Application? = null

    fun getApplication(): Application? {
        if (application == null) {
            try {
                val clazz = Class.forName("android.app.ActivityThread")
                application = clazz.getMethod("currentApplication")
                    .invoke(null) as Application
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return application
    }

}
