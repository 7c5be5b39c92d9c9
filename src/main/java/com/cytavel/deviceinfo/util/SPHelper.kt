package com.cytavel.deviceinfo.util

import android.content.Context

/** The OAID kept on the device, so that a later start can use it before the provider answers. */
object SPHelper {

    private const val FILE = "device_info"
    private const val KEY_OAID = "oaid"

    @JvmStatic
    fun getOaid(context: Context): String? =
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(KEY_OAID, null)

    @JvmStatic
    fun saveOaid(context: Context, oaid: String?) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(KEY_OAID, oaid).apply()
    }
}
