/*
 * A RequestBody that carries the plain JSON string plus the credentials and action taken from it,
 * and hands length, type and writing to an inner body. That inner body starts as the plain JSON
 * and can be swapped for an encrypted or any other body. value itself never changes.
 */
package com.cytavel.networking.http.core

import com.cytavel.library.encrypt.RequestCrypto
import java.io.IOException
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink

val mediaType: MediaType = MediaType.get("application/json; charset=UTF-8")

class RequestBodyProxy(
  val provider: NetworkingProvider,
  val token: String?,
  val clientId: String?,
  val ticket: String?,
  val systemCode: String?,
  val value: String,
  val action: String?,
  val needLogin: Boolean = false
) :
  RequestBody() {
  private var requestBody: RequestBody = RequestBody.create(mediaType, value)

  // Always encrypts value, not the current body, so a second call does not encrypt twice;
  // contentLength then reports the encrypted size.
  fun encryptBody(requestCrypto: RequestCrypto) {
    requestBody = RequestBody.create(mediaType, requestCrypto.encrypt(value))
  }

  fun setRequestBody(requestBody: RequestBody) {
    this.requestBody = requestBody
  }

  @Throws(IOException::class)
  override fun contentLength(): Long {
    return requestBody.contentLength()
  }

  override fun contentType(): MediaType? {
    return requestBody.contentType()
  }

  @Throws(IOException::class)
  override fun writeTo(sink: BufferedSink) {
    requestBody.writeTo(sink)
  }
}
