/*
 * Defines the operations a JS array wrapper must supply, plus default members that just forward to
 * them under other names, so callers can use either spelling.
 */
package com.cytavel.magiccube.v2.js.wrapper

import com.quickjs.JSArray
import org.json.JSONArray

interface IWKJSArray {

    /**
     * Implementations report the current element count of the wrapped JS array.
     */
    fun length(): Int

    fun get(index: Int): Any?

    fun getObjectAt(index: Int): IWKJSObject?

    fun pushObject(value: IWKJSObject): IWKJSArray

    fun pushString(value: String): IWKJSArray

    fun isUndefined(): Boolean

    fun isNull(): Boolean

    fun isContextClosed(): Boolean

    fun getJsArray(): JSArray

    /**
     * Hands the runnable to the engine's event queue rather than running it at once.
     */
    fun postToEventQueue(runnable: Runnable)

    fun toJsonString(): String?

    fun toJSONArray(): JSONArray?

    fun post(runnable: Runnable) = postToEventQueue(runnable)

    fun isReleased(): Boolean = isContextClosed()

    /**
     * Counts as empty whenever length is zero or less, so an implementation that reports 0 after
     * its context is released also reads as empty.
     */
    fun isEmpty(): Boolean = length() <= 0

    fun getSize(): Int = length()

    fun getValue(index: Int): Any? = get(index)

    fun getObject(index: Int): IWKJSObject? = getObjectAt(index)

    fun getObjectValue(index: Int): IWKJSObject? = getObjectAt(index)

    fun push(value: IWKJSObject): IWKJSArray = pushObject(value)
}
