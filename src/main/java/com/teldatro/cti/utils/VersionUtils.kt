package com.teldatro.cti.utils

object VersionUtils {
    /**
     * A three-part version "a.b.c" as one comparable number, a * 1000000 + b * 1000 + c; missing or
     * unreadable parts count as 0.
     */
    fun type3VersionInt(version: String?): Int {
        val parts = version.orEmpty().split(".")
        var value = 0
        for (index in 0 until 3) {
            value = value * 1000 + (parts.getOrNull(index)?.trim()?.toIntOrNull() ?: 0)
        }
        return value
    }
}
