/*
 * Lazily creates and caches one downloader, choosing DefaultUpdateDownloader for the DEFAULT
 * strategy and CacheUpdaterDownloader otherwise. The strategy is read only on the first call, and
 * InitDataHolder.context must be non-null by then, because the cast throws on null.
 */
package com.cytavel.versionupdate.module.downloader

import android.content.Context
import com.cytavel.versionupdate.entity.DownloadStrategy
import com.cytavel.versionupdate.init.InitDataHolder

object AppUpdateDownLoadManager {

    private var appUpdateDownloader: IUpdateDownloader? = null

    fun getDownLoader(): IUpdateDownloader {
        if (appUpdateDownloader == null) {
            appUpdateDownloader = if (InitDataHolder.appConfig.downloadStrategy == DownloadStrategy.DEFAULT) {
                DefaultUpdateDownloader(InitDataHolder.context as Context)
            } else {
                CacheUpdaterDownloader(InitDataHolder.context as Context)
            }
        }
        return appUpdateDownloader!!
    }
}
