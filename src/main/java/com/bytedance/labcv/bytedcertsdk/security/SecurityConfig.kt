/*
 * Settings passed to SecurityHandler.init; mode picks the area value used there.
 */
package com.bytedance.labcv.bytedcertsdk.security

data class SecurityConfig(
  val appId: String,
  val licence: String,
  val mode: Int
)
