/*
 * Takes a snapshot of the current log files so they can be handed out while logging goes on.
 * execute() collects the .log files directly under the log directory, copies each into the temp
 * subfolder under the same name, and passes the copies to the callback. FileDestination queues
 * this worker on its write thread, and the callback runs on whatever thread calls execute().
 */
package com.cytavel.component.logger.destination.fileDestination

import android.content.Context
import com.cytavel.component.logger.utils.FileUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.nio.channels.FileChannel

class CopyFileWorker(var context: Context, val callBack: (logFiles: List<File>) -> Unit) : IWorker {

    private fun stageToTemp(file: File) : File? {
        val targetFilePath = FileUtils.getLogDir(context) + File.separator + "log" + File.separator + "temp" + File.separator + file.name
        // Returns null when the temp file cannot be created. A failed copy still returns the
        // target, which may then be empty or partial.
        if (FileUtils.createFile(targetFilePath)) {
            val targetFile = File(targetFilePath)
            if (targetFile.exists()) {
                this.copyFile(file, targetFile)
                return targetFile
            }
        }
        return null
    }

    private fun copyFile(sourceFile: File, targetFile: File) {
        var inStream : FileInputStream? = null
        var outStream : FileOutputStream? = null
        try {
            inStream = FileInputStream(sourceFile)
            outStream = FileOutputStream(targetFile)
            val inChannel: FileChannel = inStream.channel
            val outChannel: FileChannel = outStream.channel
            inChannel.transferTo(0, inChannel.size(), outChannel) // 连接工作模式:从inChannel取出来，放到outChannel里边
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            inStream?.close()
            outStream?.close()
        }
    }

    override fun execute() {
        var logFiles = ArrayList<File>()

        // maxDepth(1) keeps the files inside the temp subfolder out of this list.
        for(it in File(FileUtils.getLogDir(context) + File.separator + "log").walk()
            .maxDepth(1)
            .filter { it.isFile }
            .filter { it.extension == "log" }) {
            logFiles.add(it)
        }

        var logTempFiles = ArrayList<File>()
        for(it in logFiles.reversed()) {
            val targetFile = this.stageToTemp(it)
            if (targetFile != null) {
                logTempFiles.add(targetFile)
            }
        }

        callBack(logTempFiles)
    }
}
