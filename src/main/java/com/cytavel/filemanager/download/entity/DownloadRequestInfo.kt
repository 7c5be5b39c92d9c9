/*
 * Describes a download request and links it to its stored DownloadInfo. getUniqueId hashes the URL
 * and target path. getDownloadInfo looks up the row under that hash and business type, or inserts
 * a new one. getLocalRequestList rebuilds a request from every stored row. Every database call
 * runs synchronously through the shared DownloadDatabase.
 */
package com.cytavel.filemanager.download.entity

import android.content.Context

import com.blankj.utilcode.util.EncryptUtils
import com.cytavel.filemanager.download.database.DownloadDatabase

import java.io.File
import java.io.Serializable

data class DownloadRequestInfo(
    /**
     * 业务类型，手动添加进队列的下载请求必传
     */
    var businessType: String,
    /**
     * 下载url，手动添加到下载队列的下载请求必传
     */
    var downloadUrl: String,
    /**
     * 下载的文件
     */
    var file: File,
    /**
     * 业务指令
     */
    var action: String,
    /**
     * 请求状态
     */
    var requestStatus: Int = 0
) : Serializable {

    /**
     * 下载的唯一id
     */
    fun getUniqueId(): String {
        // The id is the MD5 of the URL followed by the absolute path, so one URL saved to two
        // files gives two different ids.
        return EncryptUtils.encryptMD5ToString(
            downloadUrl.plus(file.absolutePath)
        )
    }

    /**
     * 获取downloadInfo，没有数据库数据则创建
     */
    fun getDownloadInfo(context: Context): DownloadInfo {
        // When several rows match, the first one in the returned list is used.
        return DownloadDatabase.getDatabase(context)
            .getDownloadDao()
            .findByBusinessTypeAndUniqueId(businessType, getUniqueId())
            .let {
                if (it.isNotEmpty()) {
                    // 本地有数据返回
                    it[0]
                } else {
                    // 本地没数据则创建
                    DownloadInfo(
                        uniqueId = getUniqueId(),
                        downloadUrl = downloadUrl,
                        targetFile = file.absolutePath,
                        location = 0,
                        businessType = businessType,
                        hasRange = false,
                        action = action
                    ).apply {
                        // The new record is written at once, and its generated id is kept on it so
                        // later update or delete calls find the row.
                        id = DownloadDatabase.getDatabase(context)
                            .getDownloadDao()
                            .insert(this)
                    }
                }
            }
    }

    companion object {
        /**
         * Each request takes its business type, URL, target file and action from the row, and
         * requestStatus is set to 0 whatever the stored statusCode is. An empty table yields an
         * empty list.
         */
        fun getLocalRequestList(context: Context): ArrayList<DownloadRequestInfo> {
            val downloadRequestList: ArrayList<DownloadRequestInfo> = arrayListOf()
            val apkInfoList = DownloadDatabase.getDatabase(context).getDownloadDao().getAll()
            if (apkInfoList.isNotEmpty()) {
                for (info in apkInfoList) {
                    downloadRequestList.add(
                        DownloadRequestInfo(
                            info.businessType,
                            info.downloadUrl,
                            File(info.targetFile),
                            info.action,
                            0
                        )
                    )
                }
            }
            return downloadRequestList
        }
    }
}
