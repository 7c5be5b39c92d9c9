/*
 * Serves cached responses for requests tagged with a Cache setting, and stores their bodies
 * encrypted in OkHttp's internal cache. intercept maps each tagged request to a GET cache key,
 * using OKHttpPostHelper for body-carrying methods, and lets CacheStrategy judge the stored entry.
 * A hit is decrypted and returned; otherwise the request goes to the network. Successful replies
 * without a max-age get one from the tag. Only JSON bodies with code 0 are encrypted and teed into
 * the cache by cacheWritingResponse, while the caller receives plaintext. networkCache is the only
 * shared state, and when it is null every cache step is skipped.
 */
package com.cytavel.networking.http.core.cache

import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.library.encrypt.RequestCrypto
import com.cytavel.networking.http.core.mediaType
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.internal.Internal
import okhttp3.internal.Util
import okhttp3.internal.cache.CacheRequest
import okhttp3.internal.cache.CacheStrategy
import okhttp3.internal.cache.InternalCache
import okhttp3.internal.http.HttpHeaders
import okhttp3.internal.http.HttpMethod
import okhttp3.internal.http.RealResponseBody
import okio.Buffer
import okio.buffer
import okio.Source
import okio.Timeout
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * requestCrypto must reverse its own output, since entries are written with encrypt and read back
 * with decrypt.
 */
class CytaVelCacheInterceptor(
    okCache: okhttp3.Cache,
    private val requestCrypto: RequestCrypto
) : Interceptor {

    /**
     * Null when reflection fails; then nothing is looked up or stored, and tagged requests go to
     * the network, or get a 504 when cacheOnly.
     */
    private var networkCache: InternalCache? = extractInternalCache(okCache)

    /**
     * The lookup and storage key is always cacheRequestCopy, while the network call uses the
     * untouched request, so a POST keeps its body but is stored under its derived GET URL.
     */
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var sb = StringBuilder(" Network cache http").append("\n")
        val cacheAttachStart = System.currentTimeMillis()
        var request = chain.request()
        // 拿到缓存设置
        val cacheRequest = request.tag(Cache::class.java)
            ?: // 无缓存直接请求
            return chain.proceed(request)
        // OKHttp 的 internal 方法, 缓存请求一定是 GET 才缓存
        var cacheRequestCopy = request
        // invalidatesCache is true for POST, PUT, PATCH, DELETE and MOVE; the OkHttp cache keeps
        // only GET entries keyed by URL, so these become a GET whose URL encodes the body.
        if (HttpMethod.invalidatesCache(request.method())) {
            cacheRequestCopy = toGetRequest(request)
        }
        // 这里拿到对应的缓存
        var cacheCandidate = networkCache?.get(cacheRequestCopy)
        // Reference time CacheStrategy uses to compare the candidate's age with its max-age.
        val now = System.currentTimeMillis()
        // 解析缓存策略 判断请求或缓存是否有效
        val strategy =
            CacheStrategy.Factory(now, cacheRequestCopy, cacheCandidate).get()
        // 请求节点, 不为 Null 表示需要请求网络
        val networkRequest: Request? =
            if (cacheRequest.cacheOnly()) null else strategy.networkRequest
        // 缓存节点, 不为 Null 表示有缓存
        var cacheResponse: Response?
        cacheResponse = strategy.cacheResponse
        networkCache?.trackResponse(strategy)
        // 缓存不合法, 关闭缓存
        if (cacheCandidate != null && cacheResponse == null) {
            // CacheStrategy rejected the candidate, for example as stale, so its snapshot body is
            // released here.
            Util.closeQuietly(cacheCandidate.body())
        }
        if (cacheResponse != null) {
            // 缓存解密
            val rspStr = cacheResponse.body()?.string() ?: ""
            val builder = cacheResponse.newBuilder()
            // Stored bodies are encrypted, so the cached source is read fully and replaced by its
            // decrypted text.
            builder.body(ResponseBody.create(mediaType, requestCrypto.decrypt(rspStr)))
            builder.addHeader("cacheResponse", "true")
            cacheResponse = builder.build()

            sb =
                sb.append("attach cache use time:${System.currentTimeMillis() - cacheAttachStart}")
            // Kotlin groups this as (networkRequest == null && cacheOnly) || !mustInvalidate, so a
            // usable entry returns at once unless mustInvalidate is set; then the network is still
            // asked and the decrypted copy is kept for a 304.
            if (networkRequest == null && cacheRequest.cacheOnly() || !cacheRequest.mustInvalidate()) {
                // 如果有缓存 直接返回
                HiLogger.log("NetClient", sb.toString())
                return cacheResponse
            }
        }
        // 如果不可用的请求 返回 504
        if (networkRequest == null && cacheResponse == null && cacheRequest.cacheOnly()) {
            // Reached only for cacheOnly with no usable entry, mirroring OkHttp's only-if-cached
            // failure.
            return Response.Builder()
                .request(chain.request())
                .protocol(Protocol.HTTP_1_1)
                .code(504)
                .message("Unsatisfiable Request (only-if-cached)")
                .body(Util.EMPTY_RESPONSE)
                .sentRequestAtMillis(-1L)
                .receivedResponseAtMillis(System.currentTimeMillis())
                .build()
        }
        var networkResponse: Response? = null
        try {
            // The original request is sent, not the GET copy, so the server receives its method
            // and body.
            var response = chain.proceed(request)
            networkResponse = response
            // maxAgeSeconds is -1 when no max-age is sent. Example: maxCacheTime 10 with
            // TimeUnit.MINUTES yields public,max-age=600. The request is swapped to the GET copy
            // so the stored entry matches the lookup key.
            if (response.isSuccessful && response.cacheControl().maxAgeSeconds() == -1) {
                response = response.newBuilder()
                    .removeHeader("Pragma")
                    .removeHeader("Cache-Control")
                    .request(cacheRequestCopy)
                    .header(
                        "Cache-Control",
                        "public,max-age=${cacheRequest.unit()
                            .toSeconds(cacheRequest.maxCacheTime())}"
                    )
                    .build()
                networkResponse = response
            }
        } finally {
            // Only true when proceed threw; the candidate body is released before the exception
            // propagates.
            if (networkResponse == null && cacheCandidate != null) {
                Util.closeQuietly(cacheCandidate.body())
            }
        }

        // 如果存在缓存, 且服务器返回 304 则使用缓存
        if (cacheResponse != null) {
            // A 304 confirms the cached entry: headers are merged, passed to update, and returned
            // with the decrypted cached body.
            if (networkResponse != null && networkResponse.code() == 304) {
                val response = cacheResponse.newBuilder()
                    .headers(
                        mergeHeaders(
                            cacheResponse.headers(),
                            networkResponse.headers()
                        )
                    )
                    .sentRequestAtMillis(networkResponse.sentRequestAtMillis())
                    .receivedResponseAtMillis(networkResponse.receivedResponseAtMillis())
                    .cacheResponse(stripBody(cacheResponse))
                    .networkResponse(stripBody(networkResponse))
                    .build()
                networkResponse.body()?.close()
                networkCache?.trackConditionalCacheHit()
                networkCache?.update(cacheResponse, response)
                return response
            } else {
                // Any other status supersedes the cached copy, so its body is closed.
                Util.closeQuietly(cacheResponse.body())
            }
        }
        if (networkResponse == null) {
            return Response.Builder()
                .request(chain.request())
                .protocol(Protocol.HTTP_1_1)
                .code(504)
                .message("Unsatisfiable Request (only-if-cached)")
                .body(Util.EMPTY_RESPONSE)
                .sentRequestAtMillis(-1L)
                .receivedResponseAtMillis(System.currentTimeMillis())
                .build()
        }
        // 生成缓存 Response
        val response = networkResponse.newBuilder()
            .request(cacheRequestCopy)
        if (cacheResponse != null) {
            response.cacheResponse(stripBody(cacheResponse))
        }
        response.networkResponse(stripBody(networkResponse))
        val built = response.build()
        // 记录 Response 缓存
        networkCache?.let {
            // 仅在可缓存 且 有数据可以返回时 才缓存
            if (HttpHeaders.hasBody(built)
                && (CacheStrategy.isCacheable(
                    built,
                    cacheRequestCopy
                ))
            ) {
                // 在把 Response 提交给缓存之前 先进行数据校验
                val cacheRequestOutput =
                    networkCache?.put(built)
                // peekBody copies the whole body into memory without consuming built's source, so
                // the plaintext serves both the code check and the returned response.
                val rspStr = built.peekBody(Long.MAX_VALUE).string()
                // Non-JSON bodies or a nonzero code abort the entry whose headers put already
                // wrote, and remove any older entry under the same key.
                if (isSuccessBody(rspStr)) {
                    // 进行数据加密
                    val encryptedBuilder = built.newBuilder()
                    // The cache receives encrypt(rspStr); cacheWritingResponse drains this body
                    // into the editor, so encryptCache comes back with a consumed body.
                    encryptedBuilder.body(
                        ResponseBody.create(
                            mediaType,
                            requestCrypto.encrypt(rspStr)
                        )
                    )
                    // 加密后的数据 write 给缓存 保证缓存加密
                    val encryptCache = cacheWritingResponse(
                        cacheRequestOutput,
                        encryptedBuilder.build()
                    )
                    // 返回给用户时替换回 Response 内容 保证不影响其余解析
                    val originRspBuilder = encryptCache.newBuilder()
                    // encryptCache's body has been read, so the plaintext is put back for callers
                    // to parse.
                    originRspBuilder.body(ResponseBody.create(mediaType, rspStr))
                    return originRspBuilder.build()
                } else {
                    // 数据校验失败就不缓存了
                    cacheRequestOutput?.abort()
                    networkCache?.remove(cacheRequestCopy)
                }
            }
            if (networkRequest != null && HttpMethod.invalidatesCache(networkRequest.method())) {
                try {
                    networkCache?.remove(networkRequest)
                } catch (_: IOException) {
                }
            }
        }
        HiLogger.log(
            "NetClient",
            sb.append("attach net work use time:${System.currentTimeMillis() - cacheAttachStart}")
                .toString()
        )
        return built
    }

    /**
     * Merges a stored response's headers with a 304's. Cached 1xx Warning headers are dropped, and
     * cached end-to-end headers are replaced when the network sends the same name. Content-Length,
     * Content-Encoding and Content-Type always stay from the cache. Example: cached Date A and
     * Content-Type json plus network Date B gives Content-Type json and Date B.
     */
    private fun mergeHeaders(cachedHeaders: Headers, networkHeaders: Headers): Headers {
        val result = Headers.Builder()
        var i = 0
        var size = cachedHeaders.size()
        while (i < size) {
            var fieldName = cachedHeaders.name(i)
            val value = cachedHeaders.value(i)
            if ("Warning".equals(fieldName, ignoreCase = true) && value.startsWith("1")) {
                i++
                continue
            }
            if (!isContentHeader(fieldName) && isEndToEndHeader(fieldName)
                && networkHeaders[fieldName] != null
            ) {
                i++
                continue
            }
            Internal.instance.addLenient(result, fieldName, value)
            i++
        }
        i = 0
        size = networkHeaders.size()
        while (i < size) {
            val fieldName = networkHeaders.name(i)
            if (!isContentHeader(fieldName) && isEndToEndHeader(fieldName)) {
                Internal.instance.addLenient(result, fieldName, networkHeaders.value(i))
            }
            i++
        }
        return result.build()
    }

    /**
     * Tees the body into the cache editor, copying each chunk read from the returned body to
     * request.body(). EOF commits the entry and a read error aborts it. The body is drained here,
     * so the returned response's body is already consumed. A null editor or editor body returns
     * the response unchanged.
     */
    @Throws(IOException::class)
    private fun cacheWritingResponse(request: CacheRequest?, response: Response): Response {
        // A null body is treated like a null cache request.
        if (request == null) return response
        val cacheBodyUnbuffered = request.body() ?: return response
        val source = response.body()!!.source()
        val cacheBody = cacheBodyUnbuffered.buffer()
        val cacheWritingSource = object : Source {
            // Set once the entry is committed or aborted, so neither happens twice.
            private var cacheRequestClosed = false
            /**
             * Prevent recursive attempts to close the cache stream.
             */
            fun isFinished(): Boolean = cacheRequestClosed

            fun setFinished(value: Boolean) {
                cacheRequestClosed = value
            }

            override fun close() {
                // Unless the cache write already ended, a close that fails the Util.discard check aborts
                // the entry so a partial body is not kept.
                if (!cacheRequestClosed && !Util.discard(
                        this,
                        100,
                        TimeUnit.MILLISECONDS
                    )
                ) {
                    cacheRequestClosed = true
                    request.abort()
                }
                source.close()
            }

            override fun read(sink: Buffer, byteCount: Long): Long {
                val bytesRead: Long = try {
                    source.read(sink, byteCount)
                } catch (e: IOException) {
                    if (!cacheRequestClosed) {
                        cacheRequestClosed = true
                        request.abort()
                    }
                    throw e
                }
                if (bytesRead == -1L) {
                    // Closing the cache sink at EOF commits the entry.
                    if (!cacheRequestClosed) {
                        cacheRequestClosed = true
                        cacheBody.close()
                    }
                    return -1
                }
                // New bytes are appended to the end of sink, so they start at sink.size -
                // bytesRead; for example, with 100 bytes held and 50 read, copying starts at
                // offset 100.
                sink.copyTo(cacheBody.buffer(), sink.size - bytesRead, bytesRead)
                cacheBody.emitCompleteSegments()
                return bytesRead
            }

            override fun timeout(): Timeout {
                return source.timeout()
            }
        }
        // The length is the encrypted body's, which ResponseBody.create from a string knows.
        val newResponse = response.newBuilder()
            .body(
                RealResponseBody(
                    response.header("Content-Type"),
                    response.body()?.contentLength() ?: 0,
                    cacheWritingSource.buffer()
                )
            )
            .build()
        // 读完响应体, 使其写入缓存
        newResponse.body()?.string()
        return newResponse
    }

    /**
     * A missing code field also passes, since optInt defaults to 0; text that is not a JSON object
     * gives false.
     */
    private fun isSuccessBody(body: String): Boolean {
        return try {
            JSONObject(body).optInt("code") == 0
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Keeps only the URL, taken from the registered builder or the default one; headers of the
     * original request are dropped.
     */
    private fun toGetRequest(request: Request): Request {
        val builder = Request.Builder()
        val requestBuilder =
            OKHttpPostHelper.requestBuilder ?: OKHttpPostHelper.defaultBuilder
        val url =
            requestBuilder.buildUrl(request)
        builder.url(url)
            .get()
        return builder.build()
    }

    /**
     * OkHttp rejects an attached cacheResponse or networkResponse that has a body, so both are
     * rebuilt without a body or nested networkResponse.
     */
    private fun stripBody(response: Response?): Response? {
        return if (response != null && response.body() != null) response.newBuilder()
            .body(null)
            .networkResponse(null)
            .build() else response
    }

    /**
     * Returns true if `fieldName` is an end-to-end HTTP header, but not one
     * that should be protected from being re-written during cache validation.
     */
    private fun isEndToEndHeader(fieldName: String): Boolean {
        return !("Connection".equals(fieldName, ignoreCase = true)
                || "Keep-Alive".equals(fieldName, ignoreCase = true)
                || "Proxy-Authenticate".equals(fieldName, ignoreCase = true)
                || "Proxy-Authorization".equals(fieldName, ignoreCase = true)
                || "TE".equals(fieldName, ignoreCase = true)
                || "Trailers".equals(fieldName, ignoreCase = true)
                || "Transfer-Encoding".equals(fieldName, ignoreCase = true)
                || "Upgrade".equals(fieldName, ignoreCase = true))
    }

    /**
     * Returns true if `fieldName` is a "Content-" specific field
     */
    private fun isContentHeader(fieldName: String): Boolean {
        return ("Content-Length".equals(fieldName, ignoreCase = true)
                || "Content-Encoding".equals(fieldName, ignoreCase = true)
                || "Content-Type".equals(fieldName, ignoreCase = true))
    }

    /**
     * Reads okhttp3.Cache's private internalCache field; a missing field, a wrong type or any
     * reflection error yields null, which disables caching.
     */
    private fun extractInternalCache(instance: okhttp3.Cache): InternalCache? {
        try {
            val declaredField = instance.javaClass.getDeclaredField("internalCache")
            declaredField.isAccessible = true
            val internalCache = declaredField[instance]
            if (internalCache is InternalCache) {
                return internalCache
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
