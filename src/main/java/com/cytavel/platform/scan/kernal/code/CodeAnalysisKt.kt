/*
 * Pulls a scan code out of a URL's query string, using the parameter names registered in
 * SupportCodeTypeHolder; parseScanCode just forwards to parseScanUrl.
 */
@file:JvmName("CodeAnalysisKt")

package com.cytavel.platform.scan.kernal.code

import android.net.Uri
import com.cytavel.platform.scan.kernal.bean.ScanBean

fun parseScanUrl(url: String): ScanBean? {
  val uri = Uri.parse(url)
  if ("" == uri.host) {
    // HashMap order is unspecified, so if several names carry non-empty values, the one returned
    // depends on iteration order; a null host fails the check and yields null.
    SupportCodeTypeHolder.codeTypes.forEach { (_, params) ->
      params.forEach {
        uri.getQueryParameter(it)?.let { value ->
          if (value.isNotEmpty()) {
            return ScanBean(it, value)
          }
        }
      }
    }
  }
  return null
}

fun parseScanCode(url: String): ScanBean? {
  return parseScanUrl(url)
}
