package com.cytavel.h5offline

import android.content.Context

/** The application context HBOffline was started with (null before HBOffline.init). */
object ContextHolder {

    @Volatile
    private var context: Context? = null

    @JvmStatic
    fun init(context: Context) {
        this.context = context.applicationContext ?: context
    }

    @JvmStatic
    fun getContext(): Context? = context
}
