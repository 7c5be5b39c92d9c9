/*
 * Turns messages queued on a looper into log-file writes and directory syncs for a shared
 * HelloLogCore. Message 1 carries a LogItem that is timestamped and appended, either by plain file
 * appends or through MmapMaster, as chosen by the core's output mode. Either path moves to a new
 * file version near the size limit. Writes and message 2 both use lastSyncTime to time syncLogDir.
 * Any Throwable is printed and swallowed so the looper keeps running.
 */
package com.cytavel.logger.fetcher

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import com.cytavel.logger.output.MmapMaster
import java.io.File
import java.util.Date

class LoggerWorkHandler(looper: Looper, private val logCore: HelloLogCore)
    : Handler(looper) {

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        try {
            // Directory setup is retried on every message until logDirPath is set. While it stays
            // null, both message types return without doing anything.
            if (logCore.logDirPath == null) {
                logCore.initLogDir()
            }
            val dir = logCore.logDirPath
            val sdf = HelloLogCore.sdf
            when (msg.what) {
                // write a log item
                1 -> {
                    if (dir == null) {
                        return
                    }

                    val nowTs = System.currentTimeMillis()
                    val item = msg.obj as HelloLogCore.LogItem
                    val logStamp = sdf.format(Date(nowTs)) + " -> " + item.content + "\n"

                    if (logCore.outputMode == "normal") {
                        Log.d("hellolog", "normal output")
                        var itemFile = logCore.getLogFile(item.type)
                        // Estimates the size after the append as the file length plus twice the
                        // stamp's char count. For example, a 5,242,800-byte file and a 50-char
                        // stamp give 5,242,900, which is at least 5242880, so a new file version
                        // is used.
                        val tempLength = logStamp.length * 2 + itemFile.length()
                        if (itemFile.exists() && tempLength >= 5242880L) {
                            Log.d("hellolog", "normal - reach max file, gen new log file")
                            itemFile = logCore.getLogFile(item.type, true) // new version
                        }
                        itemFile.appendText(logStamp)
                    } else {
                        Log.d("hellolog", "mmap output")
                        var itemFile = logCore.getLogFile(item.type)
                        // Only an unmapped file is mapped here, starting at its content offset so
                        // new text goes after what is already stored. An already mapped file is
                        // written directly.
                        if (!MmapMaster.isMapped(itemFile.path)) {
                            var contentOffset = MmapMaster.getLogFileContentOffset(itemFile.path)
                            Log.d("hellolog", "getLogFileContentOffset " + itemFile.path + ", offset = " + contentOffset)
                            // 兜底，取不到偏移时使用文件长度
                            if (contentOffset == -1L) {
                                contentOffset = itemFile.length()
                            }
                            if (MmapMaster.willReachMaxSize(itemFile.path, contentOffset, logStamp)) {
                                Log.d("hellolog", "normal - reach max file, gen new log file")
                                itemFile = logCore.getLogFile(item.type, true)
                                contentOffset = 0L
                            }
                            // 重新对log文件进行mmap填充
                            MmapMaster.mapFile(itemFile.path, contentOffset)
                        }

                        // 如果log文件需要新的版本
                        if (MmapMaster.write(itemFile.path, logStamp) == 3) {
                            Log.d("hellolog", "mmap - reach max file, gen new log file")
                            // 1、解mmap
                            MmapMaster.unmapFile(itemFile.path)
                            // 2、生成新的版本的log文件并重新做mmap
                            itemFile = logCore.getLogFile(item.type, true)
                            MmapMaster.mapFile(itemFile.path, 0L)
                            // 3、写入数据
                            MmapMaster.write(itemFile.path, logStamp)
                        }

                    }

                    val interval = nowTs - logCore.lastSyncTime
                    // duration > 5min
                    if (interval <= 300000L) {
                        return
                    }
                    logCore.lastSyncTime = nowTs
                    logCore.syncLogDir(File(dir))
                }
                // sync the log directory
                2 -> {
                    if (dir == null) {
                        return
                    }
                    // An explicit sync also restarts the timer for write-triggered syncs.
                    logCore.lastSyncTime = System.currentTimeMillis()
                    logCore.syncLogDir(File(dir))
                }
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }
}
