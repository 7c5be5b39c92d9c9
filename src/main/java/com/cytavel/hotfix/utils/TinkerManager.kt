/*
 * Holds the ApplicationLike that Tinker hot patching is installed against, and performs that
 * installation once per process. setApplicationLike must run first, because install and
 * setUpgradeRetryEnabled both read the stored instance. install builds the reporters from the
 * given factory and hands them to TinkerInstaller, together with a result service class and an
 * UpgradePatch processor. The installed flag turns repeat calls into no-ops. Separately, a
 * process-wide uncaught exception handler can be registered, also only once.
 */
package com.cytavel.hotfix.utils

import android.app.Application
import com.cytavel.hotfix.crash.HelloPatchUncaughtExceptionHandler
import com.cytavel.hotfix.reporter.HelloTinkerReporters
import com.cytavel.hotfix.service.HelloTinkerResultService
import com.cytavel.hotfix.track.DiTingTrackEvent
import com.cytavel.publicbundle.sp.SPHandle
import com.tencent.tinker.entry.ApplicationLike
import com.tencent.tinker.lib.patch.UpgradePatch
import com.tencent.tinker.lib.tinker.TinkerInstaller
import com.tencent.tinker.lib.util.UpgradePatchRetry
import com.tencent.tinker.loader.shareutil.ShareTinkerLog

object TinkerManager {
    /**
     * log filter
     */
    private const val LOG_TAG = "Tinker.TinkerManager"

    /**
     * Set only by setApplicationLike. While it is null, install skips the version-name step but
     * still passes null to TinkerInstaller.install.
     */
    private var applicationLike: ApplicationLike? = null
    /**
     * Kept so that installUncaughtExceptionHandler creates and registers at most one handler,
     * however often it is called.
     */
    private var uncaughtExceptionHandler: HelloPatchUncaughtExceptionHandler? = null

    /**
     * whether is installed
     */
    private var installed = false

    /**
     * Reads the stored hotfix crash flag; a failed read counts as a crash.
     */
    @JvmStatic
    fun isHotfixCrash(application: Application): Boolean {
        return try {
            // A missing key yields false, so a device that never stored the flag reports no crash.
            SPHandle.getInstance(application).getBoolean(
                "hotfix_crash",
                false
            )
        } catch (e: Exception) {
            true
        }
    }

    /**
     * 获取[ApplicationLike]
     */
    fun getApplicationLike(): ApplicationLike? {
        return applicationLike
    }

    fun install(tinkerReporters: HelloTinkerReporters) {
        // Nothing in this object resets installed, so every call after the first logs a warning
        // and returns.
        if (this.installed) {
            ShareTinkerLog.w(LOG_TAG, "install tinker, but has installed, ignore")
            return
        }

        applicationLike?.apply {
            // Stores the host app's version name on DiTingTrackEvent before Tinker starts. This is
            // skipped when no ApplicationLike has been set.
            DiTingTrackEvent.version = HelloBaseApkVerUtils.getAppVersionName(application)
        }
        // Each reporter is created fresh from the factory for this single installation.
        val loadReporter = tinkerReporters.createLoadReporter()
        val patchReporter = tinkerReporters.createPatchReporter()
        val patchListener = tinkerReporters.createPatchListener()
        val upgradePatchProcessor = UpgradePatch()

        // Passes the stored ApplicationLike, the three reporters, HelloTinkerResultService as the
        // class that handles patch results, and a new UpgradePatch as the patch processor.
        TinkerInstaller.install(
            applicationLike,
            loadReporter,
            patchReporter,
            patchListener,
            HelloTinkerResultService::class.java,
            upgradePatchProcessor
        )

        // The flag is set only after TinkerInstaller.install returns. If that call throws,
        // installed stays false and a later call tries again.
        installed = true
    }

    /**
     * 设置ApplicationLike
     */
    fun setApplicationLike(applicationLike: ApplicationLike?) {
        this.applicationLike = applicationLike
    }

    /**
     * set whether a failed upgrade patch is retried
     */
    fun setUpgradeRetryEnabled(enable: Boolean) {
        // The !! throws NullPointerException if setApplicationLike has not been given a non-null
        // value beforehand.
        UpgradePatchRetry
            .getInstance(applicationLike!!.application)
            .setRetryEnable(enable)
    }

    fun installUncaughtExceptionHandler() {
        // Later calls keep the first handler and never overwrite a default handler that some other
        // code sets afterwards.
        if (uncaughtExceptionHandler == null) {
            uncaughtExceptionHandler = HelloPatchUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler)
        }
    }
}
