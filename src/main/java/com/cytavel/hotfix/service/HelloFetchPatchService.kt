/*
 * Checks for a hotfix patch on the IntentService worker thread and starts its download when the
 * patch qualifies. A boot request reads the installed and pending release ids, reports any cached
 * auth exception, asks HelloDataRepo for patch info and passes it on. A load request carries a
 * PatchInfo in the intent and goes straight to the same check. shouldDownloadPatch is the shared
 * gate: it undoes the installed patch when the server marks it destroyed, reports whether the
 * offered patch matches the installed one, and allows only a new release id and MD5 that is not
 * the last failed MD5.
 */
package com.cytavel.hotfix.service

import android.app.IntentService
import android.content.Context
import android.content.Intent
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.hotfix.core.HotfixUUIDCore
import com.cytavel.hotfix.entity.PatchInfo
import com.cytavel.hotfix.server.HelloDataRepo
import com.cytavel.hotfix.server.HelloDownloadManager
import com.cytavel.hotfix.track.DiTingTrackEvent
import com.cytavel.hotfix.track.TrackComponent
import com.cytavel.hotfix.utils.HelloHotFixSpManager
import com.cytavel.hotfix.utils.NetWorkUtil
import com.cytavel.hotfix.utils.getPatchPath
import com.tencent.tinker.lib.tinker.Tinker
import com.tencent.tinker.loader.shareutil.ShareTinkerLog

class HelloFetchPatchService : IntentService("Tinker.HelloFetchPatchService") {

    init {
        // With redelivery on, if the process dies before onHandleIntent returns, the system
        // restarts the service and delivers the intent again, so a request is not lost.
        setIntentRedelivery(true)
    }

    override fun onHandleIntent(intent: Intent?) {

        // A null intent or an unknown action falls through and does nothing.
        when (intent?.action) {
            ACTION_BOOTING -> {
                handleBooting()
            }

            ACTION_LOAD_PATCH -> {

                // A missing extra, or one that is not a PatchInfo, ends handling silently.
                val patchInfo = (intent.getSerializableExtra(EXTRA_PARAM_PATCH_NAME) as? PatchInfo)
                    ?: return
                handleLoadPatch(patchInfo)
            }
        }
    }

    private fun reportAuthException(context: Context, oldReleaseId: String, targetReleaseId: String) {
        // Any failure while reading or reporting is swallowed, so the boot check still goes on to
        // fetch patch info.
        try {
            val patchInfoCacheFile = getPatchPath(context, "hotfixAuthExceptionInfo")
            if (!patchInfoCacheFile.exists() || patchInfoCacheFile.length() <= 0) return
            // The cached exception is stored as "<event>;<message>"; it is reported once and then deleted
            val exception = patchInfoCacheFile.readText().split(";", limit = 2)
            // For example "E1;net;timeout" gives event "E1" and message "net;timeout", because the
            // limit keeps later semicolons in the message; text with no ';' returns here and
            // leaves the file in place.
            if (exception.size != 2) return
            TrackComponent.trackToDiTing(DiTingTrackEvent(oldReleaseId, exception[0], targetReleaseId, 0, exception[1]))
            patchInfoCacheFile.delete()
        } catch (e: Exception) {
        }
    }


    private fun handleBooting() {
        if (!NetWorkUtil.isNetworkAvailable(application)) {
            ShareTinkerLog.w(TAG, "当前无网，跳过补丁拉取合并流程")
            return
        }
        // Only the boot path waits for APM; a load request skips this check.
        if (!HuskyAPM.isApmAvailable()) {
            ShareTinkerLog.w(TAG, "Apm配置未初始化完成，跳过补丁拉取合并流程")
            return
        }
        try {
            // A missing release id becomes an empty string for both the fetch and the tracked
            // event.
            val oldReleaseId = HelloHotFixSpManager.getPatchInfo(application).releaseId ?: ""
            val targetReleaseId = HelloHotFixSpManager.getTmpPatchInfo(application).releaseId ?: ""
            reportAuthException(application, oldReleaseId = oldReleaseId, targetReleaseId = targetReleaseId)
            // A null reply from the repository ends the boot check without a download.
            val patchInfo = HelloDataRepo.fetchPatchInfo(oldReleaseId) ?: return
            if (shouldDownloadPatch(patchInfo)) {
                HelloDownloadManager.downloadPatch(application, patchInfo)
            }
        } catch (e: Exception) {
            ShareTinkerLog.w(TAG, "handleActionBooting:${e.message}")
        }
    }

    private fun handleLoadPatch(patchInfo: PatchInfo) {
        if (!NetWorkUtil.isNetworkAvailable(application)) {
            ShareTinkerLog.w(TAG, "当前无网，跳过补丁拉取合并流程")
            return
        }
        try {
            if (shouldDownloadPatch(patchInfo)) {
                HelloDownloadManager.downloadPatch(application, patchInfo)
            }
        } catch (e: Exception) {
            ShareTinkerLog.w(TAG, "handleActionLoadPatch:${e.message}")
        }
    }

    /**
     * Returns true only when patchInfo should be downloaded; it also undoes a destroyed patch and
     * reports the match result as side effects.
     */
    private fun shouldDownloadPatch(patchInfo: PatchInfo): Boolean {
        var currentPatchInfo = HelloHotFixSpManager.getPatchInfo(application)
        // isDestroy is compared with true, so both null and false go on to the normal checks.
        if (patchInfo.isDestroy == true) {
            val applicationLike = Tinker.with(application)
            // cleanPatch runs only when a patch is loaded, but the stored patch info is cleared
            // either way and nothing is downloaded.
            if (applicationLike.isTinkerLoaded()) {
                applicationLike.cleanPatch()
                HotfixUUIDCore.logContent(this, "cleanPatch success;\n")
                TrackComponent.trackToDiTing(DiTingTrackEvent((currentPatchInfo.releaseId), "patch_undo_success"))
            }
            HelloHotFixSpManager.clearPatchInfo(application)
            ShareTinkerLog.i(TAG, "撤回补丁")
            return false
        }

        // Report whether the offered patch is the installed one and not the last failed one
        try {
            if (!patchInfo.releaseId.isNullOrEmpty() &&
                patchInfo.releaseId == currentPatchInfo.releaseId &&
                !patchInfo.patchMD5.isNullOrEmpty() &&
                patchInfo.patchMD5 == currentPatchInfo.patchMD5
            ) {
                // For example, installed r5/a1 and offered r5/a1 report false if the last failed
                // MD5 is also a1, and true otherwise.
                if (patchInfo.patchMD5 == HelloHotFixSpManager.getLatestFailedPatchInfo(application)?.patchMD5) {
                    HotfixUUIDCore.reportPatchResult(false)
                } else {
                    HotfixUUIDCore.reportPatchResult(true)
                }
            } else {
                HotfixUUIDCore.reportPatchResult(false)
            }
        } catch (ignore: Exception) {

        }
        // Both the release id and the MD5 must differ from the installed ones; for example,
        // installed r5/a1, offered r6/b2 and last failed b2 gives false, so a failed patch is not
        // fetched again until the server offers a new MD5.
        val canDownload = !patchInfo.releaseId.isNullOrEmpty() &&
                patchInfo.releaseId != currentPatchInfo.releaseId &&
                !patchInfo.patchMD5.isNullOrEmpty() &&
                patchInfo.patchMD5 != currentPatchInfo.patchMD5 &&
                patchInfo.patchMD5 != HelloHotFixSpManager.getLatestFailedPatchInfo(application)?.patchMD5
        val result = if (canDownload) {
            patchInfo
        } else {
            null
        }

        if (result == null) {
            ShareTinkerLog.i(TAG, "当前没有合适的补丁可供下载")
        } else {
            TrackComponent.trackToDiTing(DiTingTrackEvent((result.releaseId), "patch_request_success"))
        }
        return result != null
    }

    companion object {
        private const val TAG = "Tinker.HelloFetchPatchService"
        private const val ACTION_BOOTING = "com.cytavel.hotfix.service.action.BOOTING"
        private const val ACTION_LOAD_PATCH = "com.cytavel.hotfix.service.action.LOAD_PATCH"
        private const val EXTRA_PARAM_PATCH_NAME = "pathc_info"

        fun startBootingService(context: Context) {
            val intent = Intent(context, HelloFetchPatchService::class.java)
            intent.action = ACTION_BOOTING
            try {
                // Any exception from startService is swallowed, so the request is dropped.
                context.startService(intent)
            } catch (ignore: Exception) {
            }
        }

        fun startLoadPatchService(context: Context, patchInfo: PatchInfo) {
            val intent = Intent(context, HelloFetchPatchService::class.java)
            intent.action = ACTION_LOAD_PATCH
            // onHandleIntent reads this extra back with getSerializableExtra under the same key.
            intent.putExtra(EXTRA_PARAM_PATCH_NAME, patchInfo)
            try {
                context.startService(intent)
            } catch (ignore: Exception) {
            }
        }
    }
}
