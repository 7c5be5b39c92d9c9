package com.cytavel.component.cache.contract

/**
 * The business space an entry belongs to; [value] is what the database stores and the reports
 * send. Flutter names a space by its ordinal, so the order is part of the Sparrow protocol.
 */
enum class HelloCacheDataSpace(val value: String) {
    HelloCacheDataSpaceUndefined("undefined"),
    HelloCacheDataSpacePlatform("platform"),
    HelloCacheDataSpaceRiskControl("riskControl"),
    HelloCacheDataSpaceMoments("moments"),
}
