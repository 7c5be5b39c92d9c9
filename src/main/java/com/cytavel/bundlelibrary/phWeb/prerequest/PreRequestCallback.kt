/*
 * Receives the outcome of one asynchronous pre-request. A network failure only records a tracking
 * event against the origin page url and stores nothing. Any HTTP response, whatever its status, is
 * packed into a JSON object and stored in PreRequestResponseHolder under the request's url and
 * body.
 */
package com.cytavel.bundlelibrary.phWeb.prerequest

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.publicbundle.logger.Logger
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

class PreRequestCallback(
    private val originUrl: String,
    private val url: String,
    private val body: String
) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        Logger.e("PreRequestService", "onFailure")
        BasePointUbtEvent("hitch_hybrid_container_error", "hitch")
            .apply {
                putBusinessInfo("url", originUrl)
                putBusinessInfo("hybrid_error_code", "1")
            }
            .also { HiUBT.getInstance().track(it) }
    }

    override fun onResponse(call: Call, response: Response) {
        Logger.e("PreRequestService", "onResponse")
        val statusCode: String = response.code().toString()
        // body().string() reads the whole response body in one go, so the body can only be read
        // here once.
        val responseText: String? = response.body()?.string()
        val responseHeaders: String = response.headers().toString()
        Logger.e("PreRequestService", "statusCode: $statusCode")
        Logger.e("PreRequestService", "responseText: $responseText")
        Logger.e("PreRequestService", "responseHeaders: $responseHeaders")
        // A non-2xx status such as 404 is still stored as a normal entry, and "error" is always
        // empty on this path.
        val data = JSONObject()
            .put("statusCode", statusCode)
            .put("responseText", responseText)
            .put("responseHeaders", responseHeaders)
            .put("error", "")
        Logger.e("PreRequestService", "-------配-----$url")
        Logger.e("PreRequestService", "-------配-----$body")
        // The key must equal the url and the backslash-stripped body built in PreRequestService,
        // or later lookups will miss this entry.
        PreRequestResponseHolder.put2(Pair(url, body), data)
    }
}
