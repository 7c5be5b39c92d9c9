package com.cytavel.userbundle.ubt.model.entity

import java.io.Serializable
import java.util.HashMap

/**
 * 页面浏览事件
 */
data class PageViewEventInfo(
    val category: String? = null,
    val page: String? = null,
    val businessInfo: HashMap<String, String>? = null
): Serializable
