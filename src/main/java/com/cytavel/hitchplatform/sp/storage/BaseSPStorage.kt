/*
 * Routes generic put and get calls, by the class the caller passes, to typed Boolean, Float, Long,
 * Int and String accessors that subclasses implement; any other class goes to the object
 * accessors. Each value or default is first checked against the chosen type, and a null or
 * mismatched one becomes that type's zero value. Any exception from a typed getter is printed and
 * turned into the caller's default.
 */
package com.cytavel.hitchplatform.sp.storage

internal abstract class BaseSPStorage : SPStorage {

    /**
     * Returns the receiver only when its runtime class equals T's class exactly, with no widening:
     * an Int passed where T is Long yields defValue, so put("k", 5, Long::class.java) stores 0L.
     */
    private inline fun <reified T> Any?.castValue(defValue: T): T {
        return if (this != null && this::class.java == T::class.java) {
            this as T
        } else {
            defValue
        }
    }

    override fun put(key: String, value: Any?, valueType: Class<*>) {
        when (valueType) {
            // Both the boxed and the primitive class are matched, since callers may pass either
            // form of the same type.
            Boolean::class.javaObjectType, Boolean::class.javaPrimitiveType ->
                putBoolean(key, value.castValue(false))
            Float::class.javaObjectType, Float::class.javaPrimitiveType ->
                putFloat(key, value.castValue(0f))
            Long::class.javaObjectType, Long::class.javaPrimitiveType ->
                putLong(key, value.castValue(0L))
            Int::class.javaObjectType, Int::class.javaPrimitiveType ->
                putInt(key, value.castValue(0))
            String::class.java ->
                putString(key, value.castValue(""))
            else ->
                putObject(key, value, valueType)
        }
    }

    /**
     * If a subclass getter throws, for example on a value stored under another type, get("k", 5L,
     * Long::class.java) returns 5L, the raw defValue rather than the cast one.
     */
    override fun get(key: String, defValue: Any?, type: Class<*>): Any? {
        try {
            return when (type) {
                Boolean::class.javaObjectType, Boolean::class.javaPrimitiveType ->
                    getBoolean(key, defValue.castValue(false))
                Float::class.javaObjectType, Float::class.javaPrimitiveType ->
                    getFloat(key, defValue.castValue(0f))
                Long::class.javaObjectType, Long::class.javaPrimitiveType ->
                    getLong(key, defValue.castValue(0L))
                Int::class.javaObjectType, Int::class.javaPrimitiveType ->
                    getInt(key, defValue.castValue(0))
                String::class.java ->
                    getString(key, defValue.castValue(""))
                else -> getObject(key, defValue, type)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return defValue
    }

    abstract fun putBoolean(key: String, value: Boolean)

    abstract fun putFloat(key: String, value: Float)

    abstract fun putLong(key: String, value: Long)

    abstract fun putInt(key: String, value: Int)

    abstract fun putString(key: String, value: String)

    abstract fun putObject(key: String, value: Any?, clazz: Class<*>)

    abstract fun getBoolean(key: String, defValue: Boolean): Boolean

    abstract fun getFloat(key: String, defValue: Float): Float

    abstract fun getLong(key: String, defValue: Long): Long

    abstract fun getInt(key: String, defValue: Int): Int

    abstract fun getString(key: String, defValue: String): String

    abstract fun getObject(key: String, defValue: Any?, clazz: Class<*>): Any?
}
