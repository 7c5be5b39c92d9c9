/*
 * Sends a verification request as a JSON POST and turns the reply into a HiAuthProcessResp,
 * returning null instead of throwing on network or parse failure. process sets the action field to
 * bio.auth.process on the caller's JSON, picks the endpoint through getBaseUrl, and suspends until
 * OkHttp's asynchronous callback resumes it. Cancelling the coroutine cancels the HTTP call.
 * buildAuthJson separately merges a transaction id and extra info into a base JSON string.
 */
package com.cytavel.facebundle.custom.api

import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.cytavel.facebundle.model.HiAuthProcessResp
import com.cytavel.facebundle.model.api.AuthProcessExtInfo
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.IOException
import kotlin.coroutines.resume

class OriginalProcessApi {

    suspend fun process(envTag: String?, json: String?): HiAuthProcessResp? {
        return try {
            // Malformed json throws here and is caught by the outer catch, so process returns null
            // without any request being sent.
            val reqJson = JSON.parseObject(json)
            reqJson["action"] = "bio.auth.process"
            val jsonReq = reqJson.toJSONString()

            // Anything thrown inside this block before enqueue, such as a bad URL, also reaches
            // the outer catch and yields null.
            suspendCancellableCoroutine<HiAuthProcessResp?> { continuation ->
                val client = OkHttpClient()
                val type = MediaType.parse("application/json; charset=utf-8")
                val url = getBaseUrl(envTag)
                Log.i("xxxx,", "platformUrl is $url")
                val body = RequestBody.create(type, jsonReq)

                val request: Request = Request.Builder()
                    .header("connection", "keep-alive")
                    .header("Content-Type", "application/json")
                    .header("Content-Encoding", "gzip")
                    .header("Is-Content-Encoded", "true")
                    .header("Accept-Charset", "utf-8")
                    .url(url)
                    .post(body)
                    .build()
                val call = client.newCall(request)
                // This is registered before enqueue, so a cancellation at any later point aborts
                // the network request.
                continuation.invokeOnCancellation { call.cancel() }
                call.enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        Log.i("xxxx,", "e 23 is ${e.message}")
                        // A network failure becomes a null result, not an exception. If the
                        // coroutine was already cancelled, this resume is ignored.
                        continuation.resume(null)
                    }

                    override fun onResponse(call: Call, response: Response) {
                        // The body can be read only once. A missing body gives null, and Gson then
                        // returns null, so the caller gets null.
                        val responseJson = response.body()?.string()
                        Log.i("xxxx,", "responseJson is ${responseJson}")
                        try {

                            val processResp =
                                Gson().fromJson(
                                    responseJson, HiAuthProcessResp::class.java
                                )
                            continuation.resume(processResp)
                        } catch (e: Throwable) {
                            Log.i("xxxx,", "79 e is ${e.message}")
                            continuation.resume(null)
                        }
                    }
                })
            }
        } catch (e: Throwable) {
            // Cancellation is rethrown so the caller stops as structured concurrency requires.
            // Swallowing it would return null from a cancelled coroutine.
            if (e is CancellationException) throw e
            Log.i("xxxx,", "e 34 is ${e.message}")
            null
        }
    }

    fun getBaseUrl(envTag: String?): String {
        Log.i("xxxx,", "138 envTag is $envTag")
        if (!envTag.isNullOrEmpty()) {
            val basePlatformUrl = when (envTag) {
                "dev" -> buildBaseUrl("newdev-api.service.example")
                "fat" -> buildBaseUrl("fat-api.service-cn.example")
                "uat" -> buildBaseUrl("uat-api.service-cn.example")
                "pre" -> buildBaseUrl("pre-api.service-cn.example")
                "pro" -> buildBaseUrl("api.service.example")
                else -> buildBaseUrl("api.service.example")
            }
            return basePlatformUrl
        } else {
            return buildBaseUrl("api.service.example")
        }
    }

    private fun buildBaseUrl(host: String): String {
        return "https://${host}/api"
    }

    /**
     * Parses baseNetJson and adds transactionId and extInfo, then serializes. A malformed
     * baseNetJson throws to the caller, because this method has no catch.
     */
    fun buildAuthJson(
        transactionId: String?,
        baseNetJson: String?,
        extInfo: AuthProcessExtInfo,
    ): String {
        val map = JSON.parseObject(baseNetJson)
        map["transactionId"] = transactionId

        val extInfoJson = JSONObject()
        extInfoJson["videoStr"] = extInfo.videoStr
        extInfoJson["userEncryptAESKey"] = extInfo.userEncryptAESKey
        map["extInfo"] = extInfo
        return map.toJSONString()
    }
}
