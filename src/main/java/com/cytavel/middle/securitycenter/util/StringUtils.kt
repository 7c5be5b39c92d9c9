/*
 * Provides lenient string helpers: nullable number parsers that return a caller-given default on
 * null or unparsable text, non-null parsers that fall back to zero, a phone-format check, space
 * removal, and an app-name substitution chosen by manifest metadata.
 */
package com.cytavel.middle.securitycenter.util

import com.blankj.utilcode.util.MetaDataUtils
import java.util.regex.Pattern

const val APP_ID_KEY = "APP_ID_KEY"
const val expectedAppId = "4"


/**
 * Example: "3.5" gives 3.5, while null or "abc" gives the default, which is 0.0 unless the caller
 * passes another.
 */
internal fun String?.parseDoubleOrDefault(default: Double = 0.0): Double {
    return if (this == null) default else try {
        toDouble()
    } catch (e: NumberFormatException) {
        default
    }
}

internal fun String?.parseFloatOrDefault(default: Float = 0F): Float {
    return if (this == null) default else try {
        toFloat()
    } catch (e: NumberFormatException) {
        default
    }
}

internal fun String?.parseIntOrDefault(default: Int = 0): Int {
    return if (this == null) default else try {
        toInt()
    } catch (e: NumberFormatException) {
        default
    }
}

internal fun String?.parseLongOrDefault(default: Long = 0L): Long {
    return if (this == null) default else try {
        toLong()
    } catch (e: NumberFormatException) {
        default
    }
}

/**
 * 本地化应用名, 当应用元数据 APP_ID_KEY 为 "4" 时替换应用名称
 */
internal fun String.localizeAppName(): String {
    val appId: String = MetaDataUtils.getMetaDataInApp(APP_ID_KEY)
    // The replacement runs only when the metadata text equals expectedAppId exactly; any other
    // value leaves the receiver unchanged.
    return if (expectedAppId.contentEquals(appId)) {
        replace("示例应用", "示例拼车")
    } else this
}

/**
 * 移除全部空格
 */
internal fun String.removeSpaces(): String {
    // Only the plain space character is removed; tabs, newlines and other whitespace stay.
    return replace(" ", "")
}

internal fun String.isValidPhone(): Boolean {
    // Matches a single 1, then a single digit of 3–9, then exactly nine digits. For example,
    // "13812345678" matches.
    return Pattern.matches("^1[3456789]\\d{9}$", this)
}

/**
 * Unlike parseLongOrDefault, the receiver can't be null and the fallback is always 0.
 */
internal fun String.toLongOrZero(): Long {
    return try {
        toLong()
    } catch (e: NumberFormatException) {
        0
    }
}

internal fun String.toDoubleOrZero(): Double {
    return try {
        toDouble()
    } catch (e: NumberFormatException) {
        0.0
    }
}
