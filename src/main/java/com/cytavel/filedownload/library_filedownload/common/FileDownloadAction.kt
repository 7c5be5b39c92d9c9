/*
 * Hooks the download queue into an action queue at priority 1: each configuration update first
 * refreshes the stored queue JSON from the config center, then asks DownloadTaskQueueController to
 * enqueue automatic downloads, so the refresh is already done when enqueueing starts.
 */
package com.cytavel.filedownload.library_filedownload.common

import android.content.Context
import com.cytavel.actionqueue.IActionPriority
import com.cytavel.actionqueue.inter.IActionUpdateConfiguration
import com.cytavel.filedownload.library_filedownload.queue.DownloadTaskQueueController

class FileDownloadAction:IActionPriority, IActionUpdateConfiguration {
    val TAG = "FileDownloadAction"
    override fun priority(): Int {
        return 1
    }

    override fun asyncUpdateConfiguration(context: Context) {
        DownloadTaskConfigCenter.syncQueueFromConfigCenter()

        DownloadTaskQueueController.enqueueAutoDownloads()
    }
}
