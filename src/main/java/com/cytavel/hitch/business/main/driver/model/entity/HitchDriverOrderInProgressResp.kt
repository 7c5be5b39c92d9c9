/*
 * Package-level helpers that return the same Int hashes as Java's Float, Long and Boolean wrapper
 * hashCode methods.
 */
package com.cytavel.hitch.business.main.driver.model.entity

fun hashCode(value: Float): Int {
    val bits = java.lang.Float.floatToRawIntBits(value)
    // 所有 NaN 归一为同一个哈希值
    return if ((bits and 0x7f800000) == 0x7f800000 && (bits and 0x7fffff) != 0) 0x7fc00000 else bits
}

fun hashCode(value: Long): Int {
    return (value xor (value ushr 32)).toInt()
}

fun hashCode(value: Boolean): Int {
    return if (value) 1231 else 1237
}
