/*
 * Creates the SP property delegates from one shared keyGetter lambda. Every delegate calls it on
 * each access, so the key can change between reads. Each def becomes the delegate's fallback
 * value.
 */
package com.cytavel.hitchplatform.utils

class KeyProvider(private val keyGetter: () -> String) {
    fun spString(def: String? = null): SPString {
        return SPString(keyGetter, def)
    }

    fun spBoolean(def: Boolean = false): SPBoolean {
        return SPBoolean(keyGetter, def)
    }

    fun spInt(def: Int = 0): SPInt {
        return SPInt(keyGetter, def)
    }

    fun spLong(def: Long = 0L): SPLong {
        return SPLong(keyGetter, def)
    }

    fun spFloat(def: Float = 0F): SPFloat {
        return SPFloat(keyGetter, def)
    }
}
