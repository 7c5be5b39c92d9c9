/*
 * Pairs a reflected Method with an optional alias and compares instances by both fields. Because
 * the classes are compared exactly, a subclass instance never equals a base instance.
 */
package com.teldatro.cti.handler.model

import java.lang.reflect.Method

class CTIMethodInfo {
    var alias: String? = null
    var method: Method? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CTIMethodInfo

        if (method != other.method) return false
        if (alias != other.alias) return false

        return true
    }

    override fun hashCode(): Int {
        var result = method?.hashCode() ?: 0
        result = 31 * result + (alias?.hashCode() ?: 0)
        return result
    }
}
