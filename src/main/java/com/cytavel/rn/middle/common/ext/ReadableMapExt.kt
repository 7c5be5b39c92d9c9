/*
 * Adds optional getters to ReadableMap. Each one checks hasKey first and returns null when the key
 * is absent, so the typed getter is only called for a key that exists.
 */
package com.cytavel.rn.middle.common.ext

import com.facebook.react.bridge.ReadableMap

fun ReadableMap.optBoolean(key: String) = if (hasKey(key)) getBoolean(key) else null
fun ReadableMap.optInt(key: String) = if (hasKey(key)) getInt(key) else null
fun ReadableMap.optDouble(key: String) = if (hasKey(key)) getDouble(key) else null
fun ReadableMap.optString(key: String) = if (hasKey(key)) getString(key) else null
fun ReadableMap.optMap(key: String) = if (hasKey(key)) getMap(key) else null
fun ReadableMap.optArray(key: String) = if (hasKey(key)) getArray(key) else null
