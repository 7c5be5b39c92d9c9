package com.cytavel.logger.fetcher

import android.content.Context
import android.os.HandlerThread
import com.blankj.utilcode.util.Utils
import com.cytavel.logger.helper.HelloLogConfigHelper
import com.cytavel.logger.output.MmapMaster
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The app's log files, under filesDir/hellolog: one file a type and day, "<type>_<yyyyMMdd>_<n>.log",
 * a new n when a file is full. Lines are written on LoggerWorkHandler's thread, appended ("normal")
 * or through a memory map ("mmap", when the config centre turns it on).
 */
class HelloLogCore(private val context: Context) {

    class LogItem(val type: String, val content: String)

    companion object {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
        private val daySdf = SimpleDateFormat("yyyyMMdd", Locale.US)

        val instance: HelloLogCore by lazy { HelloLogCore(Utils.getApp()) }
    }

    var logDirPath: String? = null
    var lastSyncTime = 0L
    val outputMode: String = if (HelloLogConfigHelper.isMmapEnabled()) "mmap" else "normal"
    private val versions = HashMap<String, Int>()
    private val handler = LoggerWorkHandler(HandlerThread("hellolog").apply { start() }.looper, this)

    fun log(type: String, content: String) {
        handler.obtainMessage(1, LogItem(type, content)).sendToTarget()
    }

    fun sync() {
        handler.sendEmptyMessage(2)
    }

    fun initLogDir() {
        val dir = File(context.filesDir, "hellolog")
        if (dir.isDirectory || dir.mkdirs()) {
            logDirPath = dir.path
        }
    }

    /** Today's file of the type; with newVersion, the next one after it. */
    fun getLogFile(type: String, newVersion: Boolean = false): File {
        val day = daySdf.format(Date())
        val key = type + "_" + day
        var version = versions[key] ?: File(logDirPath!!).list().orEmpty()
            .filter { it.startsWith(key + "_") && it.endsWith(".log") }
            .mapNotNull { it.substring(key.length + 1, it.length - 4).toIntOrNull() }
            .maxOrNull() ?: 0
        if (newVersion) version++
        versions[key] = version
        return File(logDirPath, key + "_" + version + ".log")
    }

    /** Forces the mapped files' pages out to disk. */
    fun syncLogDir(dir: File) {
        dir.listFiles()?.forEach { MmapMaster.sync(it.path) }
    }
}
