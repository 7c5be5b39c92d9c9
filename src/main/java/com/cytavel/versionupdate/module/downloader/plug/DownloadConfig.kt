/*
 * Builds a DownloadConfig through the nested Builder. Each setter stores one value and returns the
 * Builder so calls can be chained. builder() then copies the values into a new config and fills in
 * defaults for any that were left unset: the public Downloads directory, a new OkHttpClient and an
 * empty DownloadSettingConfig. The download db has no default, so setDownloadDb must be called
 * before builder().
 */
package com.cytavel.versionupdate.module.downloader.plug

import android.os.Environment
import android.text.TextUtils
import java.io.File
import okhttp3.OkHttpClient

/**
 * 下载器配置文件
 */
class DownloadConfig {
    var downloadFolder: String? = null
    var downloadDb: IDownloadDb? = null
    var okHttpClient: OkHttpClient? = null
    var settingConfig: DownloadSettingConfig? = null


    /**
     * 构造器
     */
    class Builder {

        private var downloadDb: IDownloadDb? = null
        private var downloadFolder: String? = null
        private var okHttpClient: OkHttpClient? = null
        private var settingConfig: DownloadSettingConfig? = null

        fun builder(): DownloadConfig {
            val config = DownloadConfig()
            if (TextUtils.isEmpty(downloadFolder)) {
                // The default path ends with a file separator, so a file name can be appended to
                // it directly.
                downloadFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                    .path + File.separator
            }
            config.downloadFolder = downloadFolder
            if (okHttpClient == null) {
                // The default is stored back into the Builder, so a second builder() call reuses
                // this client instead of building another.
                okHttpClient = OkHttpClient.Builder().build()
            }
            config.okHttpClient = okHttpClient
            // The !! throws a NullPointerException when setDownloadDb was never called.
            config.downloadDb = downloadDb!!
            if(settingConfig == null){
                settingConfig = DownloadSettingConfig()
            }
            config.settingConfig = settingConfig
            return config
        }

        // --------Download Setting--------

        fun setSettingConfig(settingConfig: DownloadSettingConfig): Builder {
            this.settingConfig = settingConfig
            return this
        }

        // -------- Download DB --------

        fun setDownloadDb(downloadDb: IDownloadDb): Builder {
            this.downloadDb = downloadDb
            return this
        }

        // -------- Download Folder --------

        fun setDownloadFolder(downloadFolder: String): Builder {
            val file = File(downloadFolder)
            // The folder is created as soon as it is set, and mkdirs also creates any missing
            // parent folders.
            if (!file.exists()) {
                file.mkdirs()
            }
            this.downloadFolder = downloadFolder
            return this
        }

        // -------- Client --------

        fun setOkHttpClient(okHttpClient: OkHttpClient): Builder {
            this.okHttpClient = okHttpClient
            return this
        }
    }
}
