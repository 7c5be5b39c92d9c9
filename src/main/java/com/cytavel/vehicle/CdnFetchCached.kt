/*
 * Resolves a JSON tree for a key from the memory cache, else from disk, and merges it with the
 * caller's dynamic data.
 */
package com.cytavel.vehicle

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.codehaus.jackson.JsonNode

internal suspend fun cdnFetchCached(
    key: String,
    dynamicData: JsonNode,
    request: VehicleCDNRequest
): JsonNode? {
    val memoryCache = VehicleCDNFetch.mMemoryCdnCache.get(key)
    if (memoryCache != null) {
        return VehicleCDNFetch.mergeJson(memoryCache, dynamicData)
    }

    // Only the disk read runs on IO; parsing stays on the caller's dispatcher.
    val cdnJson = withContext(Dispatchers.IO) {
        VehicleCDNFetch.loadDiskCdn(key, request)
    }.use { inputStream ->
        JsonUtils.mapper.readValue(inputStream, JsonNode::class.java)
    }

    // Only non-null results enter the memory cache.
    if (cdnJson != null) {
        VehicleCDNFetch.mMemoryCdnCache.put(key, cdnJson)
    }
    return VehicleCDNFetch.mergeJson(cdnJson, dynamicData)
}
