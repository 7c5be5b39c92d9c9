package com.cytavel.versionupdate.module.downloader

import android.content.Context
import com.cytavel.bundlelibrary.util.MD5Utils
import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.listener.OnDownloadUpdateListener
import com.cytavel.versionupdate.module.downloader.plug.DownloadManager

/**
 * Downloads the package afresh each time: an earlier, possibly partial, copy is dropped first.
 */
class DefaultUpdateDownloader(
    val context: Context,
    private val downloader: CacheUpdaterDownloader = CacheUpdaterDownloader(context)
) : IUpdateDownloader by downloader {

    override fun startDownload(updateInfo: UpdateInfo, downloadListener: OnDownloadUpdateListener?) {
        DownloadManager.deleteModel(MD5Utils.encode(updateInfo.toString()))
        downloader.startDownload(updateInfo, downloadListener)
    }

    override fun cancelDownload() {
        downloader.cancelDownload()
    }
}
