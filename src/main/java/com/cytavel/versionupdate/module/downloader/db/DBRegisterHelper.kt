package com.cytavel.versionupdate.module.downloader.db

import android.content.Context

/**
 * Hands the download db the application context it keeps its records in.
 */
object DBRegisterHelper {
    internal var context: Context? = null

    @JvmStatic
    fun register(context: Context) {
        this.context = context.applicationContext
    }
}
