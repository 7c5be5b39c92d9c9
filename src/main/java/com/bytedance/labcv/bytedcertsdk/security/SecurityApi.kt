/*
 * Internal contract to initialise the security module, receive its token through a callback, and
 * report scenes.
 */
package com.bytedance.labcv.bytedcertsdk.security

import android.content.Context

internal interface SecurityApi {

  fun init(
    context: Context, securityConfig: SecurityConfig,
    startTime: Long, initCallback: ((token: String) -> Unit)?
  ): Int

  fun report2(scene: String)

  companion object
}
