package com.cytavel.networking.http.core.aware

import android.content.Context

/**
 * Keeps the application context that request models read their device fields from.
 */
object ApiModelFieldAutoWire {
    lateinit var context: Context
        private set

    @JvmStatic
    fun init(context: Context) {
        this.context = context.applicationContext
    }
}
