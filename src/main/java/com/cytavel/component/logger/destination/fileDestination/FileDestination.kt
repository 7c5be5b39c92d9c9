/*
 * Appends messages as JSON records to one file per day under the log directory. Construction
 * prunes old files, clears the temp folder, creates today's file and starts a WriteThread. write()
 * serializes on the caller's thread and queues a WriteWorker, and copyLogFiles() queues a
 * CopyFileWorker on that same thread.
 */
package com.cytavel.component.logger.destination.fileDestination

import android.content.Context
import android.util.Log
import com.cytavel.component.logger.destination.BaseDestination
import com.cytavel.component.logger.destination.LoggerSerializtion
import com.cytavel.component.logger.model.LogLevel
import com.cytavel.component.logger.model.LogMsgModel
import com.cytavel.component.logger.utils.FileUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

internal class FileDestination(var context: Context, minLevel: LogLevel = LogLevel.DEBUG) :
    BaseDestination(minLevel) {


    override var serializer: LoggerSerializtion = FileLoggerSerialization()
    private val keepDays = 3
    /// 日志记录文件
    private var logFilePath = ""
    /// 日志写线程
    private var writeThread : WriteThread? = null

    init {
        this.setUp()
    }

    /**
     * With keepDays 3 the names kept are today's and those of the three days before, four in all,
     * formatted yyyy-MM-dd.log in the default time zone. Every other .log file directly in the log
     * folder is deleted.
     */
    private fun setUp() {
        val fomatter = SimpleDateFormat("yyyy-MM-dd")
        val todayString = fomatter.format(Date())
        val availableLogs = ArrayList<String>()
        availableLogs.add("${todayString}.log")
        for (i in 1..this.keepDays) {
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.DATE, -i)
            availableLogs.add("${fomatter.format(calendar.time)}.log")
        }

        var existedLogFiles = ArrayList<File>()
        for(it in  File(FileUtils.getLogDir(context) + File.separator + "log").walk()
            .maxDepth(1)
            .filter { it.isFile }
            .filter { it.extension == "log" }) {
            existedLogFiles.add(it)
        }

        for(it in existedLogFiles) {
            if (!availableLogs.contains(it.name)) {
                FileUtils.deleteFile(it)
            }
        }

        // This removes copies staged by an earlier CopyFileWorker, so callers of copyLogFiles can
        // rely on those copies only until the next construction.
        var existedTempLogFiles = ArrayList<File>()
        for(it in  File(FileUtils.getLogDir(context) + File.separator + "log" + File.separator + "temp").walk()
            .maxDepth(1)
            .filter { it.isFile }
            .filter { it.extension == "log" }) {
            existedTempLogFiles.add(it)
        }

        for(it in existedTempLogFiles) {
            FileUtils.deleteFile(it)
        }

        // The path is fixed here, so a process that runs past midnight keeps writing to the file
        // named for the day it started.
        logFilePath = FileUtils.getLogDir(context) + File.separator + "log" + File.separator + "${todayString}.log"
        print("=========="+"logFilePath"+"===========" + logFilePath)
        if (!FileUtils.createFile(logFilePath)) {
            Log.d("HaLuoLogger", "create log file failed")
        }
        writeThread = WriteThread()
        writeThread?.start()
    }

    /**
     * 拷贝日志文件
     */
    internal fun copyLogFiles(callBack: (logFiles: List<File>) -> Unit) {
        var copyWorker = CopyFileWorker(this.context, callBack = callBack)
        writeThread?.addWorker(worker = copyWorker)
    }
    /**
     * log to file implementation
     */
    override fun write(model: LogMsgModel) {

        val file = File(logFilePath)
        // If the file is missing, for example because creation failed in setUp, the message is
        // dropped without notice.
        if (file.exists()) {
            val logMsgString = serializer.serialize(model)
            val writeWorker = WriteWorker(file, logMsgString)
            writeThread?.addWorker(writeWorker)
        }
    }
}
