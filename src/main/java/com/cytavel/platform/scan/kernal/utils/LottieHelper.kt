/*
 * Builds the cache key that loadLottie passes to Lottie. It rebuilds a URL from its scheme,
 * authority and path plus every query parameter except Expires, Signature and OSSAccessKeyId, so
 * links that differ only in those signing values share one key.
 */
package com.cytavel.platform.scan.kernal.utils

import android.net.Uri
import android.text.TextUtils
import com.cytavel.android.component.logger.core.HiLogger
import kotlin.jvm.JvmStatic

/**
 * Lottie加载工具类
 */
object LottieHelper {
  /**
   * 过滤OSS链接签名参数，保证相同资源相同缓存Key
   */
  @JvmStatic
  fun buildCacheKey(url: String): String {
    val uri = Uri.parse(url)
    val builder = Uri.Builder()
    builder.scheme(uri.scheme)
      .authority(uri.authority)
      .path(uri.path)
    for (name in uri.queryParameterNames) {
      if (!TextUtils.equals("Expires", name)
        && !TextUtils.equals("Signature", name)
        && !TextUtils.equals("OSSAccessKeyId", name)
      ) {
        // Example: a.json?x=1&Expires=5&Signature=s becomes a.json?x=1. Names come from a set, and
        // getQueryParameter returns the first value, so a repeated parameter keeps only one value.
        builder.appendQueryParameter(name, uri.getQueryParameter(name))
      }
    }
    val cacheKey = builder.build().toString()
    HiLogger.info("cacheKey:$cacheKey")
    return cacheKey
  }

}
