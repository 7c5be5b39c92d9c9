/*
 * Sends a JSON string as an asynchronous POST to a fixed metrics endpoint through a shared OkHttp
 * client and only logs whether the call failed or got a response. The client is a var, so it can
 * be replaced before reports are sent.
 */
package com.cytavel.react.monitor.crash

import com.cytavel.react.HRNLogger
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

internal object RequestManager {
    private val MEDIA_TYPE: MediaType? = MediaType.parse("application/json")

    fun getMediaType(): MediaType? {
        return MEDIA_TYPE
    }

    var client: OkHttpClient = OkHttpClient.Builder().build()


    fun reportWithOkHttp(jsonBody: String) {
        val requestBody = RequestBody.create(MEDIA_TYPE, jsonBody)
        val request = Request.Builder().url("https://metrics-gateway.example/metrics")
            .post(requestBody).header("Content-Type", "application/json").build()
        // enqueue returns at once and the callbacks run later on OkHttp's threads; onResponse
        // fires for any HTTP status, not only success.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                HRNLogger.info("failed")
            }

            override fun onResponse(call: Call, response: Response) {
                HRNLogger.verbose("success")
            }
        })
    }
}
