/*
 * Defines a wrapped JS object: setters that return the wrapper for chaining, typed getters, Java
 * callbacks registered as JS functions, function calls, and conversion to maps, JSON and strings,
 * with close for release. Most default members forward to abstract ones under other names. The few
 * defaults with real bodies check isContextClosed first and only then reach the engine through
 * getJsObject.
 */
package com.cytavel.magiccube.v2.js.wrapper

import com.quickjs.JSContext
import com.quickjs.JSObject
import org.json.JSONObject
import java.util.HashMap

interface IWKJSObject {

    fun getJsObject(): JSObject

    fun set(key: String, value: String): IWKJSObject

    fun setInt(key: String, value: Int): IWKJSObject

    fun setBoolean(key: String, value: Boolean): IWKJSObject

    fun setObject(key: String, value: IWKJSObject): IWKJSObject

    fun getString(key: String): String?

    fun getBoolean(key: String): Boolean?

    fun getObject(key: String): IWKJSObject?

    fun getHashMap(key: String): HashMap<String, Any>?

    fun getArray(key: String): IWKJSArray?

    fun hasFunction(key: String): Boolean

    /**
     * The callback's return value goes back to JS as the function's result; registerJSVoidMethod
     * is the variant whose callback returns nothing.
     */
    fun registerMethod(key: String, javaCallback: (IWKJSObject, IWKJSArray) -> Any?)

    fun registerJSVoidMethod(key: String, javaVoidCallback: (IWKJSObject, IWKJSArray) -> Unit)

    fun callFunction(name: String, parameters: IWKJSArray?)

    fun isUndefined(): Boolean

    fun isNull(): Boolean

    fun isContextClosed(): Boolean

    fun getContext(): JSContext

    fun postToEventQueue(runnable: Runnable)

    fun toHashMap(): HashMap<String, Any>?

    fun toJsonString(): String?

    fun toJSONObject(): JSONObject

    /**
     * Implementations decide how and when the underlying engine object is freed.
     */
    fun close()

    fun post(runnable: Runnable) = postToEventQueue(runnable)

    fun isReleased(): Boolean = isContextClosed()

    fun getMap(key: String): HashMap<String, Any>? = getHashMap(key)

    /** The value at [key], as text; null when it is absent. */
    fun getStringValue(key: String): String? =
        if (isContextClosed()) null else getJsObject().get(key)?.toString()

    /**
     * False once the context is closed; otherwise checks whether key is in the list returned by
     * getKeys.
     */
    fun containsKey(key: String): Boolean = !isContextClosed() && getJsObject().getKeys().contains(key)

    /** A wrapped JS object is neither a text nor a number (arrays hand those out as plain values). */
    fun isString(): Boolean = false

    fun isNumber(): Boolean = false
}
