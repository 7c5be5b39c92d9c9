/*
 * Fires configured HTTP pre-requests for a web page and keeps their responses in memory, keyed by
 * request URL. runPreRequests reads the page URL and a JSON list of PreRequestModel from a Bundle.
 * buildRequest turns each model into an OkHttp request, filling body fields marked __native__ from
 * the app and fields marked __url__ from the page URL's query string. Each call is enqueued
 * asynchronously, and onResponse stores status, text, headers and message in cache, which
 * handleRequest reads by URI string. TrackUtils records stage "1" before sending, "3" on failure
 * and "2" after caching.
 */
package com.cytavel.h5offline.prerequest

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.webkit.WebResourceResponse
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import com.cytavel.bundlelibrary.phWeb.util.resolveNativeValue
import com.cytavel.h5offline.HBOffline
import com.cytavel.h5offline.core.remote.service.PreRequestModel
import com.cytavel.h5offline.track.TrackUtils
import com.cytavel.publicbundle.logger.Logger
import okhttp3.CacheControl
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

object PreRequestManager {
    /**
     * Bundle key under which runPreRequests expects the JSON array of pre-request configs.
     */
    const val PRE_REQUEST_CONFIG_KEY = "KEY_PRE_REQUEST_CONFIG"

    /**
     * Written from OkHttp callback threads and read by handleRequest, hence a concurrent map; keys
     * are call.request().url().toString() of the finished request.
     */
    var cache: ConcurrentHashMap<String, JSONObject> = ConcurrentHashMap()

    private const val defaultConfigJson =
        "[\n    {\n        \"guid\": \"b98c351d-5795-4098-b8d6-51b614be0580\",\n        \"configGuid\": \"0ef3c2af-77ad-45d6-b4f5-0a32492e9110\",\n        \"url\": \"https:\\/\\/prerequest-api.example\\/api?hitch.station.passenger.conf\",\n        \"method\": \"POST\",\n        \"header\": \"[{\\\"key\\\":\\\"Accept\\\",\\\"value\\\":\\\"application\\/json,text\\/plain,*\\/*\\\"},{\\\"key\\\":\\\"Content-Type\\\",\\\"value\\\":\\\"application\\/json;charset=utf-8\\\"}]\",\n        \"body\": \"{\\\"version\\\":\\\"__native__\\/version\\\",\\\"from\\\":\\\"h5\\\",\\\"systemCode\\\":\\\"62\\\",\\\"platform\\\":63,\\\"action\\\":\\\"hitch.station.passenger.conf\\\",\\\"token\\\":\\\"__native__\\/token\\\",\\\"ticket\\\":\\\"__native__\\/ticket\\\"}\",\n        \"creatorUserName\": \"demo_user\",\n        \"updateUserName\": \"demo_user\",\n        \"createTime\": \"2021-04-18T19:51:27.676\",\n        \"updateTime\": \"2021-04-18T19:53:22.263\"\n    }\n]"

    /**
     * 处理请求：读取已缓存的预请求结果，目前总是返回null
     */
    @JvmStatic
    @Throws(JSONException::class)
    fun handleRequest(uri: Uri?, jsonStr: String?): WebResourceResponse? {
        // Looks up by uri.toString() to match the key written in onResponse; a null uri becomes
        // the string "null", so it finds nothing unless that key exists.
        if (cache.containsKey(uri.toString())) {
            cache[uri.toString()]?.run {
                // getString throws JSONException for a missing key; when the response body was
                // null, put(null) in onResponse leaves responseText absent, and the exception
                // propagates as declared by @Throws.
                val statusCode = getString("statusCode")
                val responseText = getString("responseText")
                val message = getString("message")
            }
        }

        Logger.debug("H5Offline", "handleRequest return null. uri=$uri")
        return null
    }

    private fun extractQueryParam(url: String, key: String): String {
        val appStartIndex = url.indexOf("?") + 1
        val params = url.substring(appStartIndex)
        val paramsList = params.split("&")
        paramsList.forEach { param ->
            if (param.startsWith("$key=")) {
                val value = param.replace("$key=", "")
                return value
            }
        }
        return ""
    }


    private fun buildRequest(preRequestModel: PreRequestModel?, context: Context?, url: String): Request {
        Logger.debug("H5Offline", "buildRequest")
        // The model's body must be a JSON object string; otherwise the JSONObject constructor
        // throws.
        val params = JSONObject(preRequestModel?.body)
        val postJson = JSONObject()
        params.keys().forEach {
            // __native__ values are resolved through resolveNativeValue; the field is dropped when
            // context is null or the value is not reported as native.
            if (params.getString(it).contains("__native__")) {
                if (context != null) {
                    val (value, isNative) = resolveNativeValue(context, params.getString(it))
                    if (isNative)
                        postJson.putOpt(it, value)
                }
            } else if (params.getString(it).contains("__url__")) {
                // __url__/a
                val param = params.getString(it)
                // Splitting "__url__/a" on "/" gives ["__url__", "a"], so paramsList[1] names the
                // page-URL query parameter whose value is copied in.
                val paramsList = param.split("/")
                if (param.contains("/") or (paramsList.size == 2)) {
                    val value = extractQueryParam(url, paramsList[1])
                    postJson.putOpt(it, value)
                }
            } else {
                // Other values are copied as-is, keeping their JSON type, so numbers stay numbers.
                postJson.putOpt(it, params[it])
            }
        }
        // Removes every backslash from the serialized body, including the "\/" escapes org.json
        // writes for slashes.
        val newBody = postJson.toString().replace("\\", "")
        Logger.debug("H5Offline", "newBody =$newBody")

        // A missing url falls back to "" and a missing method to POST; the body is always sent
        // with the application/json media type.
        val request = Request.Builder()
            .url(preRequestModel?.url ?: "")
            .method(preRequestModel?.method ?: "POST", FormBody.create(MediaType.parse("application/json"), newBody))

        val headArray = JSONArray(preRequestModel?.header)
        headArray.let {
            for (i in 0..headArray.length()) {
                // optJSONObject returns null for an index past the end or a non-object entry, and
                // continue skips it.
                val item = headArray.optJSONObject(i) ?: continue
                request.addHeader(item.optString("key"), item.optString("value"))
            }
        }
        // Sends Cache-Control max-age=30 on the request.
        val cacheControl = CacheControl.Builder().maxAge(30, TimeUnit.SECONDS).build()
        request.cacheControl(cacheControl)
        return request.build()
    }

    @JvmStatic
    fun runPreRequests(bundle: Bundle?, context: Context?) {
        if (bundle == null) return
        val url = bundle.getString("url", "")

        val preRequestConfigs =
            GsonUtils.fromJson<List<PreRequestModel>>(bundle.getString(PRE_REQUEST_CONFIG_KEY, ""), object : TypeToken<List<PreRequestModel>>() {}.type)
                ?: return
        Logger.debug("H5Offline", "originUrl=" + url + " preRequestConfigs=" + preRequestConfigs)
        preRequestConfigs.forEach {
            val request = buildRequest(it, context, url)
            Logger.debug("H5Offline", "request=" + GsonUtils.toJson(request) + " ")
            // Stage "1" is tracked before the call is enqueued.
            TrackUtils.trackPreRequest(
                url,
                request.url().toString(),
                "1"
            )
            HBOffline.getOkHttpClient().newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    Logger.e("H5Offline", "onFailure e=$e")
                    try {
                        // Tracking errors are swallowed so the callback does not throw.
                        TrackUtils.trackPreRequest(
                            url,
                            call.request().url().toString(),
                            "3"
                        )
                    } catch (ignored: Exception) {
                    }
                }

                override fun onResponse(call: Call, response: Response) {
                    // Here it is the PreRequestModel from the outer forEach; the inner lambdas
                    // below shadow it with header names and values. Responses for models without a
                    // url are not cached.
                    if (it.url != null) {
                        val originUrl = url
                        val requestUrl = call.request().url().toString()
                        val statusCode = response.code().toString()
                        val message = response.message()
                        val responseText = response.body()?.string()
                        val responseHeaders = HashMap<String, String>()
                        // Repeated header values are joined with no separator: two values "a=1"
                        // and "b=2" become "a=1b=2".
                        response.headers().names().forEach {
                            var value=""
                            response.headers(it).forEach {
                                value+=it
                            }
                            responseHeaders.put(it, value )
                        }
                        Logger.debug("H5Offline", "onResponse headers=" + GsonUtils.toJson(responseHeaders))
                        // responseHeaders is stored as a JSON string rather than a nested object.
                        val cacheJson =
                            JSONObject().put("statusCode", statusCode).put("responseText", responseText).put("responseHeaders", GsonUtils.toJson(responseHeaders)).put("message", message)
                        // A later response for the same URL replaces the earlier entry.
                        cache[requestUrl] = cacheJson
                        Logger.debug("H5Offline", "onResponse cache. key=" + requestUrl + " value=" + cacheJson)
                        try {
                            TrackUtils.trackPreRequest(
                                originUrl,
                                call.request().url().toString(),
                                "2"
                            )
                        } catch (ignored: Exception) {
                        }
                    }
                }
            })
        }
    }
}
