/*
 * Hashes a string with MD5 into a 32-character lowercase hex string, returning an empty string if
 * the algorithm is unavailable.
 */
package com.cytavel.hitchplatform.utils

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

fun md5(content: String): String {
    return try {
        val messageDigest = MessageDigest.getInstance("MD5")
        messageDigest
            .digest(content.toByteArray())
            .joinTo(buffer = StringBuffer(), separator = "") {
                // Masking with 0xff makes negative bytes positive, so -1 becomes 255 and "ff", and
                // a single digit such as "a" is padded to "0a".
                var hex = it.toInt().and(0xff).toString(16)
                if (hex.length < 2) {
                    hex = "0$hex"
                }
                hex
            }.toString()
    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()
        ""
    }
}
