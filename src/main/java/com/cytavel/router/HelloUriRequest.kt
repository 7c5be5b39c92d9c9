package com.cytavel.router

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.sankuai.waimai.router.common.DefaultUriRequest

/**
 * A request of the app's router. A path without scheme and host gets the router's own scheme and
 * host when it starts (see HelloDefaultHandler).
 */
open class HelloUriRequest : DefaultUriRequest {

    constructor(context: Context?, uri: String?) : super(context, uri)

    constructor(context: Context?, uri: Uri?) : super(context, uri)

    /** The extras that the opened Activity gets, or null when none were put. */
    fun getExtras(): Bundle? = getField(Bundle::class.java, FIELD_INTENT_EXTRA)

    /** Puts each entry as a String extra of the opened Activity. */
    fun putExtras(extras: Map<String, String>): HelloUriRequest {
        for ((name, value) in extras) {
            putExtra(name, value)
        }
        return this
    }
}
