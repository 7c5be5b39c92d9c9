/*
 * Writes a JSON tree to a file named by the md5 of the scene in the shared cache directory,
 * serializing on Default and writing on IO; every failure is silently swallowed.
 */
package com.cytavel.vehicle

import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.codehaus.jackson.JsonNode

internal suspend fun cacheFinalResponse(scene: String, jsonNode: JsonNode) {
    try {
        // With no cache directory set, nothing is written.
        val dir = VehicleCDNFetch.mDirFile ?: return
        if (!dir.exists()) {
            dir.mkdirs()
        }

        val file = File(VehicleCDNFetch.mDirFile, md5(scene))

        // 序列化在 Default，文件写入在 IO
        val json = withContext(Dispatchers.Default) {
            JsonUtils.mapper.writeValueAsBytes(jsonNode)
        } ?: return

        withContext(Dispatchers.IO) {
            file.writeBytes(json)
        }
    } catch (_: Throwable) {
    }
}
