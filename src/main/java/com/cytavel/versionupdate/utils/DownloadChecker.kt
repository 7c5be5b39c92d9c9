package com.cytavel.versionupdate.utils

import android.content.Context
import com.cytavel.versionupdate.init.InitDataHolder

/**
 * Lets the download start only where the config allows it: with the network up, and on Wi-Fi when
 * the config asks for Wi-Fi only; otherwise the failure listener hears 2002.
 */
abstract class DownloadChecker(private val context: Context) {

    abstract fun download()

    fun checkPermissionAndDownload() {
        val wifiOnly = InitDataHolder.appConfig.isWifiOnly
        if (!UpdateUtils.checkNetwork(context) || (wifiOnly && !UpdateUtils.isWifi(context))) {
            UpdateUtils.onUpdateError(2002)
            return
        }
        download()
    }
}
