/*
 * Sends ajax calls from an offline page over OkHttp and keeps the last successful reply per cache
 * key, so it can be replayed when the network is unreachable. ajaxRequestByLocal parses the call
 * from the JsCallProto model, posts every HTTP reply to window.hb_hitch_ajax_callback and stores
 * successful ones in PhAjaxCache. On a DNS failure or timeout, readCacheOrFallback replays a fresh
 * enough cached reply; otherwise handleNetworkError reports an error and evicts an expired entry.
 * timeoutMillis is the single freshness limit shared by reading and eviction.
 */
package com.cytavel.common.web

import android.os.Handler
import android.os.Looper
import com.dalbelio.hybrid.IWebView
import com.dalbelio.hybrid.JsCallProto
import com.cytavel.common.model.CacheValue
import com.cytavel.hitch.business.main.common.config.HitchConfigCenter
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

class PhAjaxService {

    private val client: OkHttpClient
    private val timeoutMillis: Long

    init {
        client = OkHttpClient.Builder()
            .build()

        // The configured duration is multiplied by 1000 and used as milliseconds, so 60 gives
        // 60000. It is read once per instance.
        timeoutMillis = 1000L * HitchConfigCenter.getOfflineH5RequestCacheDuration().toLong()
    }

    private fun readCacheOrFallback(cacheKey: String, resultJsonObject: JSONObject, webView: IWebView) {
        val cache = PhAjaxCache.getCacheValue(cacheKey)
        val now = System.currentTimeMillis()

        // Replays only when the entry is younger than timeoutMillis. With timeoutMillis 60000, an
        // entry saved 30000 ms ago is replayed, while one saved 70000 ms ago falls through to the
        // error path.
        if (cache != null && cache.lastModified != null && now - cache.lastModified < timeoutMillis) {
            try {
                val jsonObject = JSONObject(cache.data)
                // The cached payload still holds the xhrId of the request that stored it, so it is
                // replaced with the current one for the page to match the reply.
                jsonObject.put("xhrId", resultJsonObject.getString("xhrId"))
                postResponse(jsonObject, webView)
            } catch (e: JSONException) {
                e.printStackTrace()
                handleNetworkError(cacheKey, resultJsonObject, webView)
            }
            Logger.debug("PhAjaxPayloadRecorder", "Read cache success!!")
        } else {
            handleNetworkError(cacheKey, resultJsonObject, webView)
            Logger.debug("PhAjaxPayloadRecorder", "Read cache fail!!")
        }
    }

    // JS回调
    private fun postResponse(resultJsonObject: JSONObject, webView: IWebView) {
        try {
            val url =
                "javascript: window.hb_hitch_ajax_callback(" + URLEncoder.encode(
                    resultJsonObject.toString(),
                    "UTF-8"
                ).replace("+", "%20") + ");"
            Logger.debug("PhAjaxPayloadRecorder", "Response ajax $url")
            Handler(Looper.getMainLooper()).post {
                webView.loadUrl(url)
            }
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
    }

    private fun handleNetworkError(cacheKey: String, resultJsonObject: JSONObject, webView: IWebView) {
        try {
            // Putting null deletes these three keys in org.json, and a fixed error text is set.
            // The error is reported first, and only then is the cache entry dropped if it is older
            // than timeoutMillis.
            resultJsonObject.put("statusCode", null)
            resultJsonObject.put("responseText", null)
            resultJsonObject.put("responseHeaders", null)
            resultJsonObject.put("error", "网络连接失败")
            postResponse(resultJsonObject, webView)
            // 处理数据，检查缓存是否过期
            val cacheValue = PhAjaxCache.getCacheValue(cacheKey)
            PhAjaxCache.evictIfExpired(cacheKey, cacheValue, timeoutMillis)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun ajaxRequestByLocal(jsCallProto: JsCallProto, webView: IWebView) {
        Logger.debug("PhAjaxPayloadRecorder", "jsCallProto ${JsonUtils.toJson(jsCallProto)}")
        try {
            val jsonObject = JSONObject(jsCallProto.model)
            // cache_key and headers are required here as well. If any field is missing, the
            // JSONException is only printed and the page gets no callback.
            val cacheKey = jsonObject.getString("cache_key")
            val xhrId = jsonObject.getString("xhrId")
            val url = jsonObject.getString("url")
            val method = jsonObject.getString("method")
            val body = jsonObject.getString("body")
            val headers = HashMap<String, String>()
            val params = JSONObject(jsonObject.getString("headers"))
            params.keys().forEach { key ->
                val value = params.getString(key)
                headers[key] = value
            }
            Logger.debug("PhAjaxPayloadRecorder", "headers  ${JsonUtils.toJson(headers)}")

            val resultJsonObject = JSONObject()
            val requestBody =
                if (method.equals("GET", true) || method.equals("HEAD", true)) null
                else RequestBody.create(MediaType.parse("application/json"), body)
            val request = Request.Builder().url(url)
                .method(method, requestBody)
                .headers(Headers.of(headers))
                .build()

            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    // Only unknown-host and socket-timeout failures may be answered from cache.
                    // Other I/O failures, such as a refused connection, go straight to the error
                    // reply.
                    if (e is UnknownHostException || e is SocketTimeoutException) {
                        try {
                            resultJsonObject.put("xhrId", xhrId)
                            readCacheOrFallback(cacheKey, resultJsonObject, webView)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    } else {
                        resultJsonObject.put("xhrId", xhrId)
                        handleNetworkError(cacheKey, resultJsonObject, webView)
                    }
                }

                // Every reply, whatever its status, goes to the page first. Only 2xx replies
                // (isSuccessful) are saved, overwriting any earlier entry under the same cache
                // key.
                override fun onResponse(call: Call, response: Response) {
                    try {
                        val statusCode = response.code().toString()
                        val responseText = response.body()?.string()
                        val responseHeaders = response.headers().toString()
                        resultJsonObject.put("xhrId", xhrId)
                        resultJsonObject.put("statusCode", statusCode)
                        resultJsonObject.put("responseText", responseText)
                        resultJsonObject.put("responseHeaders", responseHeaders)
                        resultJsonObject.put("error", "")

                        postResponse(resultJsonObject, webView)
                        if (response.isSuccessful) {
                            val lastModified = System.currentTimeMillis()
                            // The stored data is the whole payload, so a later replay gives the
                            // page the same status, text and headers it saw here.
                            val value = CacheValue(lastModified, resultJsonObject.toString())
                            PhAjaxCache.putCacheValue(cacheKey, value)
                        }

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            })
        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
