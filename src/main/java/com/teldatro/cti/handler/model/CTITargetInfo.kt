/*
 * Describes a target class with its alias, its string-keyed method entries and an independent
 * flag. Equality and hashing cover all four fields, and a subclass instance never equals a base
 * one.
 */
package com.teldatro.cti.handler.model

class CTITargetInfo {
    var targetClass: Class<*>? = null
    var targetAlias: String = ""
    var methods: Map<String, CTIMethodInfo> = mapOf()
    var independent: Boolean = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CTITargetInfo

        if (targetClass != other.targetClass) return false
        if (targetAlias != other.targetAlias) return false
        if (methods != other.methods) return false
        return independent == other.independent
    }

    override fun hashCode(): Int {
        var result = targetClass?.hashCode() ?: 0
        result = 31 * result + targetAlias.hashCode()
        result = 31 * result + methods.hashCode()
        // Maps the flag to one of two distinct constants so that true and false hash differently.
        result = 31 * result + (if (independent) 1236 else 1237)
        return result
    }
}
