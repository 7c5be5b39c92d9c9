package com.bytedance.labcv.bytedcertsdk.utils

import java.io.File
import java.io.IOException
import java.util.zip.ZipInputStream

internal object FileUtils {

    /**
     * Unpacks the zip at [zipPath] into [destDir], keeping the entries' folders.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun unzip(zipPath: String, destDir: String) {
        File(destDir).mkdirs()
        ZipInputStream(File(zipPath).inputStream().buffered()).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                val target = File(destDir, entry.name)
                val destPath = File(destDir).canonicalPath
                val targetPath = target.canonicalPath
                if (targetPath != destPath && !targetPath.startsWith(destPath + File.separator)) {
                    throw IOException("Zip entry is outside the destination folder: " + entry.name)
                }
                if (entry.isDirectory) {
                    target.mkdirs()
                } else {
                    target.parentFile?.mkdirs()
                    target.outputStream().use { zip.copyTo(it) }
                }
                zip.closeEntry()
                entry = zip.nextEntry
            }
        }
    }
}
