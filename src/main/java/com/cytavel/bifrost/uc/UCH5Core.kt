/*
 * Keeps a use-UC flag in memory. init seeds it from private shared preferences, and setUseUC
 * persists a new value only when it differs from the current one. Before init runs, the flag reads
 * true.
 */
package com.cytavel.bifrost.uc

import android.content.Context
import android.content.SharedPreferences

object UCH5Core {
    private const val MPAAS_USE_UC_KEY = "mpaas_h5_use_uc_core"

    private fun getSp(context: Context): SharedPreferences {
        return context.getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE)
    }

    private var isUseUC = true

    fun getUseUC(): Boolean {
        return isUseUC
    }

    fun init(context: Context) {
        isUseUC = getSp(context).getBoolean(MPAAS_USE_UC_KEY, true)
    }

    fun setUseUC(context: Context, useUC: Boolean) {
        // Returning early skips a redundant preferences write. It assumes init has already loaded
        // the stored value.
        if (isUseUC == useUC) return
        getSp(context).edit().putBoolean(MPAAS_USE_UC_KEY, useUC).apply()
        isUseUC = useUC
    }
}
