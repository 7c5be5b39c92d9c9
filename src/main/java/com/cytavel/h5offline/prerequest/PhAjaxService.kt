/*
 * Performs ajax requests for page JavaScript with OkHttp and hands results back by calling
 * window.hb_hitch_ajax_callback in the web view. ajaxRequestByLocal parses the request from the
 * call's model JSON and sends it asynchronously. On a successful response it both answers the page
 * and stores that answer in PhAjaxCache under cache_key. On unknown-host or timeout errors it
 * falls back to a cached answer saved less than timeoutMs earlier, and every other failure becomes
 * an error answer carrying the request's xhrId.
 */
package com.cytavel.h5offline.prerequest

import android.os.Handler
import android.os.Looper
import com.dalbelio.hybrid.IWebView
import com.dalbelio.hybrid.JsCallProto
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.JsonUtils
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.SocketTimeoutException
import java.net.URLEncoder
import java.net.UnknownHostException
import java.util.HashMap

class PhAjaxService {
    private val client: OkHttpClient = OkHttpClient.Builder().build()
    /**
     * This age limit, in milliseconds, decides both whether a cached answer may be served and when
     * it is evicted after a network error.
     */
    private val timeoutMs: Long = 1000

    fun ajaxRequestByLocal(jsCallProto: JsCallProto, webView: IWebView) {
        Logger.debug("PhAjaxPayloadRecorder", "jsCallProto " + JsonUtils.toJson(jsCallProto))

        try {
            // The model must hold the string fields cache_key, xhrId, url, method, body and
            // headers; a missing field throws JSONException and leads to sendRequestError.
            val jsonObject = JSONObject(jsCallProto.model)
            val cache_key = jsonObject.getString("cache_key")
            val xhrId = jsonObject.getString("xhrId")
            val url = jsonObject.getString("url")
            val method = jsonObject.getString("method")
            val body = jsonObject.getString("body")
            val headersMap = HashMap<String, String>()
            // The headers field is itself JSON text and is parsed a second time, with each value
            // becoming one request header.
            val headerObject = JSONObject(jsonObject.getString("headers"))

            val keys = headerObject.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                val value = headerObject.getString(key)
                headersMap[key] = value
            }
            Logger.debug("PhAjaxPayloadRecorder", "headers  " + JsonUtils.toJson(headersMap))

            // This single object is filled by whichever callback runs and becomes the answer sent
            // to the page.
            val responseCache = JSONObject()

            val request = Request.Builder()
                .url(url)
                .method(
                    method,
                    if (method.equals("GET", true) || method.equals("HEAD", true)) null
                    else RequestBody.create(MediaType.parse("application/json"), body)
                )
                .headers(Headers.of(headersMap))
                .build()

            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    // Only unknown-host and timeout errors try the cache; any other IOException
                    // answers with an error straight away.
                    if (e !is UnknownHostException && e !is SocketTimeoutException) {
                        responseCache.put("xhrId", xhrId)
                        sendNetworkError(cache_key, responseCache, webView)
                        return
                    }
                    try {
                        responseCache.put("xhrId", xhrId)
                        ajaxWithCache(cache_key, responseCache, webView)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }

                override fun onResponse(call: Call, response: Response) {
                    try {
                        val statusCode = response.code().toString()
                        val responseText = response.body()?.string()
                        val responseHeaders = response.headers().toString()

                        responseCache.put("xhrId", xhrId)
                        responseCache.put("statusCode", statusCode)
                        responseCache.put("responseText", responseText)
                        responseCache.put("responseHeaders", responseHeaders)
                        responseCache.put("error", "")

                        // The page is answered for any status code, before the decision about
                        // saving.
                        respond(responseCache, webView)

                        // save
                        if (response.isSuccessful) {
                            val lastModified = System.currentTimeMillis()
                            val cacheValue = CacheValue(lastModified, responseCache.toString())
                            PhAjaxCache.putCacheValue(cache_key, cacheValue)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            })
        } catch (e: JSONException) {
            e.printStackTrace()
            sendRequestError(jsCallProto, webView)
        } catch (e: Exception) {
            e.printStackTrace()
            sendRequestError(jsCallProto, webView)
        }


    }

    private fun sendRequestError(jsCallProto: JsCallProto, webView: IWebView) {
        try {
            val json = JSONObject()
            // If the model is not valid JSON, the exception is caught below and nothing reaches
            // the page; a missing xhrId is sent as an empty string.
            json.put("xhrId", JSONObject(jsCallProto.model).optString("xhrId"))
            json.put("error", "网络连接失败")
            respond(json, webView)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun ajaxWithCache(key: String, json: JSONObject, webView: IWebView) {
        val cacheValue: CacheValue? = PhAjaxCache.getCacheValue(key)
        val currentTime = System.currentTimeMillis()
        // For example, an answer saved at 5000 ms is served at 5800 ms because 800 < 1000. At 6000
        // ms the difference equals the limit, so an error is sent instead.
        if (cacheValue?.lastModified != null && currentTime - cacheValue.lastModified < timeoutMs) {
            try {
                val jsonData = JSONObject(cacheValue.data)
                // The stored xhrId belongs to the earlier request, so it is replaced with the
                // current one.
                jsonData.put("xhrId", json.getString("xhrId"))
                respond(jsonData, webView)
            } catch (e: JSONException) {
                e.printStackTrace()
                sendNetworkError(key, json, webView)
            }
            Logger.debug("PhAjaxPayloadRecorder", "Read cache success!!")
        } else {
            sendNetworkError(key, json, webView)
            Logger.debug("PhAjaxPayloadRecorder", "Read cache fail!!")
        }
    }

    private fun respond(json: JSONObject, webView: IWebView) {
        try {
            // URLEncoder writes spaces as +, and replacing those with %20 leaves spaces
            // percent-escaped like every other encoded character.
            val callback = "javascript: window.hb_hitch_ajax_callback(" + URLEncoder.encode(json.toString(), "UTF-8").replace("+", "%20") + ");"

            Logger.debug("PhAjaxPayloadRecorder", "Response ajax $callback")

            // OkHttp callbacks arrive on background threads, so the call into the web view is
            // posted to the main thread.
            Handler(Looper.getMainLooper()).post {
                webView.loadUrl(callback)
            }
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
    }

    private fun sendNetworkError(key: String, json: JSONObject, webView: IWebView) {
        try {
            // org.json removes a key when it is put with null, so these fields end up absent from
            // the error answer.
            json.put("statusCode", null)
            json.put("responseText", null)
            json.put("responseHeaders", null)
            json.put("error", "网络连接失败")
            respond(json, webView)
            // 提前失效
            val cacheValue = PhAjaxCache.getCacheValue(key);
            PhAjaxCache.evictIfExpired(key, cacheValue, timeoutMs);
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
