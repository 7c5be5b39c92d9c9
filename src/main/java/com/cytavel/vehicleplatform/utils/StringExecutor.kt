/*
 * Collects string helpers for lenient number parsing, span and color markup, truncation and phone
 * validation. The parsing helpers catch NumberFormatException and return a default or zero
 * instead. The rest are independent transforms of the receiver.
 */
package com.cytavel.vehicleplatform.utils

import android.text.Spannable
import android.text.SpannableString
import java.text.DecimalFormat
import java.util.regex.Pattern

/**
 * Null and unparsable text both give default, including out-of-range input such as "3000000000".
 */
fun String?.parseIntOrDefault(default: Int = 0): Int {
    return try {
        this?.toInt() ?: default
    } catch (e: NumberFormatException) {
        default
    }
}

fun String?.parseLongOrDefault(default: Long = 0L): Long {
    return try {
        this?.toLong() ?: default
    } catch (e: NumberFormatException) {
        default
    }
}

fun String?.parseFloatOrDefault(default: Float = 0f): Float {
    return try {
        this?.toFloat() ?: default
    } catch (e: NumberFormatException) {
        default
    }
}

fun String?.parseDoubleOrDefault(default: Double = 0.0): Double {
    return try {
        this?.toDouble() ?: default
    } catch (e: NumberFormatException) {
        default
    }
}

fun String.applySpan(
    subString: String?,
    what: Any
): CharSequence {
    if (subString == null) return this
    return try {
        // When subString is absent, indexOf gives -1, setSpan throws, and the catch returns the
        // plain string. Only the first occurrence gets the span.
        val startIndex = indexOf(subString)
        SpannableString(this).apply {
            setSpan(
                what,
                startIndex,
                startIndex + subString.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
        }
    } catch (e: Exception) {
        this
    }
}

fun String.removeSpaces(): String {
    return replace(" ", "")
}

//将start与end之间的内容用color着色，start为前方符号如[，end为后方符号如]
fun String.colorBetweenMarkers(color: String, start: Char = '[', end: Char = ']'): String {
    if (isEmpty()) return this
    var result = this
    var startIndex = -1
    // Tracks only the latest start marker, so "[[a]" colors just a. Each match replaces every
    // identical bracketed run in result: "[a] x [b]" with color #f00 becomes "<font color
    // =#f00>a</font> x <font color =#f00>b</font>".
    for (i in indices) {
        val currentChar = this[i]
        if (currentChar == start) {
            startIndex = i
        } else if (currentChar == end && startIndex >= 0 && i - startIndex > 0) {
            val content = substring(startIndex + 1, i)
            val replacement = "<font color =$color>$content</font>"
            val originalSubstring = substring(startIndex, i + 1)
            result = result.replace(originalSubstring, replacement)
        }
    }
    return result
}


fun String?.truncateWithEllipsis(maxLength: Int): String {
    if (this.isNullOrEmpty()) return ""
    // The ellipsis is added beyond maxLength, so the result is maxLength + 3 characters long.
    return if (length > maxLength) {
        substring(0, maxLength) + "..."
    } else {
        this
    }
}

fun isValidPhone(phone: String): Boolean {
    // Accepts exactly 11 digits that start with 1 and have a second digit from 3 to 9, e.g.
    // 13800000000.
    val regex = "^1[3456789]\\d{9}$"
    return Pattern.matches(regex, phone)
}

fun String.formatRateDecimal(): String {
    if (this.isEmpty()) return ""
    return try {
        val rate = this.toFloat()
        // Prints one decimal with HALF_EVEN rounding: "4" gives "4.0" and "4.25" gives "4.2".
        // Unparsable text gives an empty string.
        DecimalFormat("#0.0").format(rate)
    } catch (e: NumberFormatException) {
        ""
    }
}

/**
 * 将字符串中间部分用...省略，保留开头和结尾的字符
 * @param maxLength 超过此长度时进行省略，开头和结尾各保留maxLength / 2个字符
 * @return 省略后的字符串
 */
fun String?.ellipsizeMiddle(maxLength: Int): String {
    if (this.isNullOrEmpty()) return ""
    if (length <= maxLength) return this

    // With an odd maxLength one character is lost: maxLength 7 keeps 3 at each end, so
    // "abcdefghij" becomes "abc...hij".
    val startLength = maxLength / 2
    val endLength = maxLength / 2

    // 保留开头和结尾，中间用...连接
    return this.substring(0, startLength) + "..." + this.substring(length - endLength, length)
}

//防crash
fun parseLongOrZero(str: String): Long {
    return try {
        str.toLong()
    } catch (e: NumberFormatException) {
        0L
    }
}

fun parseDoubleOrZero(str: String): Double {
    return try {
        str.toDouble()
    } catch (e: NumberFormatException) {
        0.0
    }
}
