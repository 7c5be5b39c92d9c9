/*
 * Merges dynamic JSON into the CDN JSON for a key. The CDN JSON comes from the memory cache, or
 * else is read from disk on the IO dispatcher and stored in memory.
 */
package com.cytavel.vehicle

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.codehaus.jackson.JsonNode

private suspend fun combineCdnFetchJson(cdnKey: String, dynJSON: JsonNode, request: VehicleCDNRequest): JsonNode? {
	val mCdnJSON = VehicleCDNFetch.mMemoryCdnCache[cdnKey]
	if (mCdnJSON != null) {
		return VehicleCDNFetch.mergeJson(mCdnJSON, dynJSON)
	}
	val stream = withContext(Dispatchers.IO) {
		VehicleCDNFetch.loadDiskCdn(cdnKey, request)
	}
	val json = stream.use { JsonUtils.mapper.readValue(it, JsonNode::class.java) }
	// A null parse result is not cached, so the next call reads the disk again.
	if (json != null) {
		VehicleCDNFetch.mMemoryCdnCache.put(cdnKey, json)
	}
	return VehicleCDNFetch.mergeJson(json, dynJSON)
}
