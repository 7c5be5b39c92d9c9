/*
 * Carries an ajax call from a web page out through OkHttp and reports the outcome back into the
 * page. ajaxRequest reads the call from a JSON object and enqueues it. The asynchronous callback
 * fills a result object, and postCallback turns it into a javascript: URL calling
 * window.hb_hitch_ajax_callback. Failures pass through sendNetworkError first. Each reply carries
 * the request's xhrId so the page can match it to its request.
 */
package com.cytavel.common.web

import android.os.Handler
import android.os.Looper
import com.dalbelio.hybrid.IWebView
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
import java.net.URLEncoder

class AjaxHttpRequestHelper {

    private val client = OkHttpClient.Builder().build()

    fun ajaxRequest(jsonObject: JSONObject, webView: IWebView) {
        try {
            // A missing xhrId, url, method or body throws JSONException, which is only logged, so
            // the page gets no callback.
            val xhrId = jsonObject.getString("xhrId")
            val url = jsonObject.getString("url")
            val method = jsonObject.getString("method")
            val body = jsonObject.getString("body")
            val headers = HashMap<String, String>()
            // A missing or empty headers entry becomes "{}", so no extra headers are sent.
            val params = JSONObject(jsonObject.optString("headers").ifEmpty { "{}" })

            params.keys().forEach { key ->
                val value = params.getString(key)
                headers[key] = value
            }
            Logger.debug(TAG, "url: $url")
            Logger.debug(TAG, "method: $method")
            Logger.debug(TAG, "body: $body")
            Logger.debug(TAG, "headers  ${JsonUtils.toJson(headers)}")

            val resultJsonObject = JSONObject()
            // OkHttp rejects a body on GET and HEAD, so those get null. Every other method sends
            // the body as application/json, even when it is empty.
            val requestBody =
                if (method.equals("GET", true) || method.equals("HEAD", true)) null
                else RequestBody.create(MediaType.parse("application/json"), body)
            // An unparsable URL or an illegal header name or value throws here and ends in the
            // generic catch, again without a callback.
            val request = Request.Builder().url(url)
                .method(method, requestBody)
                .headers(Headers.of(headers))
                .build()

            client.newCall(request).enqueue(object : Callback {
                // With org.json, putting null removes the key, so the page gets only xhrId and
                // error, and sendNetworkError then overwrites error.
                override fun onFailure(call: Call, e: IOException) {
                    Logger.debug(TAG, "failed")
                    resultJsonObject.put("xhrId", xhrId)
                    resultJsonObject.put("statusCode", null)
                    resultJsonObject.put("responseText", null)
                    resultJsonObject.put("responseHeaders", null)
                    resultJsonObject.put("error", "pre request error")
                    sendNetworkError(resultJsonObject, webView)
                }

                // Every status, including 4xx and 5xx, is reported as a normal reply with an empty
                // error string.
                override fun onResponse(call: Call, response: Response) {
                    try {
                        Logger.debug(TAG, "onResponse")
                        val statusCode = response.code().toString()
                        val responseText = response.body()?.string()
                        val responseHeaders = response.headers().toString()
                        resultJsonObject.put("xhrId", xhrId)
                        resultJsonObject.put("statusCode", statusCode)
                        resultJsonObject.put("responseText", responseText)
                        resultJsonObject.put("responseHeaders", responseHeaders)
                        resultJsonObject.put("error", "")
                        postCallback(resultJsonObject, webView)
                    } catch (e: JSONException) {
                        Logger.debug(TAG, "1Exception: ${e.message}")
                        e.printStackTrace()
                    }
                }
            })
        } catch (e: JSONException) {
            Logger.debug(TAG, "2Exception: ${e.message}")
            e.printStackTrace()
        } catch (e: Exception) {
            Logger.debug(TAG, "3Exception: ${e.message}")
            e.printStackTrace()
        }
    }
    
    /**
     * Expects xhrId to be set already by the caller, since it only clears the response fields and
     * sets the error text.
     */
    private fun sendNetworkError(resultJsonObject: JSONObject, webView: IWebView) {
        try {
            resultJsonObject.put("statusCode", null)
            resultJsonObject.put("responseText", null)
            resultJsonObject.put("responseHeaders", null)
            resultJsonObject.put("error", "网络连接失败")
            postCallback(resultJsonObject, webView)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    // JS回调
    private fun postCallback(resultJsonObject: JSONObject, webView: IWebView) {
        Logger.debug(TAG, resultJsonObject.toString())
        try {
            // URLEncoder turns spaces into '+', and the replace makes them %20. For example,
            // {"a":"b c"} becomes %7B%22a%22%3A%22b%20c%22%7D.
            val url =
                "javascript: window.hb_hitch_ajax_callback(" + URLEncoder.encode(
                    resultJsonObject.toString(),
                    "UTF-8"
                ).replace("+", "%20") + ");"
            // OkHttp callbacks run on worker threads, so loadUrl is posted to the main looper.
            Handler(Looper.getMainLooper()).post {
                webView.loadUrl(url)
            }
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
    }

    private companion object {
        const val TAG = "AjaxHttpRequestHelper"
    }
}
