/*
 * File-system helpers for the voice module. They pick a cache directory, create files and
 * directories, and delete single files or whole directory trees. Creation and deletion report
 * their outcome as a Boolean or null, and exceptions thrown by create and delete are caught and
 * printed.
 */
package com.cytavel.vehicle.middle.voice.util

import android.content.Context
import android.os.Environment

import java.io.File
import java.io.IOException

object VBFileUtil {
    /**
     * 获取缓存存储路径
     *
     * @return
     */
    fun getCachePath(context: Context): String? {
        val externalCacheDir = context.externalCacheDir
        // External cache is used only when storage is mounted and the directory exists. Otherwise
        // it falls back to the internal cache path, or null if that is null too.
        val path: String? =
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED && externalCacheDir != null) externalCacheDir.absolutePath else context.cacheDir?.absolutePath
        return path
    }

    /**
     * 创建文件
     *
     * @param file
     * @return
     */
    fun createFile(file: File): Boolean {
        var result = false
        if (!file.exists()) {
            try {
                result = file.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // An existing path counts as success even when it is a directory.
            result = true
        }
        return result
    }

    /**
     * 创建文件
     *
     * @param path
     * @return
     */
    fun createFile(path: String): Boolean {
        return createFile(File(path))
    }

    /**
     * 创建目录
     *
     * @param file
     * @return
     */
    fun createDirs(file: File): Boolean {
        return if (!file.exists()) {
            file.mkdirs()
        } else {
            // An existing plain file at the path gives false, because it cannot serve as a
            // directory.
            file.isDirectory
        }
    }

    /**
     * 创建目录
     *
     * @param path
     * @return
     */
    fun createDirs(path: String): Boolean {
        return createDirs(File(path))
    }

    /**
     * 创建目录
     *
     * @param path
     * @return
     */
    fun createDirectory(path: String): File? {
        val path = File(path)
        // Returns the directory only if it already exists as one or mkdirs succeeds; an existing
        // file at the path gives null.
        return if (path.exists()) {
            if (path.isDirectory) {
                path
            } else {
                null
            }
        } else {
            if (path.mkdirs()) {
                path
            } else {
                null
            }
        }
    }

    /**
     * 删除文件
     *
     * @param file
     * @return
     */
    fun deleteFile(file: File): Boolean {
        try {
            // A missing path is treated as already deleted.
            if (!file.exists()) {
                return true
            }
            if (file.isFile) {
                return file.delete()
            }
            if (file.isDirectory) {
                val files = file.listFiles()
                if (null != files && files.isNotEmpty()) {
                    // Children are removed depth-first so the directory is empty before its own
                    // delete. Their separate results are ignored and show up only as a failed
                    // final delete.
                    for (tempFile in files) {
                        deleteFile(tempFile)
                    }
                }
            }
            return file.delete()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * 删除文件
     *
     * @param filePath
     * @return
     */
    fun deleteFile(filePath: String?): Boolean {
        var result = true
        // A null or empty path means there is nothing to delete, so the result is success.
        if (filePath == null || filePath.isEmpty()) {
            return true
        }
        result = deleteFile(File(filePath))
        return result
    }
}
