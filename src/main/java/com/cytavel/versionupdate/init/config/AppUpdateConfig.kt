/*
 * Holds the settings for checking and downloading app updates: app info, extra parameters,
 * download location and strategy, retry limits for checking which screens may show the update, and
 * the callback listeners. Most fields are internal, so only this module can change them. Building
 * an instance also reads the device's preferred ABI.
 */
package com.cytavel.versionupdate.init.config

import android.os.Build
import android.os.Environment
import android.util.Log
import com.cytavel.versionupdate.entity.DownloadStrategy
import com.cytavel.versionupdate.listener.OnCheckUpdateListener
import com.cytavel.versionupdate.listener.OnDownloadUpdateListener
import com.cytavel.versionupdate.listener.OnUpdateFailureListener
import java.io.File
import retrofit2.Retrofit

/**
 * Description: app升级配置
 */
class AppUpdateConfig {
    /**
     * Each instance starts with its own text config, whose strings are null.
     */
    var textConfig: DefaultTextConfig = DefaultTextConfig()
    /**
     * app 信息
     */
    var appInfo: IAppInfo? = null
    /**
     * 额外参数
     */
    internal var params: MutableMap<String, Any?>? = null
    /**
     * 是否后台下载
     */
    internal var isBackgroundDownload = false
    /**
     * 是否仅在WiFi下载
     */
    internal var isWifiOnly = false
    /**
     * retrofit
     */
    var retrofit: Retrofit? = null
    /**
     * 下载路径
     */
    internal var apkCacheDir: String =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).path + File.separator

    /**
     * 下载策略
     */
    internal var downloadStrategy: DownloadStrategy = DownloadStrategy.DEFAULT

    /**
     * 需要检查展示状态的Act
     */
    internal var canShowUpdateActs: MutableMap<String, String> = mutableMapOf()

    /**
     * Act展示状态检查的最大重试次数
     */
    internal var maxCheckCanUpdateActRetryCount = 30

    /**
     * Act展示状态检查的间隔
     */
    internal var retryCheckCanUpdateActInterval = 2000

    /**
     * Set during construction to the first entry of Build.SUPPORTED_ABIS; stays empty when that
     * array is empty.
     */
    var deviceAbi: String = ""

    /**
     * 检查更新监听
     */
    internal var onCheckUpdateListener: OnCheckUpdateListener? = null
    /**
     * 下载更新
     */
    internal var onDownloadUpdateListener: OnDownloadUpdateListener? = null

    /**
     * 异常捕捉
     */
    var onUpdateFailureListener: OnUpdateFailureListener? = null

    /**
     * Runs on every construction, so each new instance reads the ABI again.
     */
    init {
        initDeviceAbi()
    }

    private fun initDeviceAbi() {
        var abi = ""
        val abis = Build.SUPPORTED_ABIS
        // With an empty array, deviceAbi keeps its empty default.
        if (abis.isNotEmpty()) {
            abi = abis[0]
            deviceAbi = abi
        }
        // Logs the stored value, which is empty when no ABI was found.
        Log.d("AppUpdateConfig", "init abi info = $deviceAbi")
    }
}
