package com.cytavel.library.lego.helper

import android.content.Context

/** Gets first say on a click inside a card; returning true consumes it. */
interface ClickInterceptor {
    fun interceptClick(context: Context?, url: String?, callId: String?, clickData: Any?): Boolean
}
