/*
 * Serves a tiny app's key-value storage requests, with each value capped at 102400 bytes. doAction
 * reads the action name from params, runs set, get, remove, clear or getInfo, and replies through
 * callback with a JSON object carrying success and message. All of one app's entries are kept as a
 * single JSON string stored under its tinyAppId in one private SharedPreferences file. Every write
 * therefore loads the whole map through getTinyAppMap, changes it and serializes it back.
 */
package com.cytavel.bifrost.jsbridge.tinyapi

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate

/**
 * @description 本地缓存 (每条数据限制大小为100KB)
 */
class BiFrostCacheAPI : BaseBiFrostPlugin() {

    companion object {

        const val STORAGE_API_KEY = "storage" // 本地缓存

        const val STORAGE_TYPE_KEY_SET = "set" // 保存缓存

        const val STORAGE_TYPE_KEY_GET = "get" // 获取缓存

        const val STORAGE_TYPE_KEY_CLEAR = "clear" // 清空全部

        const val STORAGE_TYPE_KEY_REMOVE = "remove" // 删除某个缓存

        const val STORAGE_TYPE_KEY_GET_INFO = "getInfo" // 获取容量信息

        const val STORAGE_TYPE_KEY_LIMIT_SIZE_KB = 100 // kb

        /**
         * Byte cap on one value, equal to 100 × 1024; the KB constant above is used only in the
         * reply text.
         */
        const val STORAGE_TYPE_KEY_LIMIT_SIZE = 102400 // byte
    }

    override fun doAction(
            context: Activity,
            tinyAppId: String?,
            params: JSONObject,
            callback: (result: JSONObject) -> Unit,
            delegate: IBifrostTinyAppDelegate) {
        // A missing or non-string action throws out of doAction, since nothing here catches it. An
        // action matching none of the branches below returns without calling callback.
        when (params["action"] as String) {
            STORAGE_TYPE_KEY_REMOVE -> {
                val key = params["key"] as String
                val result = JSONObject().apply {
                    val remove = removeStorage(context, tinyAppId!!, key)
                    put("success", remove)
                    put("message", if (remove) "删除成功" else "删除失败，当前key不存在")
                }
                callback(result)
            }
            STORAGE_TYPE_KEY_GET_INFO -> {
                val result = JSONObject().apply {
                    // Fills keys, currentSize and limitSize into this result before success and
                    // message are added.
                    getStorageInfo(context, tinyAppId!!, this)
                    put("success", true)
                    put("message", "获取信息成功")
                }
                callback(result)
            }
            STORAGE_TYPE_KEY_GET -> {
                val key = params["key"] as String
                // An absent key is still reported as success, with data set to an empty string.
                val data = getStorage(context, tinyAppId!!, key)
                val result = JSONObject().apply {
                    put("success", true)
                    put("message", "获取成功")
                    put("data", data)
                }
                callback(result)
            }
            STORAGE_TYPE_KEY_SET -> {
                val key = params["key"] as String
                val data = params["data"] as String
                val result = JSONObject().apply {
                    // The checks run in order, so an empty string is rejected before its size is
                    // measured, and nothing is written on either rejection.
                    when {
                        data.isEmpty() -> {
                            put("success", false)
                            put("message", "数据不能为空")
                        }
                        overSizeData(data) -> {
                            put("success", false)
                            put("message", "数据超过限制" + STORAGE_TYPE_KEY_LIMIT_SIZE_KB)
                        }
                        else -> {
                            setStorage(context, tinyAppId!!, key, data)
                            put("success", true)
                            put("message", "保存成功")
                        }
                    }
                }
                callback(result)
            }
            STORAGE_TYPE_KEY_CLEAR -> {
                clearStorage(context, tinyAppId!!)
                val result = JSONObject().apply {
                    put("success", true)
                    put("message", "清除成功")
                }
                callback(result)
            }
        }
    }

    /**
     * Counts encoded bytes, not characters. 40,000 CJK characters take 120,000 bytes in UTF-8 and
     * are refused. Exactly 102400 bytes still passes, because the test is strictly greater than.
     */
    private fun overSizeData(data: String) = data.toByteArray().size > STORAGE_TYPE_KEY_LIMIT_SIZE

    private fun getStorage(context: Context, tinyAppId: String, key: String): String {

        val map = getTinyAppMap(context, tinyAppId)

        return map[key] ?: ""
    }

    private fun setStorage(context: Context, tinyAppId: String, key: String, data: String) {

        val preferences = getSP(context)

        val map = getTinyAppMap(context, tinyAppId)

        map[key] = data

        // A repeated key has already replaced its earlier value. The whole map is re-serialized
        // and written back with apply, which commits to disk asynchronously.
        val putString = JSONObject.toJSONString(map)

        preferences.edit().putString(tinyAppId, putString).apply()

    }

    private fun getStorageInfo(context: Context, tinyAppId: String, result: JSONObject) {

        val map = getTinyAppMap(context, tinyAppId)
        result.put("keys", map.keys.toString())
        // 拼接全部值，按字节数计算当前占用大小
        var sizeBic = ""
        map.keys.map {
            sizeBic += map[it]
        }
        // Size is the UTF-8 byte count of all values joined, with keys excluded; values totalling
        // 1536 bytes give "1.50KB".
        result.put("currentSize", String.format("%.2f", sizeBic.toByteArray().size / 1024.0) + "KB")
        result.put("limitSize", STORAGE_TYPE_KEY_LIMIT_SIZE_KB)
    }

    private fun clearStorage(context: Context, tinyAppId: String) {
        val sp = getSP(context)
        // Stores an empty string rather than removing the preference; getTinyAppMap reads that as
        // an empty map.
        sp.edit().putString(tinyAppId, "").apply()
    }

    /**
     * Returns false without writing anything when the key is absent, and the remove branch reports
     * that as a failure.
     */
    private fun removeStorage(context: Context, tinyAppId: String, key: String): Boolean {
        val sp = getSP(context)
        val map = getTinyAppMap(context, tinyAppId)
        if (map.containsKey(key)) {
            map.remove(key)
            sp.edit().putString(tinyAppId, JSONObject.toJSONString(map)).apply()
            return true
        }
        return false
    }

    private fun getTinyAppMap(context: Context, tinyAppId: String): HashMap<String, String> {

        val sharedPreferences = getSP(context)

        val string = sharedPreferences.getString(tinyAppId, "")

        // A missing preference defaults to an empty string. Both that and the empty string left by
        // clearStorage give a fresh empty map.
        val hashMap = if (TextUtils.isEmpty(string)) {
            hashMapOf()
        } else {
            val json = JSONObject.parseObject(string)
            jsonObjToMap(json)
        }
        return hashMap
    }

    private fun jsonObjToMap(json: JSONObject): HashMap<String, String> {
        return HashMap<String, String>().apply {
            json.innerMap.keys.forEach {
                // Each stored value must be a string; any other JSON value type makes this cast
                // throw.
                this[it] = json.innerMap[it] as String
            }
        }
    }

    private fun getSP(context: Context): SharedPreferences {
        return context.getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE)
    }

    override fun onInitialized() {
    }

    override fun onFinalized() {
    }

}
