/*
 * Wraps a ResponseBody without changing its bytes, delegating length, type and source, while
 * carrying an action name and start time alongside.
 */
package com.cytavel.networking.http.core

import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.BufferedSource

class ResponseBodyProxy(
  private val responseBody: ResponseBody,
  val action: String,
  val startTime: Long
) : ResponseBody() {

  override fun contentLength(): Long {
    return responseBody.contentLength()
  }

  override fun contentType(): MediaType? {
    return responseBody.contentType()
  }

  override fun source(): BufferedSource {
    return responseBody.source()
  }
}
