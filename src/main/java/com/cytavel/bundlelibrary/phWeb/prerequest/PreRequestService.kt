/*
 * Turns a JSON array of pre-request descriptions into asynchronous OkHttp calls made for a page at
 * originUrl. sendAll hands each entry to doRequest. doRequest builds headers from a key/value
 * array and rewrites the body object, taking "__native__" values from resolveNativeValue and
 * "__url__/name" values from the origin url's query string. The final body and the target url go
 * to PreRequestCallback, which stores the response under that same pair.
 */
package com.cytavel.bundlelibrary.phWeb.prerequest

import android.content.Context
import com.cytavel.bundlelibrary.phWeb.util.resolveNativeValue
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.JsonUtils
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject
import java.util.HashMap

class PreRequestService {
    companion object {
        private const val TAG = "PreRequestService"
    }

    /**
     * One client serves every request issued by this service instance.
     */
    private val client: OkHttpClient = OkHttpClient.Builder().build()

    /**
     * Returns the value of the query parameter [name] in [url], or "" if absent.
     */
    private fun extractQueryParam(url: String, name: String): String {
        // With no "?", startIndex is -1, so the whole url is scanned as the query.
        val startIndex = url.indexOf("?")
        val str: String = url.substring(startIndex + 1)
        val arr: List<String> = str.split(Regex("&"))
        for (kv in arr) {
            if (kv.startsWith("$name=")) {
                return kv.replace("$name=", "")
            }
        }
        return ""
    }

    private fun doRequest(context: Context, jsonObject: JSONObject, originUrl: String) {
        val url: String = jsonObject.getString("url")
        Logger.e(TAG, "url:  $url")
        val method: String = jsonObject.getString("method")
        Logger.e(TAG, "method:  $method")
        // When a header key repeats, the later value overwrites the earlier one.
        val map = HashMap<String, String>()
        val headerArr: JSONArray = jsonObject.optJSONArray("header") ?: JSONArray()
        if (headerArr.length() > 0) {
            for (i in 0 until headerArr.length()) {
                headerArr.getJSONObject(i)
                    .also { map.put(it.optString("key"), it.optString("value")) }
            }
        }
        Logger.e(TAG, "header:  " + JsonUtils.toJson(map))
        val bodyObj: JSONObject
        // The "body" field holds a JSON object encoded as a string; a missing or invalid one
        // throws, and sendAll catches it.
        val originBodyObj: JSONObject = JSONObject(jsonObject.getString("body"))
        bodyObj = JSONObject()
        val it: MutableIterator<String> = originBodyObj.keys()
        while (it.hasNext()) {
            val key: String = it.next()
            val value: String = originBodyObj.getString(key)
            if (value.contains("__native__")) {
                val result: Pair<String, Boolean> = resolveNativeValue(context, originBodyObj.getString(key))
                // If native resolution fails, this whole request is dropped: nothing is sent and
                // nothing is stored.
                if (!result.second) {
                    return
                }
                Logger.e(TAG, "paramDataTransform: " + result.first)
                bodyObj.putOpt(key, result.first)
            } else {
                // "__url__/name" takes the query parameter "name" from the origin url
                val res: Any = if (originBodyObj.getString(key).contains("__url__")) {
                    val temp: String = originBodyObj.getString(key)
                    if (temp.contains("/") || temp.split("/").size == 2) {
                        extractQueryParam(originUrl, temp.split("/").get(1))
                    } else {
                        // A "__url__" value with no slash leaves that key out of the body.
                        continue
                    }
                } else {
                    // Plain values keep their original JSON type.
                    originBodyObj.get(key)
                }
                bodyObj.putOpt(key, res)
            }
        }
        Logger.e(TAG, "body:  $bodyObj")
        var newBody: String = bodyObj.toString()
        // Every backslash is removed before the body is sent and before it is used as the response
        // key.
        newBody = newBody.replace("\\", "")
        Logger.e(TAG, "newBody:  $newBody")

        val request: Request = Request.Builder()
            .url(url)
            .method(
                method,
                if (method == "GET") null else FormBody.create(MediaType.parse("application/json"), newBody)
            )
            .headers(Headers.of(map))
            .build()
        val cb = PreRequestCallback(originUrl, url, newBody)
        // enqueue returns at once, and the callback runs later on an OkHttp thread.
        client.newCall(request).enqueue(cb)
    }

    fun sendAll(context: Context?, preRequestList: JSONArray, originUrl: String) {
        // A null context sends nothing.
        context?.let {
            // The try wraps the whole loop, so one bad entry stops the later entries. Calls that
            // were already enqueued still complete.
            try {
                for (i in 0 until preRequestList.length()) {
                    val obj: JSONObject = preRequestList.getJSONObject(i)
                    doRequest(context, obj, originUrl)
                }
            } catch (e: Exception) {
                Logger.e(TAG, e.message)
                Logger.e(TAG, "pre request error")
            }
        }
    }
}
