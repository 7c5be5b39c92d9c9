/*
 * Requests whose body is a RequestBodyProxy get its unchanged plain JSON string attached as a
 * String tag, so it stays readable even if the proxy's inner body is later replaced. When
 * proceeding fails, the failure is rethrown as the same network exception type with host and
 * action appended to the message. The original exception is kept as its cause.
 */
package com.cytavel.networking.http.core

import java.io.IOException
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.Interceptor
import okhttp3.Response

class PreCryptoInterceptor : Interceptor {

  // Tags proxied requests with their plain body and adds host and action to network error messages.
  override fun intercept(chain: Interceptor.Chain): Response {
    val originalRequest = chain.request()
    val requestBody = originalRequest.body()
    // Only the proxy carries value and action, so every other request, including one with no body,
    // is passed through and its errors are not rewritten.
    if (requestBody !is RequestBodyProxy) {
      return chain.proceed(originalRequest)
    }
    try {
      // The tag is keyed by String::class.java, so later code reads it back with
      // request.tag(String::class.java).
      val newRequest = originalRequest.newBuilder()
        .tag(String::class.java, requestBody.value)
        .build()
      return chain.proceed(newRequest)
    } catch (e: Exception) {
      var cause: String;
      // If building the text itself fails, an IOException with that failure's message is thrown
      // and the original error is kept as cause.
      try {
        cause = "${e.message} - url ${originalRequest.url().host()} -${requestBody.action}";
      } catch (e1: Exception) {
        throw IOException("${e1.message}").initCause(e)
      }
      // The subtype is kept so callers that catch, say, SocketTimeoutException still match.
      if (e is SocketTimeoutException) {
        throw SocketTimeoutException(cause).initCause(e)
      } else if (e is ConnectException) {
        throw ConnectException(cause).initCause(e)
      } else if (e is UnknownHostException) {
        throw UnknownHostException(cause).initCause(e)
      } else if (e is NoRouteToHostException) {
        throw NoRouteToHostException(cause).initCause(e)
      }
      throw IOException(cause).initCause(e)
    }
  }

}
