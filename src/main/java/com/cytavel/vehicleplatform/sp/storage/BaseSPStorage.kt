/*
 * Maps a runtime Class to typed key-value accessors so callers can read and write by type alone.
 * getValue and setValue both route Boolean, Float, Long, Int and String, whether boxed or
 * primitive, to the abstract get and put methods. Each default or value first passes through
 * castOrFallback, and every other class goes to loadObject or storeObject. Subclasses supply the
 * typed accessors and the object hooks.
 */
package com.cytavel.vehicleplatform.sp.storage

abstract class BaseSPStorage : SPStorage {
    override fun getValue(key: String, defaultValue: Any?, type: Class<*>): Any? {
        // Any exception from a typed getter or from loadObject is printed, and the caller's raw
        // defaultValue is returned instead. That value may be null.
        try {
            when (type) {
                Boolean::class.javaObjectType, java.lang.Boolean.TYPE -> {
                    // A null or mistyped default becomes false here, so a missing key yields false
                    // rather than the caller's null.
                    return getBoolean(key, castOrFallback(defaultValue, false))
                }

                Float::class.javaObjectType, java.lang.Float.TYPE -> {
                    return getFloat(key, castOrFallback(defaultValue, 0f))
                }

                Long::class.javaObjectType, java.lang.Long.TYPE -> {
                    return getLong(key, castOrFallback(defaultValue, 0L))
                }

                Int::class.javaObjectType, java.lang.Integer.TYPE -> {
                    return getInt(key, castOrFallback(defaultValue, 0))
                }

                String::class.java -> {
                    return getString(key, castOrFallback(defaultValue, ""))
                }

                else -> {
                    return loadObject(key, defaultValue, type)
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return defaultValue
    }

    /**
     * Unlike getValue there is no catch, so an exception from a put method reaches the caller. A
     * mistyped value is written as the type's zero or empty string.
     */
    override fun setValue(key: String, value: Any?, valueType: Class<*>) {
        when (valueType) {
            Boolean::class.javaObjectType, java.lang.Boolean.TYPE -> {
                putBoolean(key, castOrFallback(value, false))
            }

            Float::class.javaObjectType, java.lang.Float.TYPE -> {
                putFloat(key, castOrFallback(value, 0f))
            }

            Long::class.javaObjectType, java.lang.Long.TYPE -> {
                putLong(key, castOrFallback(value, 0L))
            }

            Int::class.javaObjectType, java.lang.Integer.TYPE -> {
                putInt(key, castOrFallback(value, 0))
            }

            String::class.java -> {
                putString(key, castOrFallback(value, ""))
            }

            else -> {
                storeObject(key, value, valueType)
            }
        }
    }

    abstract fun loadObject(key: String, defaultValue: Any?, type: Class<*>): Any?

    abstract fun storeObject(key: String, value: Any?, valueType: Class<*>)

    /**
     * Requires the exact runtime class, with no widening: an Int 5 passed for a Long key gives 0L,
     * and a null gives the fallback.
     */
    private inline fun <reified T : Any> castOrFallback(value: Any?, fallback: T): T {
        return if (value != null && value.javaClass == T::class.java) value as T else fallback
    }

    abstract fun putFloat(key: String, value: Float)

    abstract fun getFloat(key: String, defaultValue: Float): Float

    abstract fun putInt(key: String, value: Int)

    abstract fun getInt(key: String, defaultValue: Int): Int

    abstract fun putLong(key: String, value: Long)

    abstract fun getLong(key: String, defaultValue: Long): Long

    abstract fun putString(key: String, value: String)

    abstract fun getString(key: String, default: String): String

    abstract fun putBoolean(key: String, value: Boolean)

    abstract fun getBoolean(key: String, defaultValue: Boolean): Boolean
}
