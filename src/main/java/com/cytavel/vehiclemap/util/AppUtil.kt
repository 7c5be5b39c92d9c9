package com.cytavel.vehiclemap.util

import android.app.Application
import com.blankj.utilcode.util.Utils

internal object AppUtil {

    /**
     * Starts as Utils.getApp(); setApp and replaceApp both overwrite it.
     */
    private var app: Application = Utils.getApp()

    val app2
        get() = app

    internal fun setApp(application: Application) {
        app = application
    }

    fun replaceApp(application: Application) {
        app = application
    }
}
