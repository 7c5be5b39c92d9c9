/*
 * Checks the UC core .so bundled in the app's native library directory against an expected MD5,
 * copies it to the download path kept by UCInstallUtils and reports the outcome through
 * LoadCallback. loadUCByLib runs the whole flow and calls saveToMPaaS only after the hash matches,
 * and download info is saved only when that copy succeeds.
 */
package com.cytavel.bifrost.uc

import android.util.Log
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.Utils
import java.io.File
import java.util.Locale

/**
 *@description UC lib.so文件加载
 */
internal object UCSoLoader {


    // 拷贝到 mPaaS 内部的 UC.so 下载路径，成功后保存下载信息
    private fun saveToMPaaS(from: File): Boolean {
        val target = File(UCInstallUtils.ucDownFilePath)
        // Download info is recorded only after a successful copy, so a failed copy leaves no saved
        // info behind.
        val result = FileUtils.copy(from, target)
        if (result) {
            UCInstallUtils.saveDownInfo()
        }
        return result
    }

    fun loadUCByLib(md5: String, downLoadCallback: LoadCallback) {
        try {
            val so = Utils.getApp().applicationInfo.nativeLibraryDir + "/" + LIB_SO_PATH
            val file = File(so)
            if (file.exists()) {
                val fileMd5 = FileUtils.getFileMD5ToString(file)
                // The file hash is lowercased before comparing, so the caller's md5 must also be
                // lowercase to match.
                val lowerCaseMD5 = fileMd5.lowercase(Locale.getDefault())
                Log.d("Bifrost_UCManager", "loadUCByLib:md5 =  $lowerCaseMD5 code md5 = $md5")
                if (lowerCaseMD5 != md5) {
                    // Code 端的 MD5 不匹配
                    downLoadCallback.onLoadFail(UCCode.LIB_MD5_FAIL)
                    return
                }
                val result = saveToMPaaS(file)
                if (result) {
                    // Success reports the hash re-read from the copied target file, not the hash
                    // of the source.
                    val fileMD5 = FileUtils.getFileMD5ToString(UCInstallUtils.ucDownFilePath)
                    downLoadCallback.onLoadSuccess(fileMD5)
                } else {
                    // 拷贝失败
                    downLoadCallback.onLoadFail(UCCode.LIB_COPY_FAIL)
                }
            } else {
                // Lib-UC 文件不存在
                downLoadCallback.onLoadFail(UCCode.LIB_NOT_FIND)
            }
        } catch (e: Exception) {
            // Any exception, including one from path lookup or hashing, is reported as a copy
            // failure.
            downLoadCallback.onLoadFail(UCCode.LIB_COPY_FAIL)
        }
    }

    /**
     * lib请求的回调
     */
    interface LoadCallback {
        /**
         * 成功
         */
        fun onLoadSuccess(md5: String)

        /**
         * 失败
         */
        fun onLoadFail(errorCode: UCCode)
    }

    private const val LIB_SO_PATH: String = "libWebViewCore_3.22.2.71.231122121339_7z_uc.so"
}
