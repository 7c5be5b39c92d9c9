package com.cytavel.userbundle.business.setting.storage

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.blankj.utilcode.util.FileUtils
import java.io.File
import kotlin.concurrent.thread

/**
 * The lightweight cache of the app: its cache folders and the WebView caches. Sizes are read and files deleted on a
 * worker thread; the callback runs on the main thread with the size and whether the lightweight cleanup applies
 * (there is something in those folders to clear).
 */
object StorageCenterManager {

    private val mainHandler = Handler(Looper.getMainLooper())

    private fun cacheDirs(context: Context): List<File> = listOfNotNull(context.cacheDir, context.externalCacheDir)

    private fun cacheSize(context: Context): Long =
        cacheDirs(context).sumOf { FileUtils.getLength(it).coerceAtLeast(0L) } + WebViewCacheHelper().calculateCacheSize(context)

    fun queryCacheSize(context: Context, callback: (Long, Boolean) -> Unit) {
        val app = context.applicationContext
        thread {
            val size = cacheSize(app)
            mainHandler.post { callback(size, size > 0L) }
        }
    }

    /** Clears the lightweight cache; the callback gets the size freed. */
    fun clearCache(context: Context, callback: (Long, Boolean) -> Unit) {
        val app = context.applicationContext
        thread {
            val before = cacheSize(app)
            cacheDirs(app).forEach { FileUtils.deleteAllInDir(it) }
            WebViewCacheHelper().delete(app)
            val freed = (before - cacheSize(app)).coerceAtLeast(0L)
            mainHandler.post { callback(freed, true) }
        }
    }
}
