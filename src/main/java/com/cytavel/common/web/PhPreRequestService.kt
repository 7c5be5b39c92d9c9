/*
 * Serves a page's ajax request from a response stored in advance when one matches, and otherwise
 * passes it to a live HTTP helper. handleJsCall parses the request model and looks up
 * PreRequestResponseHolder.responseMap by the (url, body) pair, then empties that map. On a miss
 * it forwards the raw JSON to AjaxHttpRequestHelper. On a hit it tags the stored response with the
 * request's xhrId and hands it to sendAjaxCallback, which runs a script in the page on the main
 * thread.
 */
package com.cytavel.common.web

import android.os.Handler
import android.os.Looper
import com.dalbelio.hybrid.IWebView
import com.dalbelio.hybrid.JsCallProto
import com.cytavel.bundlelibrary.phWeb.prerequest.PreRequestResponseHolder
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.JsonUtils
import org.json.JSONException
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class PhPreRequestService {
    companion object {
        private const val TAG = "PhPreRequestService"

        private fun loadUrl(webView: IWebView, url: String) {
            webView.loadUrl(url)
        }
    }

    private fun sendAjaxCallback(json: JSONObject, view: IWebView) {
        try {
            // URLEncoder writes spaces as "+", which percent-decoding of the javascript: URL would
            // leave as "+", so they become "%20"; once decoded, the script passes the JSON object
            // itself.
            val script = String.format(
                    "javascript: window.hb_hitch_ajax_callback(%s);",
                    URLEncoder.encode(json.toString(), "UTF-8").replace("+", "%20")
            )
            Logger.e(TAG, "Response ajax $script")
            // Posted to the main looper so the web view is touched on the UI thread, whatever
            // thread calls this.
            Handler(Looper.getMainLooper()).post { loadUrl(view, script) }
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
    }

    fun handleJsCall(jsCallProto: JsCallProto, webView: IWebView) {
        Logger.e(TAG, "jsCallProto " + JsonUtils.toJson(jsCallProto))
        try {
            val json = JSONObject(jsCallProto.model)
            val xhrId = json.optString("xhrId")
            val url = json.optString("url")
            val body = json.optString("body")
            //从json中解析出Map格式的数据
            val headers = HashMap<String, String>()
            // A missing "headers" gives an empty string here, which is treated as an empty
            // object.
            val headersJson = JSONObject(json.optString("headers").ifEmpty { "{}" })
            val iter = headersJson.keys()
            while (iter.hasNext()) {
                val key = iter.next()
                val value = headersJson.optString(key)
                headers[key] = value
            }
            Logger.e(TAG, "headers  " + JsonUtils.toJson(headers))
            Logger.e(TAG, "------------$url")
            Logger.e(TAG, "------------$body")

            // Example: model {"xhrId":"7","url":"u","body":"b"} looks up Pair("u","b"), and a
            // missing field counts as ""; the whole map is then cleared, so a stored response
            // serves at most one request and unmatched ones are dropped.
            var callback = PreRequestResponseHolder.responseMap[Pair(url, body)]
            PreRequestResponseHolder.responseMap.clear()
            if (callback == null) {
                val ajaxHttpRequestHelper = AjaxHttpRequestHelper()
                ajaxHttpRequestHelper.ajaxRequest(json, webView)
                Logger.e(TAG, "callback: no data")
            } else {
                Logger.e(TAG, "callback: $callback")
                // The page's xhrId is written into the stored object so the page can match the
                // reply to its request.
                callback.put("xhrId", xhrId)
                sendAjaxCallback(callback, webView)
            }
        } catch (e: JSONException) {
            Logger.e(TAG, "aaa: ${e.message}")
            e.printStackTrace()
        } catch (e: Exception) {
            Logger.e(TAG, "bbb: ${e.message}")
            e.printStackTrace()
        }
    }
}
