/*
 * Downloads the update package through DownloadManager and RxDownload, keyed by an MD5 of
 * updateInfo.toString() so that the same update always maps to the same cache entry. startDownload
 * registers the URL under that key, then observes integer progress on the main thread. Each event
 * goes to both the per-call listener and the app-wide one from appConfig, and to a notification
 * when one is enabled. The latest updateInfo is kept so cancelDownload can stop the matching
 * model; the error and completion handlers call it after reporting.
 */
package com.cytavel.versionupdate.module.downloader

import android.content.Context
import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.init.InitDataHolder
import com.cytavel.versionupdate.listener.OnDownloadUpdateListener
import com.cytavel.versionupdate.module.downloader.plug.DownloadManager
import com.cytavel.versionupdate.module.downloader.plug.DownloadModel
import com.cytavel.versionupdate.module.downloader.plug.RxDownload
import com.cytavel.bundlelibrary.util.MD5Utils
import com.cytavel.versionupdate.utils.NotificationHelper
import com.cytavel.versionupdate.utils.UpdateUtils
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.io.File

class CacheUpdaterDownloader(val context: Context) : IUpdateDownloader {

    private var updateInfo: UpdateInfo? = null

    private val notificationHelper by lazy { NotificationHelper(InitDataHolder.context!!) }

    private val appConfig = InitDataHolder.appConfig

    //是否显示默认通知
    private val isShowDefaultNotification = appConfig.isBackgroundDownload && InitDataHolder.defaultUpdateUIConfig.appSmallIconId != -1

    /**
     * With no startDownload yet, updateInfo is null and nothing is stopped.
     */
    override fun cancelDownload() {
        updateInfo?.let {
            DownloadManager.stopDownLoad(context, DownloadManager.getModel(MD5Utils.encode(it.toString())))
        }
    }

    /**
     * Uses the same MD5 key as startDownload, so any difference in updateInfo's toString output
     * finds a different entry.
     */
    override fun getDownloadCache(updateInfo: UpdateInfo): DownloadModel {
        return DownloadManager.getModel(MD5Utils.encode(updateInfo.toString()))
    }

    override fun startDownload(updateInfo: UpdateInfo, downloadListener: OnDownloadUpdateListener?) {
        this.updateInfo = updateInfo
        val cacheId = MD5Utils.encode(updateInfo.toString())
        // The model must be registered before RxDownload.getDownload looks it up by the same
        // cacheId.
        DownloadManager.setDownloadModel(updateInfo.url, cacheId, context)
        //开始通知
        if (isShowDefaultNotification) {
            notificationHelper.initNotification(InitDataHolder.defaultUpdateUIConfig.appSmallIconId)
        }

        RxDownload.getDownload(cacheId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Int> {
                    override fun onSubscribe(d: Disposable) {
                        appConfig.onDownloadUpdateListener?.onStartDownload()
                        downloadListener?.onStartDownload()
                    }

                    override fun onNext(progress: Int) {
                        downloadListener?.onProgress(progress)
                        appConfig.onDownloadUpdateListener?.onProgress(progress)
                        if (isShowDefaultNotification) {
                            notificationHelper.updateProgress(progress)
                        }
                    }

                    override fun onError(e: Throwable) {
                        // Code 4000 marks a download failure, whereas the checkers use 2000 for
                        // check failures.
                        UpdateUtils.onUpdateError(4000, e.message)
                        downloadListener?.onDownloadFailed()
                        appConfig.onDownloadUpdateListener?.onDownloadFailed()
                        cancelDownload()
                    }

                    override fun onComplete() {
                        if (isShowDefaultNotification) {
                            notificationHelper.updateProgress(100)
                        }
                        // Rebuilds the path from apkCacheDir plus the last URL segment, e.g. a url
                        // ending in /app-2.apk gives apkCacheDir + "app-2.apk"; apkCacheDir must
                        // end with a separator, since none is inserted.
                        val filePath = "${appConfig.apkCacheDir}${updateInfo.url.substringAfterLast("/")}"
                        val file = File(filePath)
                        DownloadManager.saveAll()
                        downloadListener?.onDownloadSuccess(file)
                        appConfig.onDownloadUpdateListener?.onDownloadSuccess(file)
                        if (isShowDefaultNotification) {
                            notificationHelper.showDownloadCompleteNotification(InitDataHolder.context, file)
                        }
                        // cancelDownload reads the stored field, not this call's updateInfo, so it
                        // targets the most recent startDownload.
                        cancelDownload()
                    }
                })
    }

}
