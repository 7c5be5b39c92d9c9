package com.cytavel.abtest.core.bean

/** What the caller knows of one experiment when it asks the backend for it. */
class AbTestResultSingleRequest(
    val experimentId: String,
    val cacheTime: Long = 0L,
    val cacheVersion: String? = null,
    val defaultArgs: Map<String, String>? = null,
    val customVariable: Map<String, String>? = null,
    val timestamp: Long = 0L,
    val configVersion: String? = null,
    val isNewLoad: Boolean = false
)
