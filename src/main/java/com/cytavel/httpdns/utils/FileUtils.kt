/*
 * Small blocking helpers that read a stream or file into a String, write a String to a path, and
 * delete a file.
 */
package com.cytavel.httpdns.utils

import java.io.File
import java.io.FileInputStream
import java.io.FileWriter
import java.io.InputStream

object FileUtils {
    fun readStream(inputStream: InputStream): String {
        val builder = StringBuilder()
        var ch: Int = 0
        while (ch != -1) {
            ch = inputStream.read()
            if (ch != -1) {
                // Each byte value from 0 to 255 becomes the char with that code, with no charset
                // decoding.
                builder.append(ch.toChar())
            }
        }
        return builder.toString()
    }

    fun readFile(path: String): String {
        return FileInputStream(path).use { readStream(it) }
    }

    fun writeFile(path: String, data: String) {
        val file = File(path)
        val parent = file.parentFile
        // Missing parent directories are created first so the FileWriter can open the file.
        if (!parent.exists()) {
            parent.mkdirs()
        }

        // Passing false means overwrite, so any previous contents are replaced.
        FileWriter(file, false).use { writer ->
            writer.write(data)
            writer.flush()
        }
    }

    fun deleteFile(path: String) {
        val file = File(path)
        // The boolean result is dropped, so callers are not told whether the delete happened.
        file.delete()
    }
}
