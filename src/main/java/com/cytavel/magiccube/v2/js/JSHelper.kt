/*
 * Converts values both ways between Kotlin collections and QuickJS objects, and writes a value
 * into a JS object graph by a key path. Going into JS, toJSValue, toJSObject, toJSArray and
 * setProperty recurse into each other on nested maps and lists, and map unsupported values to JS
 * null. Coming back, toList and toMap recurse into each other and drop functions and undefined
 * values. setValueByPath walks the graph and hands the last key to setPropertyIfPossible.
 */
package com.cytavel.magiccube.v2.js

import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject
import com.quickjs.JSArray
import com.quickjs.JSContext
import com.quickjs.JSFunction
import com.quickjs.JSObject
import com.quickjs.JSValue

object JSHelper {

    /**
     * Int, String, Boolean and Double are matched before Number, so only other numeric types are
     * widened: a Long 5 is stored as 5.0. The Map cast is unchecked, so any map reaches
     * toJSObject.
     */
    private fun setProperty(jsObject: JSObject, key: String, value: Any?) {
        when (value) {
            is Int -> jsObject.set(key, value)
            is String -> jsObject.set(key, value)
            is Boolean -> jsObject.set(key, value)
            is Double -> jsObject.set(key, value)
            is Number -> jsObject.set(key, value.toDouble())
            is Map<*, *> -> jsObject.set(
                key, toJSObject(
                    value as? Map<String, Any?>,
                    jsObject.context
                )
            )
            is List<*> -> jsObject.set(key, toJSArray(value, jsObject.context))
            else -> jsObject.set(key, JSObject.NULL())
        }
    }

    /**
     * Returns null for an undefined or JS-null array. Functions, undefined elements and
     * unsupported types are skipped, so the result can be shorter than the array: [1, undefined,
     * f, "a", null] gives [1, "a", null].
     */
    fun toList(jsArray: JSArray): ArrayList<Any?>? = when {
        jsArray.isUndefined || jsArray == JSObject.NULL() -> null
        else -> when (val length = jsArray.length()) {
            0 -> arrayListOf()
            else -> ArrayList<Any?>().apply {
                for (i in 0 until length) {
                    val result = when (val value = when (val target = jsArray.get(i)) {
                        is JSFunction -> continue
                        is JSValue -> if (target.isUndefined) {
                            continue
                        } else {
                            target
                        }
                        else -> target
                    }) {
                        // JS null is kept as a Kotlin null. The array case comes before the object
                        // case, so nested arrays become lists and not maps.
                        null, JSValue.NULL() -> null
                        is JSArray -> JSHelper.toList(value)
                        is JSObject -> JSHelper.toMap(value)
                        is Number,
                        is Boolean,
                        is String -> value
                        else -> continue
                    }
                    add(result)
                }
            }
        }
    }

    /**
     * Returns null for an undefined or JS-null object, and also when keys is null. A function or
     * undefined value leaves its key out, but JS null keeps the key: {a: 1, b: undefined, c: null}
     * gives {a=1, c=null}. Other value types are dropped because the inner when has no else
     * branch.
     */
    fun toMap(jsObject: JSObject): HashMap<String, Any?>? = when {
        jsObject.isUndefined || jsObject == JSObject.NULL() -> null
        else -> jsObject.keys?.let {
            HashMap<String, Any?>().apply {
                for (key in it) {
                    when (val value = when (val target = jsObject.get(key)) {
                        is JSFunction -> continue
                        is JSValue -> if (target.isUndefined) {
                            continue
                        } else {
                            target
                        }
                        else -> target
                    }) {
                        null, JSValue.NULL() -> {
                            put(key, null)
                        }
                        is JSArray -> {
                            put(key, JSHelper.toList(value))
                        }
                        is JSObject -> {
                            put(key, JSHelper.toMap(value))
                        }
                        is Number,
                        is Boolean,
                        is String -> {
                            put(key, value)
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true only after writing into a plain JSObject. Null, arrays, functions, contexts and
     * non-objects give false.
     */
    private fun setPropertyIfPossible(target: Any?, propertyName: String, value: Any?): Boolean =
        when {
            target == null -> false
            target is JSArray -> {
                val indexOrNull = propertyName.toIntOrNull()
                if (indexOrNull != null && indexOrNull >= 0 && indexOrNull >= target.length()) {
                    // array elements are left unchanged
                }
                false
            }
            target is JSFunction || target is JSContext || target !is JSObject -> false
            else -> run {
                setProperty(target, propertyName, value)
                true
            }
        }

    /**
     * A Java callback's result as a value the script can take: maps and lists become JS objects
     * and arrays, a card wrapper its engine object; anything else unsupported, null included, is
     * JS null.
     */
    fun toJSValue(value: Any?, context: JSContext): Any = when (value) {
        is IWKJSObject -> value.getJsObject()
        is IWKJSArray -> value.getJsArray()
        is JSValue, is Int, is String, is Boolean, is Double -> value
        is Number -> value.toDouble()
        is Map<*, *> -> toJSObject(value as? Map<String, Any?>, context)
        is List<*> -> toJSArray(value, context)
        else -> JSValue.NULL()
    }

    /**
     * Elements are pushed in list order with the same type mapping as setProperty. Null and
     * unsupported elements are pushed as JS null, so the indices match the source list.
     */
    fun toJSArray(list: List<Any?>, context: JSContext): JSArray = JSArray(context).apply {
        for (value in list) {
            when (value) {
                is Int -> push(value)
                is String -> push(value)
                is Boolean -> push(value)
                is Double -> push(value)
                is Number -> push(value.toDouble())
                is Map<*, *> -> push(toJSObject(value as? Map<String, Any?>, context))
                is List<*> -> push(toJSArray(value, context))
                else -> push(JSObject.NULL())
            }
        }
    }

    /**
     * A null map yields an empty object instead of null.
     */
    fun toJSObject(map: Map<String, Any?>?, context: JSContext) = when (map) {
        null -> JSObject(context)
        else -> JSObject(context).apply {
            for (entry in map) {
                setProperty(this, entry.key, entry.value)
            }
        }
    }

    /**
     * Returns true only when the final key is written into a plain JSObject. A released context,
     * an undefined root, a missing step or a non-object along the way gives false.
     */
    fun setValueByPath(jsObj: JSValue, keyPath: String, value: Any): Boolean {
        if (jsObj.context.isReleased) return false
        if (jsObj.isUndefined) return false
        // Brackets become dots, so "a[0].b" splits into a, 0 and b, and "[0]" splits into an empty
        // key and 0.
        val keys = keyPath.replace("[", ".").replace("]", "").split(".")
        val length = keys.size
        var parent: Any? = jsObj
        for ((index, item) in keys.withIndex()) {
            @Suppress("ControlFlowWithEmptyBody")
            when {
                // This test comes before the last-index test, so a path ending in a blank key,
                // such as "a.", never writes.
                item.isBlank() -> {
                }
                parent == null -> return false
                index == length - 1 -> return setPropertyIfPossible(parent, item, value)
                parent is JSArray -> {
                    val arrayIndex = item.toIntOrNull() ?: -1
                    val sizeLength = parent.length()
                    parent = if (arrayIndex < 0 || arrayIndex > sizeLength) null else parent[arrayIndex]
                }

                parent is JSFunction || parent is JSContext || parent !is JSObject -> return false
                else -> parent = if (!parent.isUndefined) parent[item] else null
            }
        }
        // Reached only when the last key is blank, as with an empty path.
        return false
    }
}
