/*
 * Provides an OkHttp interceptor that logs each request and its response, including timing and
 * headers. Bodies are logged only when the content subtype looks like text (json, xml, plain or
 * html); JSON bodies are pretty-printed through formatBody. A readable response body is consumed
 * while it is logged, so the interceptor hands on a rebuilt response that carries the formatted
 * text. Logging is skipped entirely while BaseConfig.loggingEnabled is true.
 */
package com.cytavel.advflowbundle.http

import com.cytavel.advflowbundle.utils.log

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class HttpLoggingIntercept
{
    // Falls back to a newline when the system property is missing.
    private val lineSeparator: String =
        System.getProperty("line.separator") ?: "\n"
    // These two values fill the last two %s slots of the format strings used for unreadable
    // bodies.
    private val requestPlaceholders = arrayOf(lineSeparator, "Omitted request body")
    private val responsePlaceholders = arrayOf(lineSeparator, "Omitted response body")


    private fun formatBody(body: String?): String
    {
        // Null and empty bodies both log as an empty string.
        if (body.isNullOrEmpty()) return ""
        return try
        {
            when
            {
                // Re-serialises with a four-space indent; text that starts like JSON but does not
                // parse is returned unchanged by the catch below.
                body.startsWith("{") -> JSONObject(body).toString(4)
                body.startsWith("[") -> JSONArray(body).toString(4)
                else -> body
            }
        }
        catch (e: JSONException)
        {
            body
        }
    }

    private fun requestBodyToString(request: Request): String
    {
        return try
        {
            val copy = request.newBuilder().build()
            val buffer = okio.Buffer()
            // A request without a body yields an empty string instead of being written.
            copy.body()?.writeTo(buffer) ?: return ""
            formatBody(buffer.readUtf8())
        }
        catch (e: IOException)
        {
            "{\"err\": \"" + e.message + "\"}"
        }
    }

    /**
     * Logs requests and responses that come through the interceptor, unless
     * [BaseConfig.loggingEnabled] is set.
     *
     * @param chain The chain of the interception (could be more than one interceptors).
     * @return A [Response] object from the request.
     * @throws IOException Could throw an exception due to connection problems.
     */
    @Throws(IOException::class)
    private fun logAndProceed(chain: Interceptor.Chain): Response
    {
        val request = chain.request()

        // The check is inverted relative to the flag's name: true disables logging.
        if (BaseConfig.loggingEnabled)
        {
            // While the flag is set, requests pass through without logging
            return chain.proceed(request)
        }

        // Despite the name, this is in nanoseconds; the difference is divided by 1_000_000.0
        // below, so 2,500,000 ns logs as 2.5ms.
        val requestStartMillis = System.nanoTime()
        val requestBody = request.body()
        // Matches by substring, so a subtype such as "vnd.api+json" also counts as readable; a
        // missing body or content type counts as unreadable.
        val isRequestRedable = requestBody?.contentType()?.subtype()?.let {
            it.contains("json") || it.contains("xml") || it.contains("plain") || it.contains(
                "html"
            )
        } ?: false
        val requestMessage = if (isRequestRedable)
        {
            String.format(
                "Sending request %s on %s%n%s%s",
                request.url(),
                chain.connection(),
                request.headers(),
                requestBodyToString(request)
            )
        }
        else
        {
            String.format(
                "Sending request %s on %s%n%s%s%s",
                request.url(),
                chain.connection(),
                request.headers(),
                *requestPlaceholders
            )
        }

        // If proceed throws, nothing is logged, because the request message is only logged once a
        // response arrives.
        val response = chain.proceed(request)
        val requestEndMillis = System.nanoTime()
        val headers = response.headers().toString()
        val body = response.body()
        val responseType = response.body()?.contentType()
        val isResponseRedable = responseType?.subtype()?.let {
            it.contains("json") || it.contains("xml") || it.contains("plain") || it.contains(
                "html"
            )
        } ?: false

        if (isResponseRedable)
        {
            // string() consumes the body stream, which is why a replacement body has to be built
            // below.
            val bodyString = formatBody(body?.string())
            log(requestMessage)
            val responseMessage =
                String.format(
                    "Received response for %s in %.1fms%n%s%s",
                    response.request().url(), (requestEndMillis - requestStartMillis) / 1_000_000.0,
                    headers, bodyString
                )
            log(responseMessage)
            // Downstream code receives the formatted text, not the bytes that came over the wire.
            val responseBody = ResponseBody.create(responseType, bodyString)
            return response.newBuilder().body(responseBody).build()
        }
        else
        {
            log(requestMessage)
            val responseMessage =
                String.format(
                    "Received response for %s in %.1fms%n%s%s%s",
                    response.request().url(), (requestEndMillis - requestStartMillis) / 1_000_000.0,
                    headers, *responsePlaceholders
                )

            log(responseMessage)
            return response
        }
    }

    // Wraps logAndProceed so the instance can be registered as an ordinary OkHttp interceptor.
    @Throws(IOException::class)
    fun interceptor(): Interceptor {
        return Interceptor { chain ->
            return@Interceptor logAndProceed(chain)
        }
    }
}
