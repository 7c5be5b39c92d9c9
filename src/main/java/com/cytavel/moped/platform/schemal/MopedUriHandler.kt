/*
 * Routing helpers: decodeQuery flattens a Uri's query into a string map, and openHome starts
 * "/app/home" in a new task, clearing activities above an existing instance.
 */
package com.cytavel.moped.platform.schemal

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.cytavel.router.HelloRouter
import java.net.URLDecoder

object MopedUriHandler {
    internal fun decodeQuery(url: Uri): HashMap<String, String> {
        val params = HashMap<String, String>()
        for (name in url.queryParameterNames) {
            // Each name comes up once, with its first value; a missing value becomes "" and the
            // name passes through URLDecoder as UTF-8.
            val value = url.getQueryParameter(name) ?: ""
            params[URLDecoder.decode(name, "UTF-8")] = value
        }
        return params
    }

    @JvmStatic
    fun openHome(context: Context?) {
        HelloRouter
            .build(context, "/app/home")
            .setIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .start()
    }
}
