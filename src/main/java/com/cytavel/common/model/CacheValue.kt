package com.cytavel.common.model

/**
 * 缓存数据
 */
data class CacheValue(
    val lastModified: Long? = null,
    val data: String? = null
)
