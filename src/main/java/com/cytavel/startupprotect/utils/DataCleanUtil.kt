package com.cytavel.startupprotect.utils

import android.content.Context
import java.io.File

/**
 * Clears the app's own data (caches, files, databases and preferences) so that a start that keeps
 * crashing on bad stored data can begin afresh. The startup protection's own record is kept.
 */
object DataCleanUtil {

    private const val KEPT_PREFERENCES = "SP_STARTUP_CRASH.xml"

    fun clean(context: Context) {
        context.cacheDir?.let { deleteContents(it) }
        context.filesDir?.let { deleteContents(it) }
        context.databaseList().forEach { context.deleteDatabase(it) }
        val prefsDir = File(context.applicationInfo.dataDir, "shared_prefs")
        prefsDir.listFiles()?.filter { it.name != KEPT_PREFERENCES }?.forEach { it.delete() }
    }

    private fun deleteContents(dir: File) {
        dir.listFiles()?.forEach { it.deleteRecursively() }
    }
}
