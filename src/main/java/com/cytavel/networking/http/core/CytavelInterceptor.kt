/*
 * Adds headers, a destination URL and local short-circuits to OkHttp requests whose body is a
 * RequestBodyProxy, and passes every other request through untouched. A request gets a user agent
 * if one has been loaded, its action and start time, an optional debug mark and fingerprint token,
 * and a systemCode header. A login-required call with no token is answered locally, without
 * network. Otherwise the request is sent, the response body is read into a string and rebuilt, and
 * the result is stored in the thread-local lastResponse. The user agent loads in the background
 * only after the privacy flag is set, so early requests go out without it.
 */
package com.cytavel.networking.http.core

import android.content.Context
import android.text.TextUtils
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.devicefingerprint.ServerFingerprint
import com.cytavel.networking.utils.JsonFactory
import com.cytavel.networking.utils.UserAgentUtils
import java.io.IOException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody

/**
 * 拦截器拦截请求并分发到不同的Provider
 */
class CytavelInterceptor constructor(private val debug: Boolean) : Interceptor {

    /**
     * The init below runs when the class is first loaded and reads FetchProxy.context, so that
     * context must already be usable then.
     */
    companion object {

        // The last response this interceptor handed back on this thread: Retrofit parses it on the
        // same thread, and SignConverter reads its headers and passes it to the call listeners.
        internal val lastResponse = ThreadLocal<Response>()

        // user agent
        private var userAgent: String? = null

        // 加载ua
        // 加载ua不能阻塞请求队列
        // 如果请求和加载并发，请求最差情况，有部分请求因为ua拼装延迟，ua为null
        private fun loadUserAgent() {
            // The load runs on GlobalScope so it never blocks the request thread; requests made
            // before it finishes get no User-Agent header.
            GlobalScope.launch {
                try {
                    val ua = UserAgentUtils.getUserAgent(FetchProxy.context)
                    // An empty result leaves userAgent null, so the next request starts another
                    // load.
                    if (!TextUtils.isEmpty(ua)) {
                        userAgent = ua
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }

        // 隐私政策协议
        private fun isPrivacyAgreed(): Boolean {
            val preferences = FetchProxy.context.getSharedPreferences(
                "sp_hello_bike_app",
                Context.MODE_PRIVATE
            )
            // Defaults to false, so no user agent is loaded until the flag has been stored.
            return preferences.getBoolean("sp_is_user_agree_privacy", false)
        }

        init {
            // 有ua再去拼装，否则走header
            if (TextUtils.isEmpty(userAgent)) {
                // 至少loadUserAgent不能影响请求队列在保证无脏数据的前提下不阻塞
                if (isPrivacyAgreed()) {
                    loadUserAgent()
                }
            }
        }

    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = StringBuilder("new Network http")

        val this_start_timestamp = System.currentTimeMillis()
        val request = chain.request()
        // Requests without a body, or with any other body type, skip all the steps below and do
        // not update lastResponse.
        val requestBody = request.body() ?: return chain.proceed(request)
        if (requestBody !is RequestBodyProxy) {
            return chain.proceed(request)
        }
        val newBuilder = request.newBuilder()

        // 1. 自定义相关header
        if (!userAgent.isNullOrEmpty()) {
            // 使用初始化时拼装的ua
            newBuilder.header("User-Agent", userAgent!!)
        } else {
            // Every request made while userAgent is still empty starts its own load, so several
            // loads can run at once.
            if (isPrivacyAgreed()) {
                loadUserAgent()
            }
        }
        // The same action and start-time headers are copied onto the response later, because the
        // server's response does not carry them.
        newBuilder.header("inner_action", "${requestBody.action}")
        newBuilder.header("inner_start_time", "$this_start_timestamp")
        if (Config.debugFlag == true) {
            newBuilder.header("inner_app_debug_mark", "1")
        }

        // 2. 自定义网关鉴权相关header
        ServerFingerprint.getToken()?.let {
            newBuilder.header("hello_token", it)
        }

        // 3. 检查需要登录相关接口是否本地已经判断token无效，如果无效直接中断请求
        if (requestBody.needLogin) {
            val needLoginCallback = requestBody.needLogin
            // 如果需要检测登录
            if (needLoginCallback && requestBody.token.isNullOrEmpty()) {
                // 将需要登录的token本地判断无效信息作为响应返回
                builder.append("action -> " + requestBody.action + " response -> 本地判断token无效或null token -> " + requestBody.token)
                HiLogger.warn("NetClient", builder.toString())
                // The response is built locally with code 200, so it is parsed like a normal
                // server reply; inner_call marks it as local, and no call listener is notified.
                return Response.Builder()
                    .protocol(Protocol.HTTP_1_1)
                    .header("inner_action", "${requestBody.action}")
                    .header("inner_start_time", "$this_start_timestamp")
                    .header("inner_call", "true")
                    .body(
                        ResponseBody.create(
                            mediaType,
                            JsonFactory.getInstance().toJson(
                                HiResponse<Any>(
                                    -10003,
                                    "登录失效",
                                    null
                                )
                            )
                        )
                    )
                    .request(request)
                    .message("登录失效")
                    .code(200)
                    .build().also { lastResponse.set(it) }
            }
        }
        // 4. 选择、覆盖systemCode
        if (requestBody.systemCode != null) {
            // Only whether systemCode is present matters; the header value always comes from the
            // config.
            newBuilder.header("systemCode", FetchProxy.config.platformCode)
        }
        // 4. 真正走要走的请求的地方，走到这个节点针对需要自定义的信息做最终调整
        newBuilder.post(requestBody)

        // 5. 处理domain
        val requestUrl = request.url().toString()
        // An empty URL or the placeholder base is replaced with the provider's URL; if that fails,
        // the failure is traced and surfaces as an IOException for the call.
        if (requestUrl.isEmpty() || "http://base/" == request.url().toString()) {
            try {
                newBuilder.url(requestBody.provider.url())
            } catch (e: Throwable) {
                FetchProxy.config.traceListener?.trace(
                    TraceListener.errorLevel,
                    "CytavelInterceptor, networkprovider url is illegal: ${requestBody.provider.url()}"
                )
                throw IOException(e)
            }
        }
        val newRequest = newBuilder.build()

        var response: Response
        try {
            // 6.发送请求
            builder.append("url -> " + newRequest.url() + " request -> " + requestBody.value + " \r\n")
            // Because proceed runs inside the try block, network failures reach the catch below
            // and the call listeners.
            response = chain.proceed(newRequest).newBuilder().header(
                    "inner_action",
                    "${requestBody.action}"
                )
                .header("inner_start_time", "$this_start_timestamp").build()

        // 7. 处理响应
            val content = response.body()?.string()
            builder.append("response code -> " + response.code() + " response -> " + content)
            response = response.newBuilder()
                .body(ResponseBody.create(mediaType, content ?: "")).build()


        } catch (t: Throwable) {
            // This also catches failures while reading the body, not only failures while sending.
            builder.append("response -> exception $t, cause -> ${t.cause} , message -> ${t.message}")
            // 在这里可以覆写Provider内的方法来细化
            requestBody.provider.onUrlTestFailed(newRequest.url().toString())
            for (callListener in FetchProxy.callListeners) {
                // Null entries in the listener list are skipped.
                callListener ?: continue
                callListener.onException(
                    request = newRequest,
                    response = null,
                    providerUrl = requestBody.provider.url(),
                    apiValue = requestBody.action,
                    cost = System.currentTimeMillis() - this_start_timestamp,
                    exception = t
                )
            }
            // Non-IO throwables are wrapped, so the caller of the chain only ever sees an
            // IOException.
            if (t is IOException) {
                throw t
            } else {
                throw IOException(t)
            }
        } finally {
            // Runs on both paths, so each handled request logs one line: request plus response, or
            // request plus exception.
            HiLogger.info("NetClient,CytavelInterceptor", builder.toString())
        }
        lastResponse.set(response)
        return response
    }
}
