/*
 * Extends Tinker's default load reporter to remember why a patch load failed and, after the base
 * class's check-and-clean step, write that reason to the shared AUTH_EXCEPTION_FILE. Most failure
 * callbacks overwrite eventMessage and clear lastError, while onLoadException stores the
 * throwable, so checkAndCleanPatch records the latest cause. After each load result, an idle
 * handler asks UpgradePatchRetry to retry a pending patch load.
 */
package com.cytavel.hotfix.reporter

import android.content.Context
import android.os.Looper
import android.os.MessageQueue
import com.cytavel.hotfix.crash.TinkerAutoCleanStrategy
import com.cytavel.hotfix.utils.HelloBaseApkVerUtils
import com.cytavel.hotfix.utils.HelloHotFixSpManager
import com.cytavel.hotfix.utils.ensureParentDir
import com.cytavel.hotfix.utils.getPatchPath
import com.tencent.tinker.lib.reporter.DefaultLoadReporter
import com.tencent.tinker.lib.util.UpgradePatchRetry
import com.tencent.tinker.loader.shareutil.ShareTinkerLog
import java.io.File

/**
 * 热修复加载时的结果上报
 *
 */
class HelloLoadReporter(context: Context?) : DefaultLoadReporter(context) {

    /**
     * Used in the tag when no failure callback has set a message.
     */
    var eventMessage = "tinker auto clean event"

    /**
     * Preferred over eventMessage when building the tag. The other failure callbacks reset it to
     * null, so an earlier exception cannot hide a later failure.
     */
    var lastError: Throwable? = null

    override fun onLoadFileMd5Mismatch(file: File?, fileType: Int) {
        eventMessage = "onLoadFileMd5Mismatch"
        lastError = null
        super.onLoadFileMd5Mismatch(file, fileType)
    }

    override fun onLoadResult(file: File?, loadCode: Int, cost: Long) {
        super.onLoadResult(file, loadCode, cost)
        // Uses the calling thread's queue, so that thread needs a Looper. Returning false removes
        // the idle handler after one run, so the retry check happens once per load result when the
        // queue goes idle.
        Looper.myQueue()
            .addIdleHandler(MessageQueue.IdleHandler {
                if (UpgradePatchRetry.getInstance(context).onPatchRetryLoad()) {
                    ShareTinkerLog.i("Tinker.HelloLoadReporter", "onReportRetryPatch")
                }
                false
            })
    }

    override fun onLoadFileNotFound(file: File?, fileType: Int, isDirectDirectory: Boolean) {
        eventMessage = "onLoadFileNotFound"
        lastError = null
        super.onLoadFileNotFound(file, fileType, isDirectDirectory)
    }

    override fun onLoadPatchInfoCorrupted(
        oldVersion: String?,
        newVersion: String?,
        patchDirectory: File?
    ) {
        eventMessage =
            "onLoadFileMd5Mismatch, oldVersion= $oldVersion new Version = $newVersion"
        lastError = null
        super.onLoadPatchInfoCorrupted(oldVersion, newVersion, patchDirectory)
    }

    override fun onLoadException(e: Throwable?, errorCode: Int) {
        lastError = e
        super.onLoadException(e, errorCode)
    }

    override fun onLoadPackageCheckFail(file: File?, errorCode: Int) {
        eventMessage = "onLoadPackageCheckFail, errorCode=$errorCode"
        lastError = null
        super.onLoadPackageCheckFail(file, errorCode)
    }


    /**
     * 应用版本与已记录的补丁信息一致时，记录补丁被清除的原因
     */
    override fun checkAndCleanPatch() {
        // The base cleanup runs before any tag is written.
        super.checkAndCleanPatch()

        try {
            val patchInfo = HelloHotFixSpManager.getPatchInfo(context)
            // A tag such as "patch_cleaned_load;onLoadFileNotFound" is written only when the
            // stored patch info's app version equals the current version name. An exception inside
            // the try block does not stop the clearing of patch info below.
            if (patchInfo.appVersion == HelloBaseApkVerUtils.getAppVersionName(context)) {
                val tag = "patch_cleaned_load" + TinkerAutoCleanStrategy.SEPARATOR + (lastError
                    ?: eventMessage)
                getPatchPath(
                    context,
                    TinkerAutoCleanStrategy.AUTH_EXCEPTION_FILE
                ).ensureParentDir().apply {
                    if (exists()) {
                        delete()
                    }
                    createNewFile()
                    writeText(tag)
                }
            }

        } catch (e: Exception) {

        }
        // 每次上报结束后都清除补丁信息
        HelloHotFixSpManager.clearPatchInfo(context)
    }


}
