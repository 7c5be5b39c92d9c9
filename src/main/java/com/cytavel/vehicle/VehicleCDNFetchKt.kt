/*
 * Helpers for a CDN-backed fetch: they hash scene keys into file names, fill an in-memory JSON
 * cache from disk, read gzip files, map response JSON into a class, and run a fetch that warms
 * caches, tries the CDN and then falls back. Both disk loaders need VehicleCDNFetch.mDirFile to be
 * set and do nothing when it is null.
 */
package com.cytavel.vehicle

import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.HiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okio.GzipSource
import okio.Okio
import org.codehaus.jackson.JsonNode
import java.io.File
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap

// Digests are cached under the string itself
private val md5Cache by lazy { ConcurrentHashMap<String, String>() }

/**
 * The hex digest is memoized per input string; on any failure it returns "" without caching, so
 * the next call retries.
 */
internal fun String.md5(): String {
    val hashCodeKey = this
    return kotlin.runCatching {
        md5Cache[hashCodeKey] ?: (StringBuilder().also { sb ->
            MessageDigest.getInstance("MD5").digest(toByteArray(Charsets.UTF_8)).forEach {
                val i: Int = it.toInt() and 0xFF
                val hexStr = Integer.toHexString(i)
                // Pads single-digit bytes so the digest keeps two characters per byte, e.g. byte
                // 0x0A gives "a", which becomes "0a".
                if (hexStr.length < 2) sb.append(0)
                sb.append(hexStr)
            }
        }.toString().also { md5Cache[hashCodeKey] = it })
    }.getOrElse { "" }
}

internal suspend fun preloadCdnCache(request: VehicleCDNRequest) {
    runCatching {
        // The returns inside this inline lambda leave the whole function, and any thrown error is
        // swallowed.
        val dirFile = VehicleCDNFetch.mDirFile ?: return
        val sceneKey = request.run {
            dynamicAction + (params["cdnSceneKey"] ?: "")
        }.md5()
        val cdnDirFile = File(dirFile, sceneKey).takeIf { it.exists() && it.isDirectory } ?: return
        val cdnFile =
            cdnDirFile.listFiles()?.takeIf { 1 == it.size }?.get(0) ?: return
        val cdnKey = cdnFile.name
        if (cdnKey.contains(".temp")) return
        // Skips parsing when an entry already exists under the file name.
        if (VehicleCDNFetch.mMemoryCdnCache.snapshot().containsKey(cdnKey)) return
        if (cdnFile.isFile) {
            val inputStream = withContext(Dispatchers.IO) {
                cdnFile.openCdnFile()
            } ?: return
            inputStream.use {
                // Reading runs on IO and JSON parsing on Default; the result is cached by file
                // name, not by the scene hash.
                val cdnData: JsonNode? = withContext(Dispatchers.Default) {
                    JsonUtils.mapper.readValue(inputStream, JsonNode::class.java)
                }
                cdnData?.run {
                    VehicleCDNFetch.mMemoryCdnCache.put(cdnKey, this)
                }
            }
        }
    }
}

internal fun preheatFromFile(scene: String, clazz: Class<*>): Any? {
    val key = scene.md5()
    VehicleCDNFetch.mDirFile?.let { dirFile ->
        val cdnFile = File(dirFile, key)
        // The mark is set before reading, so each scene file is tried at most once while its mark
        // stays, even if parsing throws; errors here are not caught.
        val inputStream = if (!VehicleCDNFetch.mPreheatMarkMap.containsKey(key) && cdnFile.exists()) {
            VehicleCDNFetch.mPreheatMarkMap[key] = Any()
            Okio.buffer(GzipSource(Okio.source(cdnFile))).inputStream()
        } else {
            null
        }
        return inputStream?.use {
            JsonUtils.mapper.readValue(inputStream, clazz)
        }
    }
    return null
}

@Suppress("UNCHECKED_CAST")
internal fun parseResponseData(response: HiResponse, clazz: Class<*>): Any? {
    // Null data yields null with the code unchanged; a mapping failure sets code 9999 and the
    // exception message on the response.
    return kotlin.runCatching {
        (response.data as JsonNode?)?.run {
            JsonUtils.mapper.treeToValue(this, clazz)
        }
    }.getOrElse {
        response.code = 9999
        response.msg = it.message
        null
    }
}

@Suppress("UNCHECKED_CAST")
internal suspend fun fetchWithFallback(
    request: VehicleCDNRequest,
    clazz: Class<*>,
    bizType: BizTypeEnum
): HiResponse {
    // Cache warming runs in this order before the CDN fetch.
    VehicleCDNFetch.run {
        lowMemoryObserver()
        preloaded(request)
        preheat(parseScene(request), clazz)
    }
    val response: HiResponse = VehicleCDNFetch.cdnFetch(request, clazz, bizType) as HiResponse
    VehicleCDNFetch.ubtError(request, response, bizType.bizType)
    // Falls back to the normal fetch only when the CDN code is non-zero and an origin action
    // exists; ubtError sees the CDN response, not the fallback.
    return if (response.code != 0 && request.originAction.isNotEmpty()) {
        VehicleCDNFetch.normalFetch(request, clazz, bizType) as HiResponse
    } else {
        response
    }
}
