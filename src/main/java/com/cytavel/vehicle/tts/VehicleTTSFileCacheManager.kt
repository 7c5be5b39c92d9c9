package com.cytavel.vehicle.tts

import java.security.MessageDigest

internal fun String.md5(): String {
    return try {
        val builder = StringBuilder()
        val md5bytes: ByteArray = MessageDigest.getInstance("MD5").digest(toByteArray())
        for (b in md5bytes) {
            val one = Integer.toHexString(b.toInt() and 0xff)
            if (one.length < 2) {
                builder.append("0")
            }
            builder.append(one)
        }
        builder.toString()
    } catch (e: Throwable) {
        ""
    }
}
