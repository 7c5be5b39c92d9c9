package com.cytavel.logger.output

import java.io.File
import java.io.RandomAccessFile
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel

/**
 * Log files written through a memory map of MAX_SIZE bytes, so lines reach the file even when the
 * process dies. The unused tail of a mapped file stays zero: the content ends at the first zero byte.
 */
object MmapMaster {

    const val MAX_SIZE = 5242880L

    const val WRITE_OK = 0
    const val WRITE_NOT_MAPPED = 1
    const val WRITE_REACH_MAX = 3

    private val mapped = HashMap<String, MappedByteBuffer>()

    fun isMapped(path: String): Boolean = mapped.containsKey(path)

    /** Where the content of the file ends, or -1 when it can't be read. */
    fun getLogFileContentOffset(path: String): Long {
        val file = File(path)
        if (!file.exists()) return 0L
        return try {
            val bytes = file.readBytes()
            val end = bytes.indexOf(0.toByte())
            (if (end < 0) bytes.size else end).toLong()
        } catch (e: Exception) {
            -1L
        }
    }

    fun willReachMaxSize(path: String, offset: Long, content: String): Boolean =
        offset + content.toByteArray().size > MAX_SIZE

    fun mapFile(path: String, offset: Long) {
        RandomAccessFile(path, "rw").use { file ->
            val buffer = file.channel.map(FileChannel.MapMode.READ_WRITE, 0, MAX_SIZE)
            buffer.position(offset.toInt())
            mapped[path] = buffer
        }
    }

    fun write(path: String, content: String): Int {
        val buffer = mapped[path] ?: return WRITE_NOT_MAPPED
        val bytes = content.toByteArray()
        if (bytes.size > buffer.remaining()) return WRITE_REACH_MAX
        buffer.put(bytes)
        return WRITE_OK
    }

    fun sync(path: String) {
        mapped[path]?.force()
    }

    /** Forces the map out and trims the file to its content. */
    fun unmapFile(path: String) {
        val buffer = mapped.remove(path) ?: return
        buffer.force()
        RandomAccessFile(path, "rw").use { it.setLength(buffer.position().toLong()) }
    }
}
