/*
 * Compares version strings and unpacks zip archives for bundle handling. compareVersion first
 * pulls the numeric dotted part out of each input with extractVersion, then compares segment by
 * segment as integers. unzip streams each archive entry to disk under the destination directory,
 * but only after checking the entry's resolved path.
 */
package com.cytavel.react.utils

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipInputStream
import kotlin.math.min

object BundleUtils {

    /**
     * Returns a negative, zero or positive value; a side with no digits sorts lowest, so null
     * against "1.0" gives -1, while two inputs that both lack digits give 0.
     */
    fun compareVersion(v1: String?, v2: String?): Int {
        if (v1 == v2) return 0
        val first = v1.extractVersion()
        val second = v2.extractVersion()
        if (first == second) return 0
        if (first.isNullOrEmpty()) {
            return -1
        }
        if (second.isNullOrEmpty()) {
            return 1
        }
        val list1 = first.split(".")
        val list2 = second.split(".")
        val minSize = min(list1.size, list2.size)
        for (index in 0 until minSize) {
            // Segments that are not numbers, such as the empty piece in "1..2", count as 0.
            val intA = list1[index].toIntOrNull() ?: 0
            val intB = list2[index].toIntOrNull() ?: 0
            if (intA != intB) {
                return intA.compareTo(intB)
            }
        }
        // 如果被比较版本含有前面版本都相等且存在例如 3.0.1，认为其版本最高
        for (i in minSize until list1.size) {
            if ((list1[i].toIntOrNull() ?: 0) > 0) return 1
        }
        for (i in minSize until list2.size) {
            if ((list2[i].toIntOrNull() ?: 0) > 0) return -1
        }
        return 0
    }

    /**
     * Keeps the text from the first digit up to the first character that is neither a digit nor a
     * dot, so "v10.4-rc1" gives "10.4"; input with no digit gives null.
     */
    fun String?.extractVersion(): String? {
        if (this.isNullOrEmpty()) return null
        var start = -1
        for (i in indices) {
            if (this[i].isDigit()) {
                start = i
                break
            }
        }
        if (start < 0) return null
        var end = length
        for (i in start + 1 until length) {
            val c = this[i]
            if (!c.isDigit() && c != '.') {
                end = i
                break
            }
        }
        return substring(start, end)
    }

    /**
     * 解压文件。
     */
    @Throws(IOException::class)
    fun unzip(zipFilePath: String, destDirPath: String) {
        val BUF_SIZE = 1024 * 4
        val buffer = ByteArray(BUF_SIZE)
        val zso = ZipInputStream(FileInputStream(zipFilePath))
        try {
        val destDirCanonical = File(destDirPath).canonicalPath
        while (true) {
            val entry = zso.nextEntry ?: break
            val unzipFile = File(destDirPath, entry.name)
            // reject entries that would be written outside the target directory
            val entryCanonical = unzipFile.canonicalPath
            // Canonical paths resolve ".." segments and symlinks, and the separator suffix stops a
            // sibling directory such as "dest2" from matching the prefix "dest".
            if (entryCanonical != destDirCanonical &&
                !entryCanonical.startsWith(destDirCanonical + File.separator)
            ) {
                throw IOException("Entry is outside of the target dir: " + entry.name)
            }
            if (entry.isDirectory) {
                unzipFile.mkdirs()
            } else {
                // mkdirs for dependent dirs
                val parentDir = unzipFile.parent
                // Parent folders are created here because an archive may list files without
                // separate directory entries.
                if (null != parentDir) {
                    val parentDirFile = File(parentDir)
                    if (!parentDirFile.exists()) {
                        parentDirFile.mkdirs()
                    }
                }
                val output = FileOutputStream(unzipFile)
                try {
                var readLen = 0
                while (true) {
                    // read returns -1 at the end of the current entry, which ends this copy loop
                    // before closeEntry moves on to the next one.
                    readLen = zso.read(buffer)
                    if (readLen <= 0) {
                        break
                    }
                    output.write(buffer, 0, readLen)
                }
                } finally {
                    output.close()
                }
            }
            zso.closeEntry()
        }
        } finally {
            // Closing the ZipInputStream also closes the FileInputStream it wraps.
            zso.close()
        }
    }
}
