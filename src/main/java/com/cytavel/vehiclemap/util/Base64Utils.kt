/*
 * Decodes Base64 text into raw bytes using Android's DEFAULT flags.
 */
package com.cytavel.vehiclemap.util

import android.util.Base64

object Base64Utils {

    fun decode3(data: String): ByteArray {
        return android.util.Base64.decode(data, Base64.DEFAULT)
    }
}
