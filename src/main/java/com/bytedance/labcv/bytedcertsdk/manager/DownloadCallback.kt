/*
 * Handles the HTTP response for a voice resource archive and reports the outcome through
 * ResultCallback.onResult. The body is streamed into ori_resource as <md5>.zip and its MD5 is
 * checked against the expected value. On a match, the old resource folder is replaced by the
 * unzipped archive. The codes are 0 on success, -1 for a network or I/O error or a digest
 * mismatch, and the HTTP status for non-2xx responses.
 */
package com.bytedance.labcv.bytedcertsdk.manager

import com.bytedance.labcv.bytedcertsdk.utils.FileUtils
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import okio.buffer
import okio.sink

class DownloadCallback(
    private val callback: ResultCallback,
    private val resourceDir: String,
    private val newMD5: String
) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        callback.onResult(-1, e.message ?: "fail")
    }

    override fun onResponse(call: Call, response: Response) {
        if (response.isSuccessful) {
            val oriResourceDir = File("$resourceDir/voice_resource/ori_resource")
            if (oriResourceDir.exists())
                oriResourceDir.deleteRecursively()
            oriResourceDir.mkdirs()

            val saveDir = "$resourceDir/voice_resource/resource"
            // Naming the zip after the expected md5 lets VoiceResourceManager.readLocalMd5 recover
            // the installed version later.
            val zipFile = File(oriResourceDir.absolutePath + "/${newMD5}.zip")

            try {
                val sink = zipFile.sink()
                val buffer = sink.buffer()

                // use closes the buffered sink, so every byte is flushed to disk before the digest
                // is computed.
                buffer.use { it.writeAll(response.body()!!.source()) }
                // Ignoring case lets an uppercase expected value match the lowercase hex from
                // md5Hex.
                if (!md5Hex(zipFile).equals(newMD5, ignoreCase = true)) {
                    zipFile.delete()
                    callback.onResult(-1, "md5 mismatch")
                    return
                }
                // The old extracted resources are deleted only after the archive is verified, so a
                // mismatched download leaves them in place.
                File(saveDir).apply {
                    if (exists()) {
                        deleteRecursively()
                    }
                }
                FileUtils.unzip(zipFile.absolutePath, saveDir)
                callback.onResult(0, "success")
            } catch (e: IOException) {
                zipFile.delete()
                callback.onResult(-1, e.message.toString())
            }
        } else {
            response.body()?.close()
            callback.onResult(response.code(), response.message() ?: "fail")
        }
    }

    /**
     * Streams the file through the digest in 8 KB chunks and formats each byte as two lowercase
     * hex digits, e.g. 0x0A becomes "0a", giving 32 characters.
     */
    private fun md5Hex(file: File): String {
        val digest = MessageDigest.getInstance("MD5")
        file.inputStream().use { input ->
            val bytes = ByteArray(8192)
            var read = input.read(bytes)
            while (read != -1) {
                digest.update(bytes, 0, read)
                read = input.read(bytes)
            }
        }
        return digest.digest().joinToString("") { "%02x".format(it) }
    }
}
