package com.cytavel.userbundle.business.versionupdate.util

import android.content.Context
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.userbundle.business.versionupdate.model.entity.VersionCheckResult
import com.cytavel.versionupdate.entity.GraynessResult
import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.module.downloader.AppUpdateDownLoadManager

/**
 * The gray-test update flow: the last update info, how often the gray dialog may show, the
 * package download and the dialog's events.
 */
object ImproveGrayTransU {

    private const val SP_NAME = "sp_improve_gray_trans"
    private const val KEY_UPDATE_INFO = "update_info"
    private const val KEY_DIALOG_SHOWN_AT = "gray_dialog_shown_at"
    private const val CATEGORY = "version_update_gray"

    /** The gray dialog shows at most once in this span. */
    private const val DIALOG_INTERVAL_MS = 24 * 60 * 60 * 1000L

    private fun preferences(context: Context) =
        context.applicationContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    /** Keeps the last check's update info as JSON; a check without one clears it. */
    @JvmStatic
    fun saveUpdateInfo(context: Context?, updateInfo: UpdateInfo?) {
        context ?: return
        preferences(context).edit().apply {
            if (updateInfo == null) remove(KEY_UPDATE_INFO) else putString(KEY_UPDATE_INFO, JsonUtils.toJson(updateInfo))
        }.apply()
    }

    @JvmStatic
    fun canShowGrayDialog(context: Context?): Boolean {
        context ?: return false
        val shownAt = preferences(context).getLong(KEY_DIALOG_SHOWN_AT, 0L)
        return System.currentTimeMillis() - shownAt >= DIALOG_INTERVAL_MS
    }

    @JvmStatic
    fun markDialogShown(context: Context?) {
        context ?: return
        preferences(context).edit().putLong(KEY_DIALOG_SHOWN_AT, System.currentTimeMillis()).apply()
    }

    /** The update info the downloader takes for a check result. */
    @JvmStatic
    fun toUpdateInfo(result: VersionCheckResult): UpdateInfo = UpdateInfo().apply {
        url = result.url
        appVersion = result.version
        desc = result.desc
        updateType = result.updateType
    }

    @JvmStatic
    fun downloadGrayApk(result: VersionCheckResult, context: Context?, listener: OnGrayApkDownloadListener) {
        context ?: return
        AppUpdateDownLoadManager.getDownLoader().startDownload(toUpdateInfo(result), listener)
    }

    @JvmStatic
    fun reportUpdateClick(context: Context?, graynessResult: GraynessResult?) {
        track("gray_dialog_update_click", graynessResult)
    }

    @JvmStatic
    fun reportCloseClick(graynessResult: GraynessResult?) {
        track("gray_dialog_close_click", graynessResult)
    }

    @JvmStatic
    fun reportDownloadSuccess(graynessResult: GraynessResult?) {
        track("gray_apk_download_success", graynessResult)
    }

    @JvmStatic
    fun reportDownloadFailed(graynessResult: GraynessResult?) {
        track("gray_apk_download_failed", graynessResult)
    }

    private fun track(eventId: String, graynessResult: GraynessResult?) {
        HiUBT.getInstance().track(
            CustomUbtEvent(eventId, CATEGORY)
                .putBusinessInfo("testId", graynessResult?.testId ?: "")
                .putBusinessInfo("version", graynessResult?.version ?: "")
        )
    }
}
