/*
 * Stores patch bookkeeping in the private SharedPreferences file "hello_hot_fix": the current
 * patch, a temporary patch and the latest failed patch, each as PatchInfo JSON, plus the base APK
 * version string. Each save method first fills an empty appVersion with the installed version
 * name, changing the object passed in, then writes with apply(). The readers return a new empty
 * PatchInfo when nothing is stored or parsing gives null. The exception is the failed-patch
 * reader, which returns null.
 */
package com.cytavel.hotfix.utils

import android.content.Context
import android.content.SharedPreferences
import com.cytavel.hotfix.entity.PatchInfo
import com.cytavel.networking.utils.JsonFactory
import com.tencent.tinker.loader.shareutil.ShareTinkerLog

object HelloHotFixSpManager{

    private const val patchKey = "hello_patch"
    private const val tmpPatchKey = "hello_patch_tmp"
    private const val baseApkVersionKey = "hello_base_apk_ver"

    private const val latestFailedPatchKey = "hello_latest_failed_patch"
    private fun getPrefs(context: Context): SharedPreferences {
        return context.getSharedPreferences("hello_hot_fix", Context.MODE_PRIVATE)
    }

    fun clearTmpPatchInfo(context: Context) {
        // Removes only the temporary entry; the current patch stays.
        getPrefs(context).edit().remove(tmpPatchKey).apply()
    }

    fun saveTmpPatchInfo(
        context: Context,
        tmpPatchInfo: PatchInfo
    ) {
        if (tmpPatchInfo.appVersion.isNullOrEmpty()) {
            // Changes the caller's object, so the caller also sees the filled-in version.
            tmpPatchInfo.appVersion = HelloBaseApkVerUtils.getAppVersionName(context)
        }
        val json = JsonFactory.getJsonConverter().toJson(tmpPatchInfo)
        getPrefs(context).edit().putString(tmpPatchKey, json).apply()

    }

    fun saveBaseApkVersion(
        context: Context,
        curBaseVer: String
    ) {
        getPrefs(context).edit().putString(baseApkVersionKey, curBaseVer).apply()
    }


    /**
     * 此处不用内存缓存，用SharePreference缓存
     */
    fun getTmpPatchInfo(context: Context): PatchInfo {
        val jsonStr = getPrefs(context).getString(tmpPatchKey, null)
        if (jsonStr.isNullOrEmpty()) {
            return PatchInfo()
        }
        // Callers never get null here; an unparsable result becomes an empty PatchInfo.
        return JsonFactory.getJsonConverter().fromJson(jsonStr, PatchInfo::class.java) ?: PatchInfo()
    }


    /**
     * 此处不用内存缓存，用SharePreference缓存
     */
    fun savePatchInfo(context: Context, patchInfo: PatchInfo) {
        if (patchInfo.appVersion.isNullOrEmpty()) {
            patchInfo.appVersion = HelloBaseApkVerUtils.getAppVersionName(context)
        }
        val json = JsonFactory.getJsonConverter().toJson(patchInfo)
        getPrefs(context).edit().putString(patchKey, json).apply()
    }


    /**
     * 此处不用内存缓存，用SharePreference缓存
     */
    fun getPatchInfo(context: Context): PatchInfo {
        val jsonStr = getPrefs(context).getString(patchKey, null)
        if (jsonStr.isNullOrEmpty()) {
            return PatchInfo()
        }
        // Logs the full stored JSON on every read.
        ShareTinkerLog.i("tinker", "getPatchInfo -- $jsonStr")
        return JsonFactory.getJsonConverter().fromJson(jsonStr, PatchInfo::class.java) ?: PatchInfo()
    }

    fun saveLatestFailedPatchInfo(context: Context, patchInfo: PatchInfo) {
        if (patchInfo.appVersion.isNullOrEmpty()) {
            patchInfo.appVersion = HelloBaseApkVerUtils.getAppVersionName(context)
        }
        val json = JsonFactory.getJsonConverter().toJson(patchInfo)

        getPrefs(context).edit()
            .putString(latestFailedPatchKey, json)
            .apply()
    }

    fun clearPatchInfo(context: Context) {
        // Removes both patch entries in one edit. The failed patch and the base version are kept.
        getPrefs(context).edit().remove(patchKey).remove(tmpPatchKey).apply()
    }

    fun getSavedBaseApkVersion(context: Context): String {
        // A missing key gives "", which isBaseVersionChanged compares against the current version.
        return getPrefs(context).getString(baseApkVersionKey, null) ?: ""
    }

    fun getLatestFailedPatchInfo(context: Context): PatchInfo? {
        val jsonStr = getPrefs(context).getString(latestFailedPatchKey, null)
        if (jsonStr.isNullOrEmpty()) {
            return null
        }
        // Can still return null if the converter gives null.
        return JsonFactory.getJsonConverter().fromJson(jsonStr, PatchInfo::class.java)
    }
}
