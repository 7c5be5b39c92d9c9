package com.cytavel.hitchplatform.utils

import android.app.Application
import android.content.Context
import com.blankj.utilcode.util.Utils
import com.cytavel.common.util.getApplication

/**
 * The application for hitch code that has no Context at hand: the one the hitch module hands to
 * AppUtils when it starts, else the one utilcode holds.
 */
object AppContext {
    val application: Application?
        get() = getApplication() ?: Utils.getApp()

    val applicationContext: Context
        get() = application!!.applicationContext
}
