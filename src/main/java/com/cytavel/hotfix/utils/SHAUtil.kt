package com.cytavel.hotfix.utils

import java.io.File
import java.security.MessageDigest

/**
 * Digests of downloaded patch files.
 */
object SHAUtil {

    /** The file's MD5 as lower-case hex, or null when it can't be read. */
    fun getFileMD5(path: String): String? {
        return try {
            val digest = MessageDigest.getInstance("MD5")
            File(path).inputStream().use { input ->
                val buffer = ByteArray(8192)
                while (true) {
                    val read = input.read(buffer)
                    if (read < 0) break
                    digest.update(buffer, 0, read)
                }
            }
            digest.digest().joinToString("") { "%02x".format(it) }
        } catch (e: Exception) {
            null
        }
    }
}
