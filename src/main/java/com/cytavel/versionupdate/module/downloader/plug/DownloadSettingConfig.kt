/*
 * Holds two download options, a file suffix that defaults to an empty string and an auto-download
 * flag that defaults to false; each setter returns the same instance so calls can be chained.
 */
package com.cytavel.versionupdate.module.downloader.plug

/**
 * 下载器设置
 */
class DownloadSettingConfig {

    /**
     * 文件类型
     */
    internal var fileSuffix: String = ""

    /**
     * 自动下载
     */
    private var autoDownload = false

    /**
     * 文件类型
     */
    fun getFileSuffix(): String {
        return fileSuffix
    }

    /**
     * 自动下载
     */
    fun isAutoDownload():Boolean{
        return autoDownload
    }

    /**
     * 设置自动下载
     */
    fun setAutoDownload(isAutoDownload: Boolean): DownloadSettingConfig {
        this.autoDownload = isAutoDownload
        return this
    }

    /**
     * 设置文件类型
     */
    fun setFileSuffix(fileSuffix: String): DownloadSettingConfig {
        this.fileSuffix = fileSuffix
        return this
    }

}
