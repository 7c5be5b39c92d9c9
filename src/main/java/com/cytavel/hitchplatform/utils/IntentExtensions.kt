/*
 * Reads Intent extras leniently and builds Bundles from key-value pairs. The readers accept a null
 * Intent, missing extras or a stored value of the wrong type, and return null or the caller's
 * default instead of throwing. The Int and Boolean readers also accept String values. bundleOf
 * picks the typed Bundle put call from each value's runtime type and throws
 * IllegalArgumentException for types it cannot store.
 */
package com.cytavel.hitchplatform.utils

import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Size
import android.util.SizeF
import com.cytavel.vehicle.ext.toIntOrDefault
import java.io.Serializable

/**
 * Returns null for a null Intent, no extras, a missing key or a value that is not a T. Because T
 * is reified, the is-check tests the real type, so asking for String when an Int is stored gives
 * null.
 */
inline fun <reified T: Any> Intent?.getExtra(name: String): T? {
    return this?.extras?.let {
        it.get(name)?.takeIf { obj -> obj is T } as? T
    }
}

/**
 * An Int is returned as it is, and a String goes through toIntOrDefault with def as its fallback.
 * Any other type gives def, and a missing key ends the let chain with null, which the elvis turns
 * into def.
 */
inline fun Intent?.getIntExtra(name: String, def: Int = 0): Int {
    return this?.extras?.let {
        it.get(name)?.let { obj ->
            if (obj is Int) {
                obj
            } else if (obj is String) {
                obj.toIntOrDefault(def)
            } else {
                def
            }
        }
    } ?: def
}

/**
 * A String counts as true only when it equals "true" ignoring case, so "TRUE" gives true while
 * "yes" gives false rather than def.
 */
inline fun Intent?.getBooleanExtra(name: String, def: Boolean = false): Boolean {
    return this?.extras?.let {
        it.get(name)?.let { obj ->
            if (obj is Boolean) {
                obj
            } else if (obj is String) {
                "true".equals(obj, true)
            } else {
                def
            }
        }
    } ?: def
}

/**
 * The branch order decides the put call: arrays and scalars, which are also Serializable, are
 * caught by earlier branches. A null value is stored as a null String entry.
 */
fun bundleOf(vararg pairs: Pair<String, Any?>) = Bundle(pairs.size).apply {
    for ((key, value) in pairs) {
        when (value) {
            null -> putString(key, null) // Any nullable type will suffice.

            // Scalars
            is Boolean -> putBoolean(key, value)
            is Byte -> putByte(key, value)
            is Char -> putChar(key, value)
            is Double -> putDouble(key, value)
            is Float -> putFloat(key, value)
            is Int -> putInt(key, value)
            is Long -> putLong(key, value)
            is Short -> putShort(key, value)

            // References
            is Bundle -> putBundle(key, value)
            is CharSequence -> putCharSequence(key, value)
            is Parcelable -> putParcelable(key, value)

            // Scalar arrays
            is BooleanArray -> putBooleanArray(key, value)
            is ByteArray -> putByteArray(key, value)
            is CharArray -> putCharArray(key, value)
            is DoubleArray -> putDoubleArray(key, value)
            is FloatArray -> putFloatArray(key, value)
            is IntArray -> putIntArray(key, value)
            is LongArray -> putLongArray(key, value)
            is ShortArray -> putShortArray(key, value)

            // Reference arrays
            is Array<*> -> {
                // The component type, not the elements, decides the branch, so an Array<Any>
                // holding only Strings still reaches the throwing branch.
                val componentType = value::class.java.componentType!!
                @Suppress("UNCHECKED_CAST") // Checked by reflection.
                when {
                    Parcelable::class.java.isAssignableFrom(componentType) -> {
                        putParcelableArray(key, value as Array<Parcelable>)
                    }
                    // This is tested before CharSequence so that a String array goes to
                    // putStringArray.
                    String::class.java.isAssignableFrom(componentType) -> {
                        putStringArray(key, value as Array<String>)
                    }
                    CharSequence::class.java.isAssignableFrom(componentType) -> {
                        putCharSequenceArray(key, value as Array<CharSequence>)
                    }
                    // For example, an Array<Int> has Integer as its component type and is stored
                    // whole through putSerializable.
                    Serializable::class.java.isAssignableFrom(componentType) -> {
                        putSerializable(key, value)
                    }
                    else -> {
                        val valueType = componentType.canonicalName
                        throw IllegalArgumentException(
                            "Illegal value array type $valueType for key \"$key\"")
                    }
                }
            }

            // Last resort. Also we must check this after Array<*> as all arrays are serializable.
            is Serializable -> putSerializable(key, value)

            else -> when {
                Build.VERSION.SDK_INT >= 18 && value is Binder -> putBinder(key, value)
                Build.VERSION.SDK_INT >= 21 && value is Size -> putSize(key, value)
                Build.VERSION.SDK_INT >= 21 && value is SizeF -> putSizeF(key, value)

                else -> {
                    val valueType = value.javaClass.canonicalName
                    throw IllegalArgumentException("Illegal value type $valueType for key \"$key\"")
                }
            }
        }
    }
}

/**
 * The nullable receiver matters here. On a non-null Intent, a call with both arguments resolves to
 * Intent's own member method, which does not parse String values.
 */
fun Intent?.getIntExtraOrDefault(name: String, defaultValue: Int) = getIntExtra(name, defaultValue)

fun Intent?.getBooleanExtraSafely(name: String, defaultValue: Boolean) = getBooleanExtra(name, defaultValue)

fun Intent?.getBooleanExtraOrDefault(name: String, defaultValue: Boolean) = getBooleanExtra(name, defaultValue)

/** HitchSchemeActivity hands its configured query parameters on as String extras, which this reads too. */
fun readBooleanExtra(intent: Intent?, name: String, defaultValue: Boolean) = intent.getBooleanExtra(name, defaultValue)
