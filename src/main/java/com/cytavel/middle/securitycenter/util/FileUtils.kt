package com.cytavel.middle.securitycenter.util

import android.media.MediaMetadataRetriever
import java.io.File

/** The directory [name] under this one, made when missing; null when it can't be made. */
fun File.subDirectory(name: String): File? = File(this, name).takeIf { it.isDirectory || it.mkdirs() }

/** The file [name] in this directory. */
fun File.childFile(name: String): File = File(this, name)

/** The directory [name] under this one, made when missing; the caller checks that it exists. */
fun File.createChildDir(name: String): File = File(this, name).also { if (!it.exists()) it.mkdirs() }

/** The file [name] in this directory, not made yet. */
fun File.createChildFile(name: String): File = childFile(name)

/** The length of the audio file at [path] in milliseconds, 0 when it can't be read. */
fun getFileDuration(path: String): Int {
    val retriever = MediaMetadataRetriever()
    return try {
        retriever.setDataSource(path)
        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toIntOrNull() ?: 0
    } catch (e: Exception) {
        0
    } finally {
        retriever.release()
    }
}
