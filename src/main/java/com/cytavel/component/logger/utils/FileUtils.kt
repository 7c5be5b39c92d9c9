package com.cytavel.component.logger.utils

import android.content.Context
import java.io.File

/**
 * The logger's files: they live under the app's files folder.
 */
object FileUtils {

    fun getLogDir(context: Context): String = context.filesDir.absolutePath

    /** Creates the file and its folders; true when the file is there afterwards. */
    fun createFile(path: String): Boolean {
        val file = File(path)
        if (file.exists()) return true
        return try {
            file.parentFile?.mkdirs()
            file.createNewFile()
        } catch (e: Exception) {
            false
        }
    }

    fun deleteFile(file: File): Boolean = file.delete()
}
