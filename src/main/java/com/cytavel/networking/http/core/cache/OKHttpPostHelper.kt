/*
 * Turns a request into the URL used as its cache key. For bodies wrapped in RequestBodyProxy, the
 * action goes into the URL user name and selected JSON body fields become query parameters;
 * requests with other bodies keep their own URL. The companion holds a replaceable requestBuilder,
 * which the cache interceptor uses when it is set, falling back to defaultBuilder otherwise.
 */
package com.cytavel.networking.http.core.cache

import com.cytavel.networking.http.core.RequestBodyProxy
import okhttp3.HttpUrl
import okhttp3.Request
import org.json.JSONObject
import java.util.regex.Pattern

class OKHttpPostHelper {


    interface RequestBuilder {
        fun buildUrl(request: Request): HttpUrl
    }
    class CytaVelDefaultRequestBuilder : RequestBuilder {

        /**
         * Unless a CacheKey tag's ignore is set, adCode, version, cityCode and token are added,
         * and optString gives absent keys an empty value. keys names more fields, and for each
         * regexs pattern every match inside each body key becomes a parameter; for example, city.*
         * on cityName adds cityName with its value. Non-JSON bodies or bad patterns stop the
         * adding, but parameters already added stay.
         */
        private fun addQueryParams(builder: HttpUrl.Builder, request: Request) {
            try {
                val reqBody = request.body() as RequestBodyProxy
                val cacheKey = request.tag(CacheKey::class.java)
                if (cacheKey != null && cacheKey.ignore()) {
                    return
                }
                val jsonObj = JSONObject((reqBody as RequestBodyProxy).value)
                var q = jsonObj.optString("adCode")
                if (q != null) {
                    builder.addQueryParameter("adCode", q)
                }
                q = jsonObj.optString("version")
                if (q != null) {
                    builder.addQueryParameter("version", q)
                }
                q = jsonObj.optString("cityCode")
                if (q != null) {
                    builder.addQueryParameter("cityCode", q)
                }
                q = jsonObj.optString("token")
                if (q != null) {
                    builder.addQueryParameter("token", q)
                }
                if (cacheKey != null) {
                    val keys = cacheKey.keys()
                    if (keys != null) {
                        for (key in keys) {
                            val value = jsonObj.optString(key)
                            if (value != null) {
                                builder.addQueryParameter(key, value)
                            }
                        }
                    }
                }
                if (cacheKey != null) {
                    val regexs = cacheKey.regexs()
                    if (regexs != null) {
                        for (i in regexs.indices) {
                            val p = Pattern.compile(regexs[i])
                            val it: Iterator<Any> = jsonObj.keys()
                            while (it.hasNext()) {
                                val m = p.matcher(
                                    (it.next() as String)
                                )
                                while (m.find()) {
                                    val key: String = m.group()
                                    builder.addQueryParameter(key, jsonObj.optString(key))
                                }
                            }
                        }
                    }
                }
            } catch (ignore: Exception) {
                ignore.printStackTrace()
            }
        }

        override fun buildUrl(request: Request): HttpUrl {
            val body = request.body()
            var url: HttpUrl
            if (body is RequestBodyProxy) {
                val builder = request.url().newBuilder()
                // The action becomes the URL user name, so equal URLs with different actions get
                // distinct cache keys.
                builder.username("" + (body as RequestBodyProxy).action)
                addQueryParams(builder, request)
                url = builder.build()
            } else url = request.url()
            return url
        }
    }

    companion object {
        @JvmStatic
        val defaultBuilder = CytaVelDefaultRequestBuilder()
        @JvmStatic
        var requestBuilder: RequestBuilder? = null
    }

}
