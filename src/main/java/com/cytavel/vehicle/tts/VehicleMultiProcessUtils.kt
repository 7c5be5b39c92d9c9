/*
 * Reads TTS state from a content provider at authority "<packageName>.tts.provider" and reports
 * the current process name. Each query method builds a path-specific URI and reads the first
 * column of the cursor's first row. A missing application, a null cursor or an exception becomes
 * false, null or an empty string. Only the access token is cached, and the other queries hit the
 * provider on every call.
 */
package com.cytavel.vehicle.tts

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Process
import android.text.TextUtils
import androidx.annotation.WorkerThread

internal object VehicleMultiProcessUtils {

    /**
     * Last non-empty token read by baiduAccessToken. checkRefreshBaiduAccessToken and
     * refreshBaiduAccessToken never update it, so after a refresh only force = true reloads it.
     */
    @Volatile
    private var mBaiduAccessToken: String? = null

    /**
     * Resolved once on first use. When applicationProvider() yields null, every query method
     * returns its failure value.
     */
    private val application by lazy { applicationProvider() }

    @WorkerThread
    @Synchronized
    fun baiduAccessToken(force: Boolean = false): String? {
        // Synchronized, so concurrent callers take turns. With force = false, a cached non-empty
        // token is returned without touching the provider.
        if (!TextUtils.isEmpty(mBaiduAccessToken) && !force) {
            return mBaiduAccessToken
        }
        val application = application ?: return null
        try {
            val uri =
                Uri.Builder().scheme("content").authority("${application.packageName}.tts.provider")
                    .appendPath("baidu").appendPath("tts").appendPath("access_token")
                    .build()
            return application.contentResolver.query(uri, null, null, null, null)?.use {
                it.moveToNext().run {
                    val token = it.getString(0)
                    // An empty or null token is not cached, so this call returns null and the next
                    // call queries again.
                    if (!TextUtils.isEmpty(token)) {
                        mBaiduAccessToken = token
                        mBaiduAccessToken
                    } else {
                        null
                    }
                }
            }
        } catch (_: Exception) {
        }
        return null
    }

    @WorkerThread
    fun checkRefreshBaiduAccessToken(): Boolean {
        val application = application ?: return false
        try {
            val uri =
                Uri.Builder().scheme("content").authority("${application.packageName}.tts.provider")
                    .appendPath("baidu").appendPath("tts").appendPath("access_token")
                    .appendPath("check_refresh")
                    .build()
            return application.contentResolver.query(uri, null, null, null, null)?.use {
                // True only when the first column holds 1. Any other value, a null cursor or an
                // exception gives false.
                it.moveToNext().run { it.getInt(0) == 1 }
            } ?: false
        } catch (_: Exception) {
        }
        return false
    }

    fun isMainProcess(context: Context): Boolean {
        return try {
            // Compares the package name with the process name, so a process "com.x:tts" in package
            // "com.x" is not the main one. Any exception also counts as not main.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Android P 及以上：Application.getProcessName() 稳定
                context.packageName == Application.getProcessName()
            } else {
                // Android 8.1 及以下：通过 ActivityManager 判断
                isMainProcessLegacy(context)
            }
        } catch (_: Exception) {
            false
        }
    }

    private fun isMainProcessLegacy(context: Context): Boolean {
        try {
            val currentPid = Process.myPid()
            val activityManager =
                context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            // A missing ActivityManager or process list, or no entry for this pid, returns false.
            val processInfos = activityManager?.runningAppProcesses ?: return false
            for (info in processInfos) {
                if (info.pid == currentPid) {
                    // 对于低版本设备，主进程通常是包名作为进程名
                    return context.packageName == info.processName
                }
            }
        } catch (_: Exception) {
        }
        return false
    }

    /**
     * 返回当前进程名
     */
    fun processName(context: Context): String {
        try {
            // Returns "" when the pid is not listed or an exception is thrown.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Application.getProcessName()
            } else {
                val currentPid = Process.myPid()
                val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
                am?.runningAppProcesses?.firstOrNull { it.pid == currentPid }?.processName.orEmpty()
            }
        } catch (_: Exception) {
            return ""
        }
    }

    /**
     * 调用该方法，会强制刷新token
     */
    @WorkerThread
    fun refreshBaiduAccessToken(): Boolean {
        val application = application ?: return false
        try {
            val uri =
                Uri.Builder().scheme("content").authority("${application.packageName}.tts.provider")
                    .appendPath("baidu").appendPath("tts").appendPath("access_token")
                    .appendPath("refresh").build()
            // Uses the same result rule as the check query. The cached token in mBaiduAccessToken
            // is left unchanged.
            return application.contentResolver.query(uri, null, null, null, null)?.use {
                it.moveToNext().run { it.getInt(0) == 1 }
            } ?: false
        } catch (_: Exception) {
        }
        return false
    }

    /**
     * TTS开关
     */
    @WorkerThread
    fun ttsDynamicStatus(): Boolean {
        val application = application ?: return false
        try {
            val uri =
                Uri.Builder().scheme("content").authority("${application.packageName}.tts.provider")
                    .appendPath("dynamic").appendPath("tts").appendPath("status").build()
            // True only when the provider reports 1 in the first column.
            return application.contentResolver.query(uri, null, null, null, null)?.use {
                it.moveToNext().run { it.getInt(0) == 1 }
            } ?: false
        } catch (_: Exception) {
        }
        return false
    }

    /**
     * 通过 ContentProvider 读取 userGuid，取不到时返回空串
     */
    @WorkerThread
    fun userGuid(): String {
        val application = application ?: return ""
        return try {
            val uri =
                Uri.Builder().scheme("content").authority("${application.packageName}.tts.provider")
                    .appendPath("user_guid").build()
            // A null column value also falls through to the empty string via the elvis.
            application.contentResolver.query(uri, null, null, null, null)?.use {
                it.moveToNext().run { it.getString(0) }
            } ?: ""
        } catch (_: Exception) {
            ""
        }
    }
}
