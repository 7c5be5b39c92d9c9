/*
 * Gives JavaScript string storage in named files through SPHandle. Each call looks up the handle
 * for the given file, then writes, reads or removes one key. Only readItem sends a result back,
 * through its Promise; writes and removals give JavaScript no confirmation.
 */
package com.cytavel.rn.middle.common.cache

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.cytavel.publicbundle.sp.SPHandle

class DeviceCacheModule(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {
    override fun getName(): String = "DeviceCacheModule"

    @ReactMethod
    fun cacheItem(file: String, key: String, value: String) {
        SPHandle.getInstance(reactApplicationContext, file).putString(key, value)
    }

    @ReactMethod
    fun readItem(file: String, key: String, callback: Promise) {
        callback.resolve(SPHandle.getInstance(reactApplicationContext, file).getString(key))
    }

    @ReactMethod
    fun removeItem(file: String, key: String) {
        SPHandle.getInstance(reactApplicationContext, file).remove(key)
    }
}
