/*
 * Implements IWKJSArray over a QuickJS JSArray held in jsArray, either one passed in or a new
 * empty one created in jsContext. Most operations first check whether the array's own context is
 * released and then degrade. Reads give 0 or null, isNull and isUndefined give true, pushes return
 * the wrapper unchanged and posts are dropped. Push methods return this so calls can be chained.
 */
package com.cytavel.magiccube.v2.js.wrapper

import com.quickjs.JSArray
import com.quickjs.JSContext
import com.quickjs.JSObject
import com.quickjs.JSValue
import com.cytavel.magiccube.v2.js.JSHelper
import org.json.JSONArray

class WKJSArray(
    val jsContext: JSContext,
    arr: JSArray? = null
) : IWKJSArray {

    /**
     * Takes the context from the array itself, so wrapper and array share one context.
     */
    constructor(jsArray: JSArray) : this(jsArray.context, jsArray)

    /** [arr] when given, else a new array in [jsContext] holding the JSON array's values. */
    constructor(jsContext: JSContext, json: JSONArray, arr: JSArray?) :
        this(jsContext, arr ?: JSHelper.toJSArray(List(json.length()) { json.opt(it) }, jsContext))

    @JvmField
    val jsArray = arr ?: JSArray(jsContext)

    override fun length(): Int {
        if (jsArray.context.isReleased()) {
            return 0
        }
        return jsArray.length()
    }

    override fun get(index: Int): Any? {
        if (jsArray.context.isReleased()) {
            return null
        }
        return jsArray.getElement(index)
    }

    override fun getObjectAt(index: Int): IWKJSObject? {
        if (jsArray.context.isReleased()) {
            return null
        }
        // Only JSObject elements are wrapped, using jsContext as the new wrapper's context; any
        // other element, or none at the index, gives null.
        val at = get(index)
        if (at is JSObject) {
            return WKJSObject(jsContext, at)
        }
        return null
    }

    override fun pushObject(value: IWKJSObject): IWKJSArray {
        if (jsArray.context.isReleased()) {
            return this
        }
        jsArray.pushValue(value.getJsObject())
        return this
    }

    fun pushValue(value: JSValue): WKJSArray {
        if (jsArray.context.isReleased()) {
            return this
        }
        jsArray.pushValue(value)
        return this
    }

    override fun pushString(value: String): WKJSArray {
        if (jsArray.context.isReleased()) {
            return this
        }
        jsArray.pushString(value)
        return this
    }

    fun pushInt(value: Int): WKJSArray {
        if (jsArray.context.isReleased()) {
            return this
        }
        jsArray.pushInt(value.toInt())
        return this
    }

    fun pushDouble(value: Double): WKJSArray {
        if (jsArray.context.isReleased()) {
            return this
        }
        jsArray.pushDouble(value)
        return this
    }


    fun pushBoolean(value: Boolean): WKJSArray {
        if (jsArray.context.isReleased()) {
            return this
        }
        jsArray.pushBoolean(value)
        return this
    }

    override fun isUndefined(): Boolean {
        if (jsArray.context.isReleased()) {
            return true
        }
        return jsArray.isUndefined
    }

    /**
     * A released context reports true here, so callers treat a dead array as both null and
     * undefined.
     */
    override fun isNull(): Boolean {
        if (jsArray.context.isReleased()) {
            return true
        }
        return jsArray == JSValue.NULL()
    }

    override fun isContextClosed(): Boolean {
        return jsArray.context.isReleased()
    }

    override fun getJsArray(): JSArray {
        return jsArray
    }

    override fun postToEventQueue(runnable: Runnable) {
        if (jsArray.context.isReleased()) {
            return
        }
        jsArray.postEventQueue(runnable)
    }

    /**
     * Round-trips through the array's JSON text; a stringify failure or text that JSONArray cannot
     * parse gives null instead of an exception.
     */
    override fun toJSONArray(): JSONArray? {
        if (jsArray.context.isReleased()) {
            return null
        }
        return runCatching {
            JSONArray(jsArray.stringify())
        }.getOrNull()
    }

    /**
     * Has no released-context check; any exception from stringify is caught and becomes null.
     */
    override fun toJsonString(): String? {
        return runCatching {
            jsArray.stringify()
        }.getOrNull()
    }
}
