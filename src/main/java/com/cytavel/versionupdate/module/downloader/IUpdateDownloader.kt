package com.cytavel.versionupdate.module.downloader

import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.listener.OnDownloadUpdateListener
import com.cytavel.versionupdate.module.downloader.plug.DownloadModel

/**
 * Fetches a new version's package.
 */
interface IUpdateDownloader {
    fun startDownload(updateInfo: UpdateInfo, downloadListener: OnDownloadUpdateListener?)
    fun cancelDownload()
    fun getDownloadCache(updateInfo: UpdateInfo): DownloadModel?
}
