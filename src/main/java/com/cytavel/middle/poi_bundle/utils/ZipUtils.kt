/*
 * Decompresses a zlib-format byte range into a UTF-8 string using java.util.zip.Inflater,
 * collecting the output in 1 KB chunks. On any exception it prints the stack trace and returns an
 * empty string.
 */
package com.cytavel.middle.poi_bundle.utils

import java.io.ByteArrayOutputStream
import java.util.zip.Inflater

object ZipUtils {
    fun inflate(data: ByteArray, offset: Int = 0, length: Int = data.size): String? {
        val inflater = Inflater()
        try {
            inflater.setInput(data, offset, length)
            val buffer = ByteArray(1024)
            ByteArrayOutputStream((length * 1.5).toInt().coerceAtLeast(32)).use { bos ->
                var n = inflater.inflate(buffer)
                // The loop ends at the first inflate call that yields no bytes.
                while (n > 0) {
                    bos.write(buffer, 0, n)
                    n = inflater.inflate(buffer)
                }
                inflater.end()
                bos.flush()
                return bos.toByteArray().toString(Charsets.UTF_8)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        } finally {
            inflater.end()
        }
    }

}
