package com.cytavel.filedownload.library_filedownload.queue

/**
 * The download queue config, as the config centre sends it in JSON: the app versions it is for
 * ("all" for any), the retry count and interval, serial or parallel mode, and the files to fetch.
 */
class DownloadTaskBean {
    private var appVersion: String? = null
    private var retryCount: Int? = null
    private var retryTime: Long? = null
    private var serialMode: Boolean? = null
    private var downloadTaskList: List<DownloadTaskItem>? = null

    fun getAppVersion(): String? = appVersion

    fun getRetryCount(): Int? = retryCount

    fun getRetryTime(): Long? = retryTime

    fun getSerialMode(): Boolean? = serialMode

    fun getDownloadTaskList(): List<DownloadTaskItem>? = downloadTaskList

    /**
     * One file: where it comes from (url, or assetName in the app's assets, checked by md5), where
     * it goes (parentDir, filePath, name), its group, its ABI (null for any), whether it is fetched
     * on start, and its priority (set from its place in the list).
     */
    class DownloadTaskItem {
        var url: String? = null
        var group: String? = null
        var isABI64: Boolean? = null
        var assetName: String? = null
        var md5: String? = null
        var parentDir: String? = null
        var filePath: String? = null
        var name: String? = null
        var autoDownload: Boolean? = null
        var priority: Int = 0
    }
}
