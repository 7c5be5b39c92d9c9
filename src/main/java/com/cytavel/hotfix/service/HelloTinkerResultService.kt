/*
 * Handles Tinker's merge result. onHandleIntent first captures an error code from custom intents,
 * then the base class calls onPatchResult. On success that method promotes the pending (tmp) patch
 * info to the current one; on failure it saves it as the last failed info. Either way it tracks
 * the outcome and kills the patch process. On success it also deletes the raw patch file and, when
 * checkIfNeedKill returns true, invokes the configured restart callback. When config.debug is set,
 * it shows toasts on the main thread.
 */
package com.cytavel.hotfix.service

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.cytavel.hotfix.core.HelloHotFix
import com.cytavel.hotfix.core.HotfixUUIDCore
import com.cytavel.hotfix.track.DiTingTrackEvent
import com.cytavel.hotfix.track.TrackComponent
import com.cytavel.hotfix.utils.HelloHotFixSpManager
import com.tencent.tinker.lib.service.DefaultTinkerResultService
import com.tencent.tinker.lib.service.PatchResult
import com.tencent.tinker.lib.util.TinkerServiceInternals
import com.tencent.tinker.loader.shareutil.ShareTinkerLog
import java.io.File

class HelloTinkerResultService : DefaultTinkerResultService() {

    /**
     * Set only from intents that carry a type extra, and sent only with the failed-load event;
     * stays 0 until such an intent arrives.
     */
    private var patchErrorCode: Int = 0

    private fun logAppBackground() {
        ShareTinkerLog.i(TAG, "app is background now, i can kill quietly")
    }

    private fun recordPatchLoadResult(isSuccess: Boolean, result: PatchResult) {
        val tmpPatchInfo = HelloHotFixSpManager.getTmpPatchInfo(application)
        // Read before savePatchInfo so the event carries the previously installed release id, not
        // the new one.
        val currentPatchInfo = HelloHotFixSpManager.getPatchInfo(application)
        val loadResult = if (isSuccess) {
            HelloHotFixSpManager.savePatchInfo(application, tmpPatchInfo)
            "patch_load_success"
        } else {
            HelloHotFixSpManager.saveLatestFailedPatchInfo(application, tmpPatchInfo)
            "patch_load_failed"
        }
        // The pending record is cleared on both outcomes, so it only lives until one result
        // arrives; the boot check in HelloFetchPatchService reads it as the target release id.
        HelloHotFixSpManager.clearTmpPatchInfo(application)
        val result = if (loadResult == "patch_load_success") {
            TrackComponent.trackToDiTing(DiTingTrackEvent(tmpPatchInfo.releaseId, "patch_load_success", currentPatchInfo.releaseId))
            "load success;\n"
        } else {
            TrackComponent.trackToDiTing(DiTingTrackEvent(tmpPatchInfo.releaseId, "patch_load_failed", currentPatchInfo.releaseId, statusCode = patchErrorCode))
            "load fail;\n"
        }
        HotfixUUIDCore.logContent(this, result)
    }

    override fun onPatchResult(result: PatchResult?) {
        if (result == null) {
            ShareTinkerLog.e(TAG, "HelloTinkerResultService received null result!!!!")
            return
        }
        // Returns before anything reads HelloHotFix.config; nothing is recorded and the patch
        // process is not killed.
        if (!HelloHotFix.isStarted) {
            ShareTinkerLog.e(TAG, "HelloTinkerResultService HelloHotFix.config not init !!!!")
            return
        }

        ShareTinkerLog.i(TAG, "tinker on patch result = ${result.isSuccess}")
        ShareTinkerLog.i(TAG, "HelloTinkerResultService receive result: %s", result.toString())

        // Recorded before the patch process is killed and before the raw file is deleted, so the
        // stored state is already updated when a restart follows.
        recordPatchLoadResult(result.isSuccess, result)

        TinkerServiceInternals.killTinkerPatchServiceProcess(applicationContext)

        if (result.isSuccess) {
            val file = File((result.rawPatchFilePath))
            deleteRawPatchFile(file)
            // checkIfNeedKill is true when the running process does not yet run this patch
            // version, so only then is a restart requested.
            val mainProcess = checkIfNeedKill(result)
            if (mainProcess) {
                ShareTinkerLog.i(TAG, "补丁安装完成，等待app重启")
                HotfixUUIDCore.logContent(this, "install success and wait reboot;\n")
                if (HelloHotFix.config.debug) {
                    // Posted to the main looper because onPatchResult runs on the IntentService
                    // worker thread.
                    Handler(Looper.getMainLooper()).post {
                        Toast.makeText(applicationContext, "补丁安装完成，等待app重启", Toast.LENGTH_LONG).show()
                    }
                }
                // A null restartApp leaves the patch to load at the next normal start.
                HelloHotFix.config.restartApp?.invoke()
            } else {
                HotfixUUIDCore.logContent(this, "already install the newly patch version;\n")
                ShareTinkerLog.i(TAG, "I have already install the newly patch version!")
                if (HelloHotFix.config.debug) {
                    Handler(Looper.getMainLooper()).post {
                        Toast.makeText(applicationContext, "I have already install the newly patch version!", Toast.LENGTH_LONG).show()
                    }
                }
            }
        } else {
            ShareTinkerLog.i(TAG, "补丁安装失败")
            if (HelloHotFix.config.debug) {
                Handler(Looper.getMainLooper()).post {
                    Toast.makeText(applicationContext, "补丁安装失败", Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    override fun onHandleIntent(intent: Intent?) {
        ShareTinkerLog.i(TAG, "on handle event, custom event = ${intent?.getStringExtra(TYPE_KEY)}")
        if (intent != null && intent.getStringExtra(TYPE_KEY) != null) {
            // A missing error code extra yields 0.
            patchErrorCode = intent.getIntExtra(ERROR_CODE_KEY, 0)
        }
        // The base class dispatches to onPatchResult, so patchErrorCode must be set before this
        // call.
        super.onHandleIntent(intent)
    }

    companion object {
        private const val TAG = "Tinker.HelloTinkerResultService"
        const val TYPE_KEY = "type"
        const val ERROR_CODE_KEY = "errorCode"

    }
}
