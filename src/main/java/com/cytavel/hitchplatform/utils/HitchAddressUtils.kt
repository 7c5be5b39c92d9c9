/*
 * Shortens strings with a trailing ellipsis and fills a TextView with an address, optionally
 * prefixed by a city through a format resource. The setters differ only in where the view
 * ellipsizes, whether the address is trimmed and which format resource is used. A blank but
 * non-empty city name still counts as present.
 */
package com.cytavel.hitchplatform.utils

import android.text.TextUtils
import android.widget.TextView
import com.cytavel.hellobikeatlas.R

fun String?.truncateWithEllipsis(maxLength: Int): String {
    return when {
        isNullOrEmpty() -> ""
        // Example: "abcdef".truncateWithEllipsis(3) gives "abc...", so the result can be up to
        // three characters longer than maxLength.
        length <= maxLength -> this
        else -> substring(0, maxLength) + "..."
    }
}


fun TextView.setCityAddress(isShowCityName: Boolean, cityName: String?, address: String? = "") {
    if (isShowCityName && !cityName.isNullOrEmpty()) {
        ellipsize = TextUtils.TruncateAt.MIDDLE
        text = context.getString(R.string.hitch_format_city_with_address, cityName, address?.trim() ?: "")
    } else {
        // Without a city, the start is cut so the end of a long address stays visible.
        ellipsize = TextUtils.TruncateAt.START
        text = address?.trim() ?: ""
    }
}


fun TextView.setCityAddressMiddle(isShowCityName: Boolean, cityName: String?, address: String? = "") {
    if (isShowCityName && !cityName.isNullOrEmpty()) {
        ellipsize = TextUtils.TruncateAt.MIDDLE
        text = context.getString(R.string.hitch_format_city_with_address, cityName, address?.trim() ?: "")
    } else {
        ellipsize = TextUtils.TruncateAt.MIDDLE
        text = address?.trim() ?: ""
    }
}


fun TextView.setCityAddressEnd(isShowCityName: Boolean, cityName: String?, address: String? = "") {
    if (isShowCityName && !cityName.isNullOrEmpty()) {
        ellipsize = TextUtils.TruncateAt.END
        // Unlike the other setters, the address is not trimmed here.
        text = context.getString(R.string.hitch_format_city_with_address, cityName, address ?: "")
    } else {
        ellipsize = TextUtils.TruncateAt.END
        text = address ?: ""
    }
}


fun TextView.setCityAddressSbc(isShowCityName: Boolean, cityName: String?, address: String? = "") {
    if (isShowCityName && !cityName.isNullOrEmpty()) {
        ellipsize = TextUtils.TruncateAt.MIDDLE
        // Same as setCityAddress except for the format resource.
        text = context.getString(R.string.hitch_format_city_with_address_sbc, cityName, address?.trim() ?: "")
    } else {
        ellipsize = TextUtils.TruncateAt.START
        text = address?.trim() ?: ""
    }
}


/**
 * The row form of setCityAddress, under the name list adapters call.
 */
fun TextView.setAddressText(isShowCityName: Boolean, cityName: String?, address: String? = "") =
    setCityAddress(isShowCityName, cityName, address)
