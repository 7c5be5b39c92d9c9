/*
 * Appends an encoded query parameter to a URL string, and a null value adds nothing.
 */
package com.cytavel.platform.balance.util

import android.net.Uri

fun String.appendQueryParam(key: String, value: String?): String {
    val uriBuilder = Uri.parse(this).buildUpon()
    if (value != null) {
        uriBuilder.appendQueryParameter(key, value)
    }
    return uriBuilder.toString()
}
