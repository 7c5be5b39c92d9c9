/*
 * An OkHttp interceptor that records failed JSON API calls while the route-network-log switch is
 * on. Requests pass through untouched unless their body has the exact JSON media type and a string
 * "action" field. Such calls are timed. If proceeding throws while the network is not
 * "disconnect", the pending ApiRequest from LifeCycleHelper is filled and flushed, and then the
 * exception is rethrown. Successful responses are not recorded.
 */
package com.cytavel.logger.interceptor

import android.content.Context
import android.text.TextUtils
import com.cytavel.hiubt.utils.NetworkUtil
import com.cytavel.logger.entity.ApiRequest
import com.cytavel.logger.fetcher.HelloLogCore
import com.cytavel.logger.helper.HelloLogConfigHelper
import com.cytavel.logger.lifecycle.LifeCycleHelper
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.Response
import okio.Buffer
import org.json.JSONException
import org.json.JSONObject
import java.util.Date

class LoggerNetInterceptor(private val context: Context) : Interceptor {
    companion object {
        private val jsonMediaType: MediaType = MediaType.get("application/json; charset=UTF-8")
        fun getJsonMediaType() = jsonMediaType
        private const val traceIdKey = "traceid"
    }

    /**
     * Copies the body into a separate buffer so it can be read as UTF-8 text. The content type
     * must equal "application/json; charset=UTF-8", so a plain "application/json" body returns
     * null, as do missing bodies and write errors.
     */
    private fun readRequestBody(request: Request): String? {
        val bodyCopy = Buffer()
        try {
            val requestBody = request.body() ?: return null
            val type = requestBody.contentType() ?: return null
            // only JSON bodies are read
            if (type != jsonMediaType) return null
            requestBody.writeTo(bodyCopy)
            return bodyCopy.readUtf8()
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        } finally {
            bodyCopy.close()
        }
    }

    private fun fillRequestResult(request: ApiRequest, message: String?, startTs: Long, endTs: Long) {
        val endTime = HelloLogCore.sdf.format(Date())
        request.setEnd(endTime)
        request.setDuration(endTs - startTs)
        request.setErrorMSg(message ?: "")
        // The state follows the stored message: a null or empty message gives "ok", and any other
        // text gives "failed".
        val state = if (request.getErrorMSg().isNullOrEmpty()) "ok" else "failed"
        request.setState(state)
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        if (!HelloLogConfigHelper.isRouteNetworkLogUploadInTime()) {
            return chain.proceed(chain.request())
        }

        val request = chain.request()
        val requestBody = readRequestBody(request)
        if (TextUtils.isEmpty(requestBody)) {
            return chain.proceed(request)
        }

        var action: String? = null
        // Invalid JSON or a missing "action" key throws JSONException, which is caught and leaves
        // action null, so the request proceeds unrecorded. Non-string values are ignored as well.
        try {
            val jsonObj = JSONObject(requestBody)
            val temp = jsonObj["action"]
            if (temp is String) {
                action = temp
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        if (TextUtils.isEmpty(action)) {
            return chain.proceed(request)
        }

        val startTime = System.currentTimeMillis()
        return try {
            chain.proceed(request)
        } catch (e: Exception) {
            val message = e.message
            val networkType = NetworkUtil.getNetworkType(context)
            // Nothing is recorded while offline. If LifeCycleHelper has no pending ApiRequest, the
            // exception is simply rethrown.
            if (networkType != "disconnect") {
                val apiRequest = LifeCycleHelper.getApiRequest()
                if (apiRequest != null) {
                    apiRequest.setAction(action ?: "")
                    val startTimeStr = HelloLogCore.sdf.format(Date(startTime))
                    apiRequest.setStart(startTimeStr)
                    apiRequest.setNetwork(networkType)
                    apiRequest.setBody(requestBody ?: "")
                    fillRequestResult(apiRequest, message, startTime, System.currentTimeMillis())
                    LifeCycleHelper.flushApiRequest()
                }
            }
            throw e
        }
    }
}
