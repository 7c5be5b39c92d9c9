/*
 * Installs as the process crash handler and may remove the loaded Tinker patch before passing
 * every uncaught exception on to the handler that was the default when this one was built.
 * uncaughtException runs handleCrash inside a catch-all, so a failure during cleanup still reaches
 * the default handler. handleCrash asks TinkerAutoCleanStrategy.executeRule for a verdict. A
 * verdict other than none cleans the patch, disables Tinker and writes a reason tag to
 * AUTH_EXCEPTION_FILE under the patch path. With no such verdict, it walks the cause chain looking
 * for an Xposed-related IllegalAccessError.
 */
package com.cytavel.hotfix.crash

import android.content.Context
import android.os.SystemClock
import com.cytavel.hotfix.utils.ensureParentDir
import com.cytavel.hotfix.utils.getPatchPath
import com.cytavel.hotfix.utils.TinkerManager
import com.tencent.tinker.entry.ApplicationLike
import com.tencent.tinker.lib.tinker.TinkerApplicationHelper
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals
import com.tencent.tinker.loader.shareutil.ShareTinkerLog
import java.lang.Thread.UncaughtExceptionHandler

class HelloPatchUncaughtExceptionHandler : UncaughtExceptionHandler {
    /**
     * Created in this handler's init, so executeRule's 10-second startup window and its
     * ruleExecuted flag are both measured from handler construction.
     */
    private val cleanStrategy: TinkerAutoCleanStrategy
    private val defaultHandler: UncaughtExceptionHandler

    init {
        // Captures the handler that was installed before this one; because of the `!!`,
        // construction throws unless a default handler is already set. Every crash is finally
        // forwarded to this handler.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler()!!
        cleanStrategy = TinkerAutoCleanStrategy()
    }

    /**
     * Does nothing unless the patch actually loaded. It kills the application's other processes
     * first, then removes the patch, and then records in shared preferences that Tinker is
     * disabled.
     */
    private fun cleanTinker(tinkerApplicationLike: ApplicationLike) {
        if (!TinkerApplicationHelper.isTinkerLoadSuccess(tinkerApplicationLike)) {
            ShareTinkerLog.w(TAG, "tinker is not loaded")
            return
        }
        ShareTinkerInternals.killAllOtherProcess(tinkerApplicationLike.application)
        TinkerApplicationHelper.cleanPatch(tinkerApplicationLike)
        ShareTinkerInternals.setTinkerDisableWithSharedPreferences(tinkerApplicationLike.application)
    }

    /**
     * Returns early without a usable ApplicationLike or a loaded patch, so in those cases no
     * strategy rule runs and the startup marker file is not touched.
     */
    private fun handleCrash(e: Throwable) {
        val tinkerApplicationLike = TinkerManager.getApplicationLike()
        if (tinkerApplicationLike == null || tinkerApplicationLike.application == null) {
            ShareTinkerLog.w(TAG, "applicationlike is null")
            return
        }
        if (!TinkerApplicationHelper.isTinkerLoadSuccess(tinkerApplicationLike)) {
            ShareTinkerLog.w(TAG, "tinker is not loaded")
            return
        }
        // executeRule may create or delete the startup marker file and can throw IOException; such
        // a throw is caught in uncaughtException.
        val cleanCode = cleanStrategy.executeRule(tinkerApplicationLike.application, e)
        if (cleanCode != TinkerAutoCleanStrategy.CLEAN_NONE) {
            ShareTinkerLog.w(TAG, "start auto clean tinker patch")
            cleanTinker(tinkerApplicationLike)
            // For CLEAN_SECURITY with a NoClassDefFoundError, the text is
            // "patch_cleaned_security;" followed by the exception's toString. Any other code that
            // isn't none gets the "patch_cleaned_startup" prefix instead.
            val tag =
                (if (cleanCode == TinkerAutoCleanStrategy.CLEAN_SECURITY) "patch_cleaned_security" else "patch_cleaned_startup") + TinkerAutoCleanStrategy.SEPARATOR + e
            getPatchPath(
                tinkerApplicationLike.application,
                TinkerAutoCleanStrategy.AUTH_EXCEPTION_FILE
            ).ensureParentDir().apply {
                // Deleting and recreating the file leaves it holding only this crash's tag.
                if (exists()) {
                    delete()
                }
                createNewFile()
                writeText(tag)
            }
            // Skips the Xposed scan, because the patch has already been cleaned.
            return
        }
        // An Xposed hook in the stack that breaks pre-verified class resolution: clean the patch
        var hasXposedCrash = false
        // Walks e and then each nested cause. Once any level has an XposedBridge frame the flag
        // stays set, so a deeper IllegalAccessError with the pre-verified message still triggers
        // cleanup even if its own stack lacks that frame.
        var cause: Throwable? = e
        while (cause != null) {
            if (!hasXposedCrash) {
                hasXposedCrash = hasXposedInStack(cause)
            }
            if (hasXposedCrash && cause is IllegalAccessError && !(cause.message.isNullOrEmpty()) && cause.message?.contains("Class ref in pre-verified class resolved to unexpected implementation") == true) {
                ShareTinkerLog.e(TAG, "have xposed: just clean tinker")
                // Unlike the strategy path, this cleanup writes no tag file.
                cleanTinker(tinkerApplicationLike)
                break
            }
            cause = cause.cause
        }
    }

    /**
     * Cleans the patch when the app has crashed too many times shortly after start.
     */
    private fun checkFastCrash(): Boolean {
        val tinkerApplicationLike = TinkerManager.getApplicationLike()
        if (tinkerApplicationLike == null || tinkerApplicationLike.application == null) {
            return false
        }
        if (!TinkerApplicationHelper.isTinkerLoadSuccess(tinkerApplicationLike)) {
            return false
        }
        val elapsedTime = SystemClock.elapsedRealtime() - tinkerApplicationLike.applicationStartElapsedTime
        if (elapsedTime < 10000L) {
            val currentVersion = TinkerApplicationHelper.getCurrentVersion(tinkerApplicationLike)
            if (ShareTinkerInternals.isNullOrNil(currentVersion)) {
                return false
            }
            val sp = tinkerApplicationLike.application.getSharedPreferences(
                "tinker_share_config",
                Context.MODE_PRIVATE or Context.MODE_MULTI_PROCESS
            )
            val fastCrashCount = sp.getInt(currentVersion, 0) + 1
            if (fastCrashCount >= 5) {
                TinkerApplicationHelper.cleanPatch(tinkerApplicationLike)
                ShareTinkerLog.e(
                    TAG,
                    "tinker has fast crash more than %d, we just clean patch!",
                    fastCrashCount
                )
                return true
            } else {
                sp.edit().putInt(currentVersion, fastCrashCount).commit()
                ShareTinkerLog.e(TAG, "tinker has fast crash %d times", fastCrashCount)
            }
        }
        return false
    }

    /**
     * Matches by substring, so any class name containing the XposedBridge name, including its
     * nested classes, counts as a hit.
     */
    private fun hasXposedInStack(e: Throwable): Boolean {
        for (stackTraceElement in e.stackTrace) {
            if (stackTraceElement.className != null && stackTraceElement.className.contains("de.robv.android.xposed.XposedBridge")) {
                return true
            }
        }
        return false
    }

    /**
     * Logs, attempts cleanup, then always delegates; catching Throwable from handleCrash means the
     * default handler still receives ex.
     */
    override fun uncaughtException(thread: Thread, ex: Throwable) {
        ShareTinkerLog.e(TAG, "uncaughtException:" + ex.message)
        try {
            handleCrash(ex)
        } catch (t: Throwable) {
            ShareTinkerLog.e(TAG, "handleCrash failed:" + t)
        }
        defaultHandler.uncaughtException(thread, ex)
    }

    companion object {
        private const val TAG = "Tinker.HelloPatchUncaughtExceptionHandler"
    }
}
