/*
 * Answers ajax and fetch calls from an H5 page, either from a JSON entry held in
 * PreRequestManager.cache for the exact URL or by sending the request through the shared OkHttp
 * client. preRequestByLocal is the entry point. It parses the call model and checks the cache, and
 * on a miss it passes the same JSON to handleRequest, which builds and enqueues the request.
 * Replies reach the page through respondAjax or respondFetch, which post a javascript: URL to the
 * main thread. The isAjax flag chooses the page callback and the tracking label at every step, and
 * failures go through sendNetworkError.
 */
package com.cytavel.h5offline.prerequest

import android.os.Handler
import android.os.Looper
import com.dalbelio.hybrid.IWebView
import com.dalbelio.hybrid.JsCallProto
import com.cytavel.h5offline.HBOffline
import com.cytavel.h5offline.track.TrackUtils
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.JsonUtils
import java.io.IOException
import java.net.URLEncoder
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

class PhPreRequestService {

    companion object {
        private const val LOG_TAG = "H5Offline"
    }

    /**
     * Taken once per instance from HBOffline. Every network call made by handleRequest goes
     * through this client.
     */
    private val client: OkHttpClient = HBOffline.getOkHttpClient()

    private fun buildRequest(method: String, url: String, body: String, headers: Map<String, String>): Request? {
        // Only "GET" and "POST" written all upper-case or all lower-case are accepted. "Get",
        // "PUT" or an empty method give null, and handleRequest answers null with a network-error
        // reply. An invalid URL or header makes OkHttp throw here, and handleRequest's catch
        // handles it.
        val builder = when (method) {
            "GET", "get" -> {
                val httpUrl = Request.Builder().url(url).headers(Headers.of(headers))
                httpUrl
            }
            "POST", "post" -> {
                // The body is always sent as application/json, whatever content type the page
                // supplied in its headers.
                val requestBody = RequestBody.create(MediaType.parse("application/json"), body)
                Request.Builder().url(url).post(requestBody).headers(Headers.of(headers))
            }
            else -> null
        }
        return builder?.build()
    }

    private fun reportError(stage: String, message: String?) {
        // The stage parameter names the method that caught the exception, so tracked errors can be
        // told apart.
        val baseEvent = BasePointUbtEvent("hitch_pre_request_error", "hitch")
        baseEvent.putParam("hitch_pre_request_error_stage", stage)
        baseEvent.putParam("hitch_pre_request_error_message", message)

        HiUBT.getInstance().track(baseEvent)
    }

    private fun respondAjax(responseJson: JSONObject, view: IWebView) {
        Logger.debug(LOG_TAG, "responsePreRequest=$responseJson")
        try {
            // URLEncoder turns spaces into "+", so they are rewritten as %20, while a real "+"
            // becomes %2B. When the javascript: URL is percent-decoded, the callback therefore
            // gets the JSON back as an object literal. For example, {"a":"b c"} becomes
            // %7B%22a%22%3A%22b%20c%22%7D.
            val code = (
                "javascript: window.hb_hitch_ajax_callback("
                    + URLEncoder.encode(responseJson.toString(), "UTF-8").replace("+", "%20") + ");"
                )
            Logger.e(LOG_TAG, "Response ajax $code")

            // loadUrl is posted to the main looper because callers include OkHttp callbacks, which
            // run on background threads.
            Handler(Looper.getMainLooper()).post { view.loadUrl(code) }
        } catch (ex: Exception) {
            ex.printStackTrace()
            // ubt
            reportError("responseAjaxRequest", ex.message)
        }
    }

    private fun respondFetch(responseJson: JSONObject, view: IWebView) {
        Logger.debug(LOG_TAG, "responsePreRequest=$responseJson")
        try {
            // This matches respondAjax except that it calls the fetch callback on the page.
            val code = (
                "javascript: window.hb_hitch_fetch_callback("
                    + URLEncoder.encode(responseJson.toString(), "UTF-8").replace("+", "%20") + ");"
                )
            Logger.e(LOG_TAG, "Response ajax $code")

            Handler(Looper.getMainLooper()).post { view.loadUrl(code) }
        } catch (ex: Exception) {
            ex.printStackTrace()
            // ubt
            reportError("responseFetchRequest", ex.message)
        }
    }

    /**
     * The method returns as soon as the call is enqueued, and the result arrives later in
     * onFailure or onResponse. Missing fields read through optString come back as "", so a request
     * with no method yields a null Request.
     */
    private fun handleRequest(jsonRequest: JSONObject, view: IWebView, isAjax: Boolean = false) {
        try {
            val xhrId = jsonRequest.optString("xhrId")
            val fetchId = jsonRequest.optString("fetchId")
            val url = jsonRequest.optString("url")
            val method = jsonRequest.optString("method")
            val body = jsonRequest.optString("body")

            val headers = HashMap<String, String>()
            // optString returns the headers as text whether the page sent a JSON object or a
            // string. That text is flattened into a String map, and invalid JSON throws into the
            // outer catch.
            jsonRequest.optString("headers").takeIf {
                it.isNotEmpty()
            }?.also {
                val headerObj = JSONObject(it)
                val keys = headerObj.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    val value = headerObj.optString(key)
                    headers[key] = value
                }
            }

            // Created before enqueue and filled by whichever callback runs.
            val responseJson = JSONObject()
            val request = buildRequest(method, url, body, headers) ?: run {
                sendNetworkError(JSONObject().put("xhrId", xhrId).put("fetchId", fetchId), view, isAjax)
                return
            }
            // The page URL is captured now, on the calling thread, and used for tracking once the
            // asynchronous result comes in.
            val statementUrl = view.getUrl()

            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, exception: IOException) {
                    Logger.debug(LOG_TAG, "failed")

                    // The request ids are copied so the page can match the reply to its request,
                    // and sendNetworkError then completes the reply. Tracking records the failure
                    // with result "-1".
                    responseJson.apply {
                        put("xhrId", xhrId)
                        put("fetchId", fetchId)
                        put("statusCode", null)
                        put("responseText", null)
                        put("responseHeaders", null)
                        put("error", "pre request error")
                    }

                    sendNetworkError(responseJson, view, isAjax)
                    val exceptionMessage = exception.message ?: ""
                    if (isAjax) {
                        TrackUtils.trackRequestResult(statementUrl, url, "", exceptionMessage, "-1", "ajax")
                    } else {
                        TrackUtils.trackRequestResult(statementUrl, url, "", exceptionMessage, "-1", "fetch")
                    }
                }

                override fun onResponse(call: Call, response: Response) {
                    try {
                        Logger.debug(LOG_TAG, "onResponse")
                        // A non-2xx status such as 404 is still a completed response. It goes to
                        // the page as "404" with an empty error, and tracking records it as "1".
                        val responseStatementCode = response.code().toString()
                        // This reads the whole body into memory on the OkHttp thread.
                        val responseText = response.body()?.string()
                        val responseHeaders = response.headers().toString()

                        responseJson.apply {
                            put("xhrId", xhrId)
                            put("fetchId", fetchId)
                            put("statusCode", responseStatementCode)
                            put("responseText", responseText)
                            put("responseHeaders", responseHeaders)
                            put("error", "")
                        }

                        if (isAjax) {
                            respondAjax(responseJson, view)
                        } else {
                            respondFetch(responseJson, view)
                        }

                        if (isAjax) {
                            TrackUtils.trackRequestResult(statementUrl, url, "", "", "1", "ajax")
                        } else {
                            TrackUtils.trackRequestResult(statementUrl, url, "", "", "1", "fetch")
                        }
                    } catch (ex: JSONException) {
                        // JSON failures while building the reply are only logged and tracked.
                        Logger.debug("AjaxHttpRequestHelper", "1Exception: " + ex.message)
                        ex.printStackTrace()
                        // ubt
                        TrackUtils.trackRequestException(statementUrl, url, "", ex.message)
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.e(LOG_TAG, e.message)
            // ubt
            reportError("handleRequest", e.message)
            // Synchronous failures, such as bad header JSON or an invalid URL, still get an error
            // reply. The reply carries ids re-read from the request.
            sendNetworkError(
                JSONObject().put("xhrId", jsonRequest.optString("xhrId")).put("fetchId", jsonRequest.optString("fetchId")),
                view,
                isAjax
            )
        }
    }

    /**
     * org.json's put with a null value removes the key, so the reply holds only the ids and the
     * fixed error message. This also replaces any error text the caller put in.
     */
    private fun sendNetworkError(responseObj: JSONObject, view: IWebView, isAjax: Boolean = false) {
        try {
            responseObj.put("statusCode", null)
            responseObj.put("responseText", null)
            responseObj.put("responseHeaders", null)
            responseObj.put("error", "网络连接失败")

            if (isAjax) {
                respondAjax(responseObj, view)
            } else {
                respondFetch(responseObj, view)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            Logger.e(LOG_TAG, ex.message)
            // ubt
            reportError("responseError", ex.message)
        }
    }

    fun preRequestByLocal(jsCallProto: JsCallProto, webView: IWebView, isAjax: Boolean = false) {
        Logger.e(LOG_TAG, "jsCallProto ${JsonUtils.toJson(jsCallProto)}")

        // Declared outside the try so the catch block can echo whatever ids were read before the
        // failure. If the model itself fails to parse, both stay empty.
        var xhrId = ""
        var fetchId = ""
        try {
            val jsonRequest = JSONObject(jsCallProto.model)
            xhrId = jsonRequest.optString("xhrId", "")
            fetchId = jsonRequest.optString("fetchId", "")
            val url = jsonRequest.optString("url")
            val body = jsonRequest.optString("body")

            val headers = HashMap<String, String>()
            jsonRequest.optString("headers").takeIf {
                it.isNotEmpty()
            }?.also {
                val headerObj = JSONObject(it)
                val keys = headerObj.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    val value = headerObj.optString(key)
                    headers[key] = value
                }
            }

            // A cached entry is copied through toString, so adding the ids does not change the
            // shared cached object. The lookup uses the exact URL string, and a cached value that
            // is not a JSONObject throws into the catch.
            val responseJson = (PreRequestManager.cache[url] as JSONObject?)?.let { JSONObject(it.toString()) }
            val statementUrl = webView.getUrl()
            // 访问到缓存，接口返回，否则正常请求
            if (responseJson == null) {
                // The whole request JSON is passed on, so handleRequest reads the method and the
                // other fields itself.
                handleRequest(jsonRequest, webView, isAjax)
                Logger.e(LOG_TAG, "callback: no data")
            } else {
                Logger.e(LOG_TAG, "callback: $responseJson")
                responseJson.put("xhrId", xhrId)
                responseJson.put("fetchId", fetchId)

                if (isAjax) {
                    respondAjax(responseJson, webView)
                } else {
                    respondFetch(responseJson, webView)
                }

                Logger.debug(LOG_TAG, "hit pre-request cache: $url, $responseJson")
            }

            // A pre-request event is tracked whether the cache hit or missed.
            if (isAjax) {
                TrackUtils.trackAjaxPreRequest(statementUrl, url)
            } else {
                TrackUtils.trackFetchPreRequest(statementUrl, url)
            }
        } catch (e: Exception) {
            Logger.e(LOG_TAG, e.message)
            e.printStackTrace()
            // ubt
            reportError("preRequestByLocal", e.message)
            sendNetworkError(JSONObject().put("xhrId", xhrId).put("fetchId", fetchId), webView, isAjax)
        }
    }
}
