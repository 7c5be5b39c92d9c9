package com.cytavel.abtest.core.utils

object VersionCompareUtil {

    /**
     * Compares dotted versions part by part as numbers ("3.10.0" > "3.9"); a missing part counts as
     * 0 and a part that is no number as 0. Positive when version1 is the later one.
     */
    @JvmStatic
    fun compareVersion(version1: String?, version2: String?): Int {
        val parts1 = version1.orEmpty().split(".")
        val parts2 = version2.orEmpty().split(".")
        for (i in 0 until maxOf(parts1.size, parts2.size)) {
            val a = parts1.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            val b = parts2.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            if (a != b) return a.compareTo(b)
        }
        return 0
    }
}
