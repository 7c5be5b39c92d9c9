/*
 * Gathers hitch helpers for turning drawable resources into map marker icons, formatting floats
 * and building URL query strings. One of them appends the user's guid, token and phone, read from
 * the user DB accessor. computeSignature derives a short MD5-based signature from an address pair.
 */
package com.cytavel.hitch.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitchplatform.utils.md5
import java.net.URLEncoder
import java.text.DecimalFormat

fun getBitmapDescriptor(context: Context, resId: Int): BitmapDescriptor {
    val drawable = context.resources.getDrawable(resId)
    // A BitmapDrawable reuses its own bitmap. Other drawables are drawn onto a new ARGB bitmap at
    // their intrinsic size, raised to at least 1 pixel because drawables without an intrinsic size
    // report -1 and createBitmap rejects sizes below 1.
    val iconBitmap = if (drawable is BitmapDrawable) drawable.bitmap else Bitmap.createBitmap(
        drawable.intrinsicWidth.coerceAtLeast(1), drawable.intrinsicHeight.coerceAtLeast(1), Bitmap.Config.ARGB_8888
    ).also {
        val canvas = Canvas(it)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
    }
    return BitmapDescriptorFactory.fromBitmap(iconBitmap)
}

/**
 * Keeps at most one decimal and drops a trailing zero, so 3.0 gives "3" and 12.34 gives "12.3".
 * The decimal separator follows the default locale.
 */
fun Float.formatFloat(): String = DecimalFormat("#.#").format(this) ?: this.toString()

/**
 * Trims the URL first, then appends the three user fields; a null field is sent as an empty value.
 */
fun String.appendUserParams(): String = this.trim().appendQueryParams(
    listOf(
        "userguid" to DBAccessor.getInstance().getUserDBAccessor().getUserGuid(),
        "token" to DBAccessor.getInstance().getUserDBAccessor().getToken(),
        "phone" to DBAccessor.getInstance().getUserDBAccessor().getPhone()
    )
)

/** Signs an address pair: the middle 20 hex digits of the salted MD5 of "start,end". */
fun computeSignature(start: String?, end: String?): String = md5(start + "," + end + "<SIGN_SALT>")
    .let {
        // Takes the 20 characters starting at index 6; a hash of 20 characters or fewer is
        // returned whole.
        if (it.length > 20) it.substring(6, 6 + 20) else it
    }

/**
 * Example: "a/b" with [k to v, n to null] gives "a/b?k=v&n=". If the URL already contains "?", the
 * pairs are joined on with "&" instead.
 */
fun String.appendQueryParams(params: List<Pair<String, String?>>): String {
    if (params.isEmpty()) return this
    var url = this
    url += if (contains("?")) "&" else "?"
    // A null value is sent empty.
    params.forEach {
        url += (if (url.last() == '?' || url.last() == '&') it.first else "&${it.first}") + "=" + it.second.orEmpty()
    }
    return url
}

/**
 * Drops pairs with empty values and joins the rest as k=v with "&". It then URL-encodes the whole
 * string, separators included, so [a to 1, b to "", c to 2] gives "a%3D1%26c%3D2".
 */
fun List<Pair<String, String>>.buildEncodedQuery(): String {
    var result = ""
    forEach {
        if (it.second.isNotEmpty()) {
            val param = if (result.isEmpty()) it.first else (if (result.last() == '?' || result.last() == '&') it.first else "&${it.first}")
            result += "$param=${it.second}"
        }
    }
    return URLEncoder.encode(result, "UTF-8")
}
