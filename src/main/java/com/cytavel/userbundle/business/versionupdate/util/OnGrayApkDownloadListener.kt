package com.cytavel.userbundle.business.versionupdate.util

import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.versionupdate.listener.OnDownloadUpdateListener
import java.io.File

/**
 * Hears the download of a gray-test package (ImproveGrayTransU.downloadGrayApk); it logs each end,
 * and callers add their own handling on top.
 */
open class OnGrayApkDownloadListener : OnDownloadUpdateListener {

    override fun onStartDownload() {
    }

    override fun onProgress(progress: Int) {
    }

    override fun onDownloadFailed() {
        HiLogger.log("OnGrayApkDownloadListener", "gray apk download failed")
    }

    override fun onDownloadSuccess(file: File) {
        HiLogger.log("OnGrayApkDownloadListener", "gray apk downloaded: " + file.absolutePath)
    }
}
