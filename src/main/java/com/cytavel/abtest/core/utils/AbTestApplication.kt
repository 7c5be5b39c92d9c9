package com.cytavel.abtest.core.utils

import android.app.Application
import android.content.Context
import com.cytavel.devicefingerprint.fingerprint.anti.util.AppGlobals

/** The app's Application, for code of the A/B SDK (and others) that has no Context at hand. */
object AbTestApplication {

    @JvmStatic
    fun getApplication(): Application = AppGlobals.getApplication()!!

    @JvmStatic
    fun getContext(): Context = getApplication().applicationContext
}
