/*
 * Keeps download-queue settings in DownloadSPManager storage: a serial-mode flag and a queue JSON
 * string copied from the config center's Platform module, which readers get back through
 * getQueueJson.
 */
package com.cytavel.filedownload.library_filedownload.common

import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.filedownload.library_filedownload.utils.DownloadSPManager

object DownloadTaskConfigCenter {
    const val SP_SERIAL_MODE_KEY = "sp_download_task_serial_mode"
    const val SP_QUEUE_KEY = "sp_download_task_queue"
    const val QUEUE_CONFIG_KEY = "download_task_queue"
    const val TAG_QUEUE_MANAGER = "DownloadTaskQueueManager"

    @JvmStatic
    fun getQueueJson(): String = DownloadSPManager.getString(SP_QUEUE_KEY) ?: ""

    @JvmStatic
    fun setSerialMode(isSerial: Boolean) {
        try {
            DownloadSPManager.putBoolean(SP_SERIAL_MODE_KEY, isSerial)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun isSerialMode(): Boolean = try {
        DownloadSPManager.getBoolean(SP_SERIAL_MODE_KEY, true) // 默认串行
    } catch (e: Exception) {
        e.printStackTrace()
        true // 默认串行
    }

    /**
     * Overwrites the stored queue with whatever the config center returns now; an absent key gives
     * the empty default and a null result becomes an empty string, so either case clears the
     * queue.
     */
    fun syncQueueFromConfigCenter() {
        val json = ConfigCenterManager.getInstance()
            .getModuleConfig("Platform")
            .getString(QUEUE_CONFIG_KEY, "")
        DownloadSPManager.putString(SP_QUEUE_KEY, json.orEmpty())
    }

    fun clearQueue() {
        DownloadSPManager.putString(SP_QUEUE_KEY, "")
    }

}
