/*
 * Implements IWKJSObject over a QuickJS JSObject held in jsObject, either passed in or created
 * empty in jsContext. Setters, getters and calls first check whether the object's context is
 * released, and if so return the wrapper, null, false or nothing without touching the engine.
 * Nested objects and arrays come back as new wrappers, while maps are parsed from the object's
 * JSON text. Java callbacks become JS functions that wrap receiver and arguments on each call.
 * Release takes two steps: close posts a task to the event queue, and that task calls
 * releaseLater, which asks the engine to free the object later.
 */
package com.cytavel.magiccube.v2.js.wrapper

import com.quickjs.JSArray
import com.quickjs.JSContext
import com.quickjs.JSFunction
import com.quickjs.JSObject
import com.quickjs.JSValue
import com.quickjs.JavaCallback
import com.quickjs.JavaVoidCallback
import com.cytavel.magiccube.v2.js.JSHelper
import com.cytavel.magiccube.v2.js.utils.JsonUtils
import com.cytavel.magiccube.v2.js.utils.jsonToHashMap
import org.json.JSONObject
import java.util.HashMap

open class WKJSObject(
    val jsContext: JSContext,
    obj: JSObject? = null
) : IWKJSObject {
    /**
     * Uses the object's own context, so wrapper and object agree.
     */
    constructor(jsObject: JSObject) : this(jsObject.context, jsObject)

    /** A new object in [jsContext] that holds the JSON object's values. */
    constructor(jsContext: JSContext, json: JSONObject) :
        this(jsContext, JSHelper.toJSObject(JsonUtils.toMap(json), jsContext))

    companion object {
        // Does nothing if the context is already released; runCatching swallows any exception from
        // the check or from freeLater, so release never throws to its caller.
        fun releaseLater(obj: WKJSObject) {
            kotlin.runCatching {
                if (obj.jsObject.context.isReleased()) {
                    return
                }
                obj.jsObject.freeLater()
            }
        }
    }

    @JvmField
    val jsObject = obj ?: JSObject(jsContext)

    override fun getJsObject(): JSObject {
        return jsObject
    }

    override fun set(key: String, value: String): IWKJSObject {
        if (jsObject.context.isReleased()) {
            return this
        }
        jsObject.putString(key, value)
        return this
    }

    override fun setInt(key: String, value: Int): IWKJSObject {
        if (jsObject.context.isReleased()) {
            return this
        }
        jsObject.putInt(key, value)
        return this
    }

    override fun setBoolean(key: String, value: Boolean): IWKJSObject {
        if (jsObject.context.isReleased()) {
            return this
        }
        jsObject.putBoolean(key, value)
        return this
    }

    override fun setObject(key: String, value: IWKJSObject): IWKJSObject {
        if (jsObject.context.isReleased()) {
            return this
        }
        jsObject.putValue(key, value.getJsObject())
        return this
    }

    override fun getString(key: String): String? {
        if (jsObject.context.isReleased()) {
            return null
        }
        return jsObject.getString(key)
    }

    override fun getBoolean(key: String): Boolean? {
        if (jsObject.context.isReleased()) {
            return null
        }
        return jsObject.getBoolean(key)
    }

    override fun getObject(key: String): IWKJSObject? {
        if (jsObject.context.isReleased()) {
            return null
        }
        // A null result from getObject gives null; otherwise the wrapper takes its context from
        // the found object.
        val at = jsObject.getObject(key) ?: return null
        return WKJSObject(at)
    }

    override fun getHashMap(key: String): HashMap<String, Any>? {
        if (jsObject.context.isReleased()) {
            return null
        }
        // Goes through JSON: stringifies the nested object and parses that text with
        // jsonToHashMap, so the map holds copies of what the text holds, not live JS values.
        return jsObject.getObject(key)?.stringify()?.jsonToHashMap()
    }

    override fun getArray(key: String): IWKJSArray? {
        if (jsObject.context.isReleased()) {
            return null
        }
        // Only a JSArray value is wrapped; anything else at key gives null.
        val at = jsObject.get(key)
        if (at is JSArray) {
            return WKJSArray(jsContext, at)
        }
        return null
    }

    override fun hasFunction(key: String): Boolean {
        if (jsObject.context.isReleased()) {
            return false
        }
        // True only when the value at key is a JSFunction.
        return jsObject.get(key) is JSFunction
    }

    override fun registerMethod(key: String, javaCallback: (IWKJSObject, IWKJSArray) -> Any?) {
        if (jsObject.context.isReleased()) {
            return
        }
        // Each JS call checks the context again, since it may be released after registration, and
        // then returns JSValue.NULL(). Otherwise the Kotlin result is converted by
        // JSHelper.toJSValue in the receiver's context.
        val temp = object : JavaCallback {
            override fun invoke(receiver: JSObject, args: JSArray): Any? {
                if (this@WKJSObject.wrappedObject.context.isReleased()) {
                    return JSValue.NULL()
                }
                return JSHelper.toJSValue(javaCallback(WKJSObject(receiver), WKJSArray(args)), receiver.context)
            }

        }
        jsObject.registerJavaMethod(temp, key)
    }

    override fun registerJSVoidMethod(key: String, javaVoidCallback: (IWKJSObject, IWKJSArray) -> Unit) {
        if (jsObject.context.isReleased()) {
            return
        }
        // Wraps the engine's receiver and arguments before handing them to the Kotlin callback.
        val callback = object : JavaVoidCallback {
            // Unlike registerMethod's callback, this one calls straight through with no
            // released-context check.
            override fun invoke(receiver: JSObject, args: JSArray) {
                javaVoidCallback(WKJSObject(receiver), WKJSArray(args))
            }
        }
        jsObject.registerJavaVoidMethod(callback, key)
    }

    override fun callFunction(name: String, parameters: IWKJSArray?) {
        if (jsObject.context.isReleased()) {
            return
        }
        // Calls name only when hasFunction confirms it is a function, so a missing or non-function
        // name is skipped silently; null parameters are passed on as null.
        if (hasFunction(name)) {
            jsObject.callVoidFunction(name, parameters?.getJsArray())
        }
    }

    override fun isUndefined(): Boolean {
        if (jsObject.context.isReleased()) {
            return true
        }
        return jsObject.isUndefined
    }

    override fun isNull(): Boolean {
        if (jsObject.context.isReleased()) {
            return true
        }
        return jsObject == JSValue.NULL()
    }

    /**
     * Checks jsContext, the constructor argument, while most members check jsObject.context.
     */
    override fun isContextClosed(): Boolean {
        return jsContext.isReleased()
    }

    override fun getContext(): JSContext {
        return jsContext
    }

    fun getJSContext(): JSContext = jsContext

    /** True once the object's context is released; the card's main object is then dead. */
    override fun isReleased(): Boolean = jsObject.context.isReleased()

    override fun getMap(key: String): HashMap<String, Any>? = getHashMap(key)

    fun setString(key: String, value: String): IWKJSObject = set(key, value)

    fun putString(key: String, value: String): IWKJSObject = set(key, value)

    fun putInt(key: String, value: Int): IWKJSObject = setInt(key, value)

    fun putObject(key: String, value: IWKJSObject): IWKJSObject = setObject(key, value)

    /** Sets [key] to a JS object holding the map's values (an empty one for null). */
    fun setMap(key: String, map: Map<String, Any?>?) {
        if (jsObject.context.isReleased()) return
        jsObject.putValue(key, JSHelper.toJSObject(map, jsObject.context))
    }

    /** Registers a JS function [key] whose calls run [callback] with the receiver and arguments. */
    fun registerFunction(key: String, callback: (IWKJSObject, IWKJSArray) -> Unit) =
        registerJSVoidMethod(key, callback)

    /** Runs the object's function [name]; it must exist. */
    fun executeVoidFunction(name: String, parameters: IWKJSArray?) {
        if (jsObject.context.isReleased()) return
        // Unlike callFunction, there is no hasFunction check, so the call goes straight to the
        // engine.
        jsObject.callVoidFunction(name, parameters?.getJsArray())
    }

    override fun postToEventQueue(runnable: Runnable) {
        if (jsObject.context.isReleased()) {
            return
        }
        jsObject.postEventQueue(runnable)
    }

    override fun toHashMap(): HashMap<String, Any>? {
        if (jsObject.context.isReleased()) {
            return null
        }
        // Built from the whole object's JSON text, like getHashMap; unlike toJsonString, a
        // stringify failure is not caught here.
        return jsObject.stringify().jsonToHashMap()
    }

    override fun toJsonString(): String? {
        return runCatching {
            jsObject.stringify()
        }.getOrNull()
    }

    override fun toJSONObject(): JSONObject {
        // Always returns an object: a released context, an undefined or null object, or text that
        // fails to stringify or parse all give an empty JSONObject.
        if (jsObject.context.isReleased() || jsObject.isUndefined || jsObject == JSValue.NULL()) {
            return JSONObject()
        }

        return runCatching {
            JSONObject(jsObject.stringify())
        }.getOrElse {
            JSONObject()
        }
    }

    /**
     * Returns before anything is freed. freeLater runs only when the engine handles the posted
     * task, and releaseLater checks the context again then because it may be released in between.
     */
    override fun close() {
        if (jsObject.context.isReleased()) {
            return
        }
        // Release happens on the engine's event queue.
        jsObject.postEventQueue { releaseLater(this) }
    }

    /**
     * The same JSObject as jsObject; registerMethod's callback reads it to check the context.
     */
    val wrappedObject: JSObject
        get() = jsObject

}
