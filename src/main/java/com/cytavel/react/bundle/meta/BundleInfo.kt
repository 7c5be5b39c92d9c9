/*
 * Describes one downloadable bundle as the metadata endpoint returns it; every field has a
 * default, and Serializable lets lists of it go through object streams.
 */
package com.cytavel.react.bundle.meta

import java.io.Serializable

data class BundleInfo(
  val bizName: String = "",
  val bundleName: String = "",
  val downloadUrl: String = "",
  val bundleVersion: String = "",
  val minAppVersion: String = "",
  val platform: String = "",
  val md5: String = "",
  val online: Boolean = true,
  val hrnVersion: String = "0.0.0",
  val preFetchJsonConfig: String = "",
  val needPreDownload: Boolean = false,
  val needPreLoad: Boolean = false
) : Serializable
