package com.cytavel.startupprotect.utils

import android.content.Context
import java.io.File

/**
 * Stack traces of the crashes caught in the protection's test mode, one text file each, in the
 * app's files/startup_crash folder, where the debug safe-mode page lists them.
 */
object CrashCacheUtils {

    fun getCrashCacheDir(context: Context): File = File(context.filesDir, "startup_crash").apply { mkdirs() }

    fun getCacheFile(context: Context): File = File(getCrashCacheDir(context), "crash_${System.currentTimeMillis()}.txt")

    fun saveObject(content: String, file: File) {
        try {
            file.parentFile?.mkdirs()
            file.writeText(content)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
