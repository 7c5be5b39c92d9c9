/*
 * Immutable record of one cached value with its version, strategy, option and space settings, all
 * defaulted.
 */
package com.cytavel.component.cache.sparrow.model

data class CacheItem(
  val subKey: String = "",
  // 版本
  val version: Int = -1,
  // 缓存策略
  val strategies: List<String> = ArrayList(),
  // 缓存选项
  val cacheOptions: Int = 0,
  val key: String = "",
  val value: Any? = null,
  // 空间
  val spaceName: Int = 0
)
