/*
 * Decodes a Base64 string into raw bytes using Android's default flags.
 */
package com.cytavel.middle.poi_bundle.utils

import android.util.Base64

object Base64Utils {
    fun decode(data: String): ByteArray {
        return Base64.decode(data, 0)
    }
}
