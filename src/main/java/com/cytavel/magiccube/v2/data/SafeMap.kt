/*
 * Wraps a value of unknown type and converts it on request, answering null instead of throwing
 * when the value does not fit. Data.lookup and LocalMethodBridge return their results in this
 * wrapper.
 */
package com.cytavel.magiccube.v2.data

class SafeMap(val value: Any?) {

    private fun <T> safeInvoke(block: () -> T): T? {
        return try {
            block.invoke()
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }

    private fun asNumber(): Number? {
        return value as? Number
    }

    /**
     * Non-string values use toString(), e.g. 5 gives "5".
     */
    fun asString(): String? {
        return when (value) {
            null -> null
            is String -> value
            else -> value.toString()
        }
    }

    fun asLong(): Long? {
        return safeInvoke {
            if (value is Number) asNumber()?.toLong()
            else asString()?.toLongOrNull()
        }
    }

    /**
     * Numbers convert directly and truncate, while other values go through their string form, so
     * 3.9 gives 3 but "3.9" gives null.
     */
    fun asInt(): Int? {
        return safeInvoke {
            if (value is Number) asNumber()?.toInt()
            else asString()?.toIntOrNull()
        }
    }

    fun asFloat(): Float? {
        return safeInvoke {
            if (value is Number) asNumber()?.toFloat()
            else asString()?.toFloatOrNull()
        }
    }

    fun asDouble(): Double? {
        return safeInvoke {
            if (value is Number) asNumber()?.toDouble()
            else asString()?.toDoubleOrNull()
        }
    }

    /**
     * Only a Boolean or a string equal to "true" ignoring case gives true; other strings and
     * values such as 1 give false, and null gives null.
     */
    fun asBoolean(): Boolean? {
        return safeInvoke {
            if (value is Boolean) value
            else asString()?.toBoolean()
        }
    }

    fun asMap(): Map<*, *>? {
        return value as? Map<*, *>
    }

    fun asList(): List<*>? {
        return value as? List<*>
    }

    fun asHashMap(): java.util.HashMap<*, *>? {
        return value as? java.util.HashMap<*, *>
    }

    fun asMapIfMap(): Map<*, *>? {
        return value as? MutableMap<*, *>
    }

    fun asMapOrEmpty(): Map<*, *> {
        return (value as? Map<*, *>) ?: java.util.HashMap<Any, Any>()
    }

    fun asListOrEmpty(): List<*> {
        return (value as? List<*>) ?: java.util.ArrayList<Any>()
    }

    /** The items of a list value, a JSON array included; null for any other value. */
    fun listItems(): List<*>? {
        // An org.json JSONArray is copied into a new list item by item; any other value falls back
        // to asList.
        val array = value as? org.json.JSONArray ?: return asList()
        return (0 until array.length()).map { array.opt(it) }
    }

    override fun toString(): String {
        return "<SafeMap:$value>"
    }
}
