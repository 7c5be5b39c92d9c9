/*
 * Null-safe text-to-number conversions: a null receiver, or text that does not parse as the target
 * type, returns the caller's default.
 */
package com.cytavel.vehicle.security.ext

fun String?.toDoubleOrDefault(defaultValue: Double): Double {
    return this?.toDoubleOrNull()?: defaultValue
}

fun String?.toFloatOrDefault(defaultValue: Float): Float {
    return this?.toFloatOrNull()?: defaultValue
}

fun String?.toIntOrDefault(defaultValue: Int): Int {
    return this?.toIntOrNull()?:defaultValue
}

fun String?.toLongOrDefault(defaultValue: Long): Long {
    return this?.toLongOrNull()?:defaultValue
}
