/*
 * Lets web pages loaded in the hybrid container steer navigation and keep small pieces of data
 * through calls routed to the "context" service. Each handler reads its arguments from the JSON
 * text in jsCallProto.model and performs one action on the webView or the activity. It then
 * answers the page with callbackOk, or with callbackFail after tracing the exception, always keyed
 * by jsCallProto.callbackId. The setData, getData and removeData calls share one map of strings.
 * That map is kept as a single JSON string under WEB_H5_STORAGE_PREFIX in one private
 * SharedPreferences file, and every change reads, edits and rewrites the whole map.
 */
package com.cytavel.bifrost.jsbridge.hybrid

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.bundlelibrary.web.WebActivity
import com.cytavel.router.DeepLinkHelper

@HybridService(name = "context")
class HybridContextService : BaseHybridService() {

    /**
     * Used as the preferences key under which the whole H5 data map is saved; the storage helpers
     * receive it as their appId argument.
     */
    private val WEB_H5_STORAGE_PREFIX = "cytavel_h5"

    @HybridMethod
    fun platformGoBack(jsCallProto: JsCallProto) {
        try {
            // Success is reported with an empty payload; any exception thrown by the webView is
            // turned into callbackFail.
            webView.goBack()
            jsCallbackHandler.callbackOk("", jsCallProto.callbackId)
        } catch (e: Exception) {
            jsCallbackHandler.callbackFail(jsCallProto.callbackId)
            traceException(e, "HybridMethod:platformGoBack")
        }
    }

    @HybridMethod
    fun platformFinish(jsCallProto: JsCallProto) {
        try {
            // When activity is null the finish is skipped, but the page still receives callbackOk.
            activity?.finish()
            jsCallbackHandler.callbackOk("", jsCallProto.callbackId)
        } catch (e: Exception) {
            jsCallbackHandler.callbackFail(jsCallProto.callbackId)
            traceException(e, "HybridMethod:platformFinish")
        }
    }


    @HybridMethod
    fun platformStartH5App(jsCallProto: JsCallProto) {
        try {
            // A null or malformed model makes the JSONObject constructor throw, which ends in
            // callbackFail; a missing appId reads as an empty string.
            val jsonObject = org.json.JSONObject(jsCallProto.model)
            val appId = jsonObject.optString("appId")
            var bundle = Bundle()
            var params = jsonObject.optJSONObject("params")
            params?.let {
                // Each entry of params is copied into the Bundle as a string, so {"id":5} becomes
                // "5"; if params is absent the Bundle stays empty.
                for (k in it.keys()) {
                    bundle.putString(k as String, it.optString(k))
                }
            }
            webView.startH5App(appId, bundle)
            jsCallbackHandler.callbackOk("", jsCallProto.callbackId)
        } catch (e: Exception) {
            traceException(e, "HybridMethod:platformStartH5App")
            jsCallbackHandler.callbackFail(jsCallProto.callbackId)
        }
    }


    @HybridMethod
    fun platformStartOriginWebView(jsCallProto: JsCallProto) {
        try {
            val jsonObject = org.json.JSONObject(jsCallProto.model)
            val url = jsonObject.optString("url")
            var bundle = Bundle()
            var params = jsonObject.optJSONObject("params")
            params?.let {
                for (k in it.keys()) {
                    bundle.putString(k as String, it.optString(k))
                }
            }
            val intent = Intent()
            // This runs after the params are copied, so a "url" key inside params is replaced by
            // the normalized top-level url.
            bundle.putString("url", DeepLinkHelper.normalizeScheme(url))
            intent.putExtras(bundle)
            // If activity is null, the !! throws a NullPointerException, which the catch reports
            // as callbackFail.
            intent.setClass(activity!!, WebActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            activity!!.startActivity(intent)

            jsCallbackHandler.callbackOk("", jsCallProto.callbackId)
        } catch (e: Exception) {
            traceException(e, "HybridMethod:platformStartH5Url")
            jsCallbackHandler.callbackFail(jsCallProto.callbackId)
        }
    }


    @HybridMethod
    fun platformStartH5Url(jsCallProto: JsCallProto) {
        try {
            val jsonObject = org.json.JSONObject(jsCallProto.model)
            val url = jsonObject.optString("url")
            var bundle = Bundle()
            var params = jsonObject.optJSONObject("params")
            params?.let {
                for (k in it.keys()) {
                    bundle.putString(k as String, it.optString(k))
                }
            }
            // Same argument shape as platformStartH5App, but the webView receives a URL instead of
            // an app id.
            webView.startH5Url(url, bundle)
            jsCallbackHandler.callbackOk("", jsCallProto.callbackId)
        } catch (e: Exception) {
            traceException(e, "HybridMethod:platformStartH5Url")
            jsCallbackHandler.callbackFail(jsCallProto.callbackId)
        }
    }

    @HybridMethod
    fun setData(jsCallProto: JsCallProto) {
        try {
            val jsonObject = org.json.JSONObject(jsCallProto.model)
            var params = jsonObject.optJSONObject("params")
            // The cast throws when activity is null, which yields callbackFail; a missing key or
            // value is stored as an empty string.
            setStorage(
                activity as Context,
                WEB_H5_STORAGE_PREFIX,
                jsonObject.optString("key"),
                jsonObject.optString("value")
            )
            jsCallbackHandler.callbackOk("", jsCallProto.callbackId)
        } catch (e: Exception) {
            traceException(e, "HybridMethod:setData")
            jsCallbackHandler.callbackFail(jsCallProto.callbackId)

        }
    }

    @HybridMethod
    fun getData(jsCallProto: JsCallProto) {
        try {
            val jsonObject = org.json.JSONObject(jsCallProto.model)
            var params = jsonObject.optJSONObject("params")

            val data = getStorage(
                activity as Context,
                WEB_H5_STORAGE_PREFIX,
                jsonObject.optString("key")
            )
            // A key that was never set comes back as an empty string, the same as a stored empty
            // value.
            jsCallbackHandler.callbackOk(data, jsCallProto.callbackId)

        } catch (e: Exception) {
            traceException(e, "HybridMethod:getData")
            jsCallbackHandler.callbackFail(jsCallProto.callbackId)

        }
    }

    @HybridMethod
    fun removeData(jsCallProto: JsCallProto) {
        try {
            val jsonObject = org.json.JSONObject(jsCallProto.model)
            var params = jsonObject.optJSONObject("params")

            // callbackOk is sent whether or not the key existed, because the Boolean from
            // removeStorage is not checked.
            removeStorage(
                activity as Context,
                WEB_H5_STORAGE_PREFIX,
                jsonObject.optString("key")
            )
            jsCallbackHandler.callbackOk("", jsCallProto.callbackId)

        } catch (e: Exception) {
            traceException(e, "HybridMethod:removeData")
            jsCallbackHandler.callbackFail(jsCallProto.callbackId)

        }
    }


    /**
     * Every helper fetches this same private file again, so all pages share one store.
     */
    private fun getSP(context: Context): SharedPreferences {
        return context.getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE)
    }

    /**
     * Updates by read-modify-write of the whole map; for example, with {"a":"1"} stored, setting b
     * to 2 saves {"a":"1","b":"2"}. apply() writes to disk in the background.
     */
    private fun setStorage(context: Context, appId: String, key: String, data: String) {
        val sp = getSP(context)
        val tinyAppMap = getTinyAppMap(context, appId)
        tinyAppMap[key] = data
        //将HashMap转换成json字符串
        sp.edit().putString(appId, JSONObject.toJSONString(tinyAppMap)).apply()
    }

    /**
     * Writes only when the key is present and returns whether it removed anything.
     */
    private fun removeStorage(context: Context, appId: String, key: String): Boolean {
        val sp = getSP(context)
        val tinyAppMap = getTinyAppMap(context, appId)
        if (tinyAppMap.containsKey(key)) {
            tinyAppMap.remove(key)
            //将HashMap转换成json字符串
            sp.edit().putString(appId, JSONObject.toJSONString(tinyAppMap)).apply()
            return true
        }

        return false
    }

    private fun getStorage(context: Context, appId: String, key: String): String {
        val tinyAppMap = getTinyAppMap(context, appId)
        return tinyAppMap[key] ?: ""
    }

    /**
     * An absent or empty entry gives a new empty map; otherwise the stored JSON is parsed with
     * fastjson.
     */
    private fun getTinyAppMap(context: Context, appId: String): HashMap<String, String> {
        val sp = getSP(context)
        val tinyAppDataJson = sp.getString(appId, "")
        return if (TextUtils.isEmpty(tinyAppDataJson)) {
            HashMap()
        } else
            jsonObjToMap(JSONObject.parseObject(tinyAppDataJson))
    }

    private fun jsonObjToMap(json: JSONObject): HashMap<String, String> {
        val map: HashMap<String, String> = HashMap<String, String>()
        val entrySet = json.innerMap.keys
        for (string in entrySet) {
            // Every stored value must be a string, or the cast throws; setStorage only ever writes
            // strings.
            map[string] = json.innerMap[string] as String
        }
        return map
    }


}
