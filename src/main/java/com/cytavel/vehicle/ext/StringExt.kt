package com.cytavel.vehicle.ext

/**
 * Null or unparsable text yields defaultVal, as do out-of-range Long and Int values.
 */
fun String?.toLongOrDefault(defaultVal: Long): Long =
    this?.toLongOrNull() ?: defaultVal

fun String?.toIntOrDefault(defaultVal: Int): Int =
    this?.toIntOrNull() ?: defaultVal

fun String?.toFloatOrDefault(defaultVal: Float): Float =
    this?.toFloatOrNull() ?: defaultVal

fun String?.toDoubleOrDefault(defaultVal: Double): Double =
    this?.toDoubleOrNull() ?: defaultVal

/** toDoubleOrDefault under the name the coupon rows and chat journeys call. */
fun String?.toSafeDouble(defaultVal: Double): Double = toDoubleOrDefault(defaultVal)

/** toIntOrDefault and toLongOrDefault under the names the auto-receive settings page calls. */
fun String?.parseIntOr(defaultVal: Int): Int = toIntOrDefault(defaultVal)

fun String?.parseLongOr(defaultVal: Long): Long = toLongOrDefault(defaultVal)

/** toIntOrDefault and toLongOrDefault under the names the hitch Flutter bridge calls. */
fun String?.safeToInt(defaultVal: Int): Int = toIntOrDefault(defaultVal)

fun String?.safeToLong(defaultVal: Long): Long = toLongOrDefault(defaultVal)

/** toIntOrDefault under the name the sell-coupon card calls. */
fun String?.parseIntOrDefault(defaultVal: Int): Int = toIntOrDefault(defaultVal)
