/*
 * Describes one download as both a Room row and a Serializable object: its source URL, its target
 * path, its size and position, its checksum, its status and its business data.
 */
package com.cytavel.filemanager.download.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

import com.cytavel.filemanager.download.DownloadStatus
import com.cytavel.filemanager.download.database.DownloadDatabase

import java.io.Serializable

/**
 * An id of 0 lets Room generate the key on insert. uniqueId together with businessType is how
 * DownloadRequestInfo finds an existing row. statusCode starts as the prepare status, and location
 * starts at 0.
 */
@Entity(tableName = DownloadDatabase.TABLE_NAME)
data class DownloadInfo(
    /**
     * 数据库id
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,
    /**
     * 唯一id，用于区分是否同一个下载
     */
    var uniqueId: String = "",
    /**
     * 下载url
     */
    var downloadUrl: String,
    /**
     * 下载的目标文件路径
     */
    var targetFile: String,
    /**
     * 下载文件的总大小
     */
    var fileSize: Long = 0,
    /**
     * 下载位置
     */
    var location: Long = 0,
    /**
     * 业务类型
     */
    var businessType: String = "default",

    /**
     * 下载文件md5
     */
    var fileMd5: String? = null,
    /**
     * 下载文件状态
     */
    var statusCode: Int = DownloadStatus.StatusPrepare.statusCode,
    /**
     * 是否支持range分段下载
     */
    var hasRange: Boolean = false,
    /**
     * 业务指令
     */
    var action: String

) : Serializable
