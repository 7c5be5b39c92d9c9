/*
 * Lazily creates one SecurityHandler and hands it out as the SecurityApi.
 */
package com.bytedance.labcv.bytedcertsdk.security

internal object SecurityApiHolder {
  private val apiLazy = lazy { SecurityHandler() }

  @JvmStatic
  fun getApi(): SecurityApi = apiLazy.value
}
