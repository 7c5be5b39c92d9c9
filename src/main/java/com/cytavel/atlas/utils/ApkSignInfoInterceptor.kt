/*
 * Interceptor that adds an APK signature hash to the JSON body of selected requests. On each call
 * it reads a JSON array of action entries from the hitch config module. When the body is a
 * RequestBodyProxy whose JSON lacks the hash and whose action is in that list, it rebuilds the
 * POST with the hash added. Otherwise the original request proceeds unchanged.
 */
package com.cytavel.atlas.utils

import android.content.Context
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.devicefingerprint.FakeAgainstU
import com.cytavel.networking.http.core.RequestBodyProxy
import com.cytavel.startup.TaskDispatcher
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject

class ApkSignInfoInterceptor(val context: Context) : Interceptor {

    /**
     * Kept once non-null, so a null config value is read again on the next request.
     */
    private var cachedApiList: String? = null


    private fun loadApiList(): String? {
        try {
            if (cachedApiList == null) {
                cachedApiList = ConfigCenterManager.getInstance().getModuleConfig("hitch")
                    .getString("security_apk_sign_api_list", null)
            }
        } catch (e: Exception) {
            // A config failure only skips hash attachment; the request still proceeds.
            return null
        }
        return cachedApiList
    }


    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val apiList = loadApiList()
        if (apiList == null || original.body() !is RequestBodyProxy) {
            return chain.proceed(original)
        }
        val proxy = original.body() as RequestBodyProxy
        val value = proxy.value
        // The proxy value must parse as a JSON object; a parse error is not caught here.
        val json = JSONObject(value)
        if (!json.has("apkSignHash")) {
            // On a match, json is modified in place, and the new proxy copies every other field
            // from the old one.
            if (attachApkSignHash(apiList, proxy, json)) {
                val requestBuilder = original.newBuilder()
                requestBuilder.post(
                    RequestBodyProxy(
                        proxy.provider,
                        proxy.token,
                        proxy.clientId,
                        proxy.ticket,
                        proxy.systemCode,
                        json.toString(),
                        proxy.action,
                        proxy.needLogin
                    )
                )
                return chain.proceed(requestBuilder.build())
            }
        }
        return chain.proceed(original)
    }

    /**
     * Returns true when any entry's action equals the proxy's action, even if no hash was
     * obtained. Malformed config or no match returns false. Example:
     * [{"action":"a"},{"action":"b"}] with action b matches at index 1.
     */
    private fun attachApkSignHash(
        apiList: String,
        proxy: RequestBodyProxy,
        jsonObject: JSONObject
    ): Boolean {
        try {
            val jsonArray = JSONArray(apiList)
            val size = jsonArray.length()
            if (size > 0) {
                var i = 0
                while (true) {
                    val item = jsonArray.getJSONObject(i)
                    if (item.optString("action") == proxy.action) {
                        val hash = FakeAgainstU.getApkSignHash(TaskDispatcher.getApplication() as Context)
                        if (hash != null) {
                            jsonObject.put("apkSignHash", hash)
                        }
                        return true
                    }
                    if (++i >= size) {
                        break
                    }
                }
            }
        } catch (e: Throwable) {
        }
        return false
    }
}
