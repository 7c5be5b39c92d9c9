/*
 * Holds one API entry: gateway, params, a ttlMs defaulting to 3000 and an ignore list.
 */
package com.cytavel.rn.middle.common.net

data class ApiConfig constructor(
    val gateWay: String = "",
    val params: Map<String, Any> = mapOf<String, Any>(),
    val ttlMs: Long = 3000L,
    val cacheKeyIgnoreParams: List<String> = listOf()
)
