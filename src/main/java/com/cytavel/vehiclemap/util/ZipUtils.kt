/*
 * Decompresses zlib-format deflated bytes with Inflater and decodes the output as UTF-8 text. It
 * returns an empty string if any step throws.
 */
package com.cytavel.vehiclemap.util

import java.io.ByteArrayOutputStream
import java.nio.charset.Charset
import java.util.zip.Inflater

object ZipUtils {
    fun inflate(data: ByteArray, offset: Int = 0, length: Int = data.size): String {
        val decompresser = Inflater()
        try{
            decompresser.setInput(data, offset, length)

            val buffer = ByteArray(1024)
            val baos: ByteArrayOutputStream = ByteArrayOutputStream(
                (length * 1.5).toInt().coerceAtLeast(32)
            )
            baos.use {
                var count: Int
                // Stops once inflate returns 0, which happens at stream end or when more input or
                // a preset dictionary is needed.
                while ((decompresser.inflate(buffer).also { count = it }) > 0) {
                    it.write(buffer, 0, count)
                }
                decompresser.end()
                it.flush()
                return it.toByteArray().toString(Charset.forName("UTF-8"))
            }
        }catch (e:Exception){
            e.printStackTrace()
        }finally {
            // Releases the native inflater state on every path, including after the early return
            // and after exceptions.
            decompresser.end()
        }
        return ""
    }
}
