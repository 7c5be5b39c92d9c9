/*
 * Fetches MP3 speech for a text by POSTing a form with the text, an access token from
 * VehicleMultiProcessUtils and the user GUID. On success the caller receives the open audio body
 * stream and must close it. Every other outcome reports a vehicle_tts_error and returns null. A
 * failed HTTP status, or a JSON err_no of 502 followed by a successful token refresh, retries once
 * through a recursive call.
 */
package com.cytavel.vehicle.tts

import java.io.InputStream
import okhttp3.FormBody
import okhttp3.Request
import org.json.JSONObject

/**
 * 百度语音合成
 */
internal object VehicleBaiduTTS : VehicleBaseNetworkTTS() {

    private const val BAIDU_TTS_URL = "https://tsn.baidu.com/text2audio"

    private const val MAX_RETRY_NUM = 1

    override fun ttsByNetwork(text: String, retryNum: Int, forceRefreshToken: Boolean): InputStream? {
        try {
            var token = VehicleMultiProcessUtils.baiduAccessToken(forceRefreshToken)
            // Both null and empty tokens are reported, but only null stops here; an empty token is
            // still sent.
            if (token.isNullOrEmpty()) {
                Ubt.ubt("vehicle_tts_error", Constants.TOKEN_FAIL)
            }
            if (token == null) {
                return null
            }

            val response = NetworkUtils.okHttpClient.newCall(
                Request.Builder()
                    .url(BAIDU_TTS_URL)
                    .post(FormBody.Builder()
                        .add("tex", text)
                        .add("tok", token)
                        .add("cuid", VehicleMultiProcessUtils.userGuid())
                        .add("ctp", "1")
                        .add("lan", "zh")
                        .add("aue", "3")
                        .add("vol", "9")
                        .build())
                    .build()
            ).execute()
            if (!response.isSuccessful) {
                val message = response.message() ?: ""
                Ubt.ubt("vehicle_tts_error", Constants.DOWNLOAD_TTS_AUDIO_FAIL, mapOf("code" to response.code().toString(), "msg" to message))
                response.close()
                // retryNum starts at 0 and MAX_RETRY_NUM is 1, so one retry runs, and that retry
                // passes forceRefreshToken as false.
                if (retryNum < MAX_RETRY_NUM) {
                    return ttsByNetwork(text, retryNum + 1)
                }
                return null
            }
            val contentType = response.header("Content-Type")
            if ("audio/mp3" == contentType) {
                return response.body()?.byteStream()
            }
            // A response that is neither MP3 nor JSON is reported with its body text and not
            // retried.
            if ("application/json" != contentType) {
                val message = response.body()?.string() ?: ""
                Ubt.ubt("vehicle_tts_error", Constants.DOWNLOAD_TTS_AUDIO_FAIL, mapOf("msg" to message))
                return null
            }
            // On the last attempt a JSON error body is neither parsed nor reported; the response
            // is only closed.
            if (retryNum < MAX_RETRY_NUM) {
                val body = response.body() ?: return null
                val json = try {
                    JSONObject(body.string())
                } catch (e: Exception) {
                    null
                }
                if (json != null) {
                    val code = json.optInt("err_no")
                    Ubt.ubt("vehicle_tts_error", Constants.DOWNLOAD_TTS_AUDIO_FAIL, mapOf("code" to code.toString()))
                    // Only err_no 502 with a successful refreshBaiduAccessToken leads to a retry,
                    // and that retry forces a fresh token. For example, err_no 500 is reported and
                    // the call returns null.
                    if (502 == code && VehicleMultiProcessUtils.refreshBaiduAccessToken()) {
                        return ttsByNetwork(text, retryNum + 1, true)
                    }
                }
            }
            response.close()
        } catch (e: Exception) {
            // Network and parsing exceptions are reported with their message, and the call returns
            // null.
            Ubt.ubt("vehicle_tts_error", Constants.DOWNLOAD_TTS_AUDIO_FAIL, mapOf("msg" to (e.message ?: "")))
        }
        return null
    }

    override fun support(): Boolean {
        return true
    }
}
