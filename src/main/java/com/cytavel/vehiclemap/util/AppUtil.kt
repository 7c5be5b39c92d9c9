/*
 * Holds the Application taken from Utils.getApp() when the object first loads. setApp or
 * replaceApp can swap it later, and app2 reads the current value.
 */
package com.cytavel.vehiclemap.util

import android.app.Application
import com.blankj.utilcode.util.Utils

internal object AppUtil {

    var app: Application = Utils.getApp()
        private set

    val app2
        get() = app

    internal fun setApp(application: Application) {
        app = application
    }

    fun replaceApp(application: Application) {
        app = application
    }
}
