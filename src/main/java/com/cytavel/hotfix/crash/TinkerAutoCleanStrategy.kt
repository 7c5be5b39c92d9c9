/*
 * Decides, when the app crashes, whether the Tinker patch should be removed. executeRule returns
 * CLEAN_SECURITY when the stack trace text contains a fixed fatal error name or a string from the
 * config-center blacklist. It returns CLEAN_STARTUP when a non-fatal crash comes within 10 seconds
 * of construction and a startup marker file already exists, and CLEAN_NONE otherwise. The marker
 * records one early crash per app version, and a second early crash consumes it. A main-looper
 * task posted at construction deletes the marker after 15 seconds if executeRule has not run by
 * then.
 */
package com.cytavel.hotfix.crash

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hotfix.utils.HelloBaseApkVerUtils
import com.cytavel.hotfix.utils.TinkerManager
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.startupprotect.protection.StartupProtectionTracer
import com.tencent.tinker.loader.shareutil.ShareTinkerLog
import java.io.File
import java.io.IOException

/**
 * 补丁安全策略
 *
 */
class TinkerAutoCleanStrategy {
    /**
     * Assigned just after the stable check is posted; executeRule's crash window is measured from
     * this value.
     */
    private val startTime: Long

    /**
     * 安全规则是否已经执行
     */
    private var ruleExecuted = false

    init {
        scheduleStableCheck()
        startTime = SystemClock.elapsedRealtime()
    }

    /**
     * Keeps the marker under cacheDir/patch/<versionName>, so each app version has its own marker.
     * The directory is created on demand and the result of mkdirs is ignored.
     */
    private fun getStartupCrashFile(context: Context): File {
        val versionName = HelloBaseApkVerUtils.getAppVersionName(context)
        val patchDir = File(context.cacheDir, "patch/$versionName")
        if (!patchDir.exists()) {
            patchDir.mkdirs()
        }
        return File(patchDir, "startupcrashtime")
    }

    /**
     * 启动 15 秒后仍未执行安全规则时，删除启动崩溃标记文件
     */
    private fun scheduleStableCheck() {
        // Runs on the main thread 15000 ms later. If executeRule has already set ruleExecuted, the
        // marker is left alone; otherwise it is deleted, so a start that didn't crash resets the
        // count.
        Handler(Looper.getMainLooper())
            .postDelayed({
                if (ruleExecuted) {
                    return@postDelayed
                }
                val tinkerApplicationLike = TinkerManager.getApplicationLike()
                if (tinkerApplicationLike != null && tinkerApplicationLike.application != null) {
                    getStartupCrashFile(tinkerApplicationLike.application).delete()
                }
            }, 15 * 1000L)
    }

    /**
     * 从配置中心读取崩溃黑名单
     */
    private fun loadBlacklist(): List<String> {
        // Starts empty and is replaced only by a non-empty parsed list. A blank config value,
        // malformed JSON and an empty array therefore all yield an empty list, and a parse
        // exception is traced rather than rethrown.
        var blacklist: MutableList<String> = ArrayList()
        val blacklistString = ConfigCenterManager.getInstance().getModuleConfig("Platform")
            .getString(BLACKLIST_KEY, "")
        if (!blacklistString.isNullOrBlank()) {
            try {
                val tempBlacklist = JsonUtils.parseArray(
                    blacklistString,
                    String::class.java
                )
                if (!tempBlacklist.isNullOrEmpty()) {
                    blacklist = tempBlacklist
                }
            } catch (e: Exception) {
                StartupProtectionTracer.trace(e.message)
            }
        }
        return blacklist
    }

    /**
     * 发生未捕获异常时调用，判断是否需要清除补丁
     * @param context
     * @param ex 异常信息
     * @return CLEAN_NONE 不需要清除
     * @return CLEAN_SECURITY 异常命中致命错误或黑名单，需要清除
     * @return CLEAN_STARTUP 连续两次在启动10s内崩溃，需要清除
     */
    @Throws(IOException::class)
    fun executeRule(context: Context, ex: Throwable): Int {
        // Set first so that the delayed stable check no longer deletes the marker.
        ruleExecuted = true
        val timeDuration = SystemClock.elapsedRealtime() - startTime
        ShareTinkerLog.i(TAG, "executeRule timeDuration = $timeDuration")
        var isFatalError = false
        // The full stack trace text includes nested causes, so a fatal name in any cause also
        // matches; the comparison ignores case.
        val errorMsg = Log.getStackTraceString(ex)
        for (error in FATAL_ERROR_NAMES) {
            if (errorMsg.contains(error, true)) {
                isFatalError = true
                break
            }
        }
        // Reloaded on every call; any entry found as a substring marks the crash as fatal.
        val exToString = loadBlacklist()
        for (error in exToString) {
            if (errorMsg.contains(error, true)) {
                isFatalError = true
                break
            }
        }
        var fastCrash = false
        // Example: a crash at 4000 ms with no marker creates the marker and returns CLEAN_NONE.
        // After a restart, a crash at 6000 ms finds the marker, deletes it and returns
        // CLEAN_STARTUP. Fatal crashes and crashes after 10000 ms leave the marker untouched.
        if (!isFatalError && timeDuration <= CRASH_WINDOW_MS) {
            val markerFile = getStartupCrashFile(context)
            if (markerFile.exists()) {
                fastCrash = true
                ShareTinkerLog.i(
                    TAG,
                    "executeRule: tinker patch auto cleaned by twice crash"
                )
                markerFile.delete()
            } else {
                // createNewFile can throw the IOException that this method declares.
                markerFile.createNewFile()
            }
        }
        // A fatal match takes precedence over a fast startup crash.
        return if (isFatalError) {
            CLEAN_SECURITY
        } else if (fastCrash) {
            CLEAN_STARTUP
        } else {
            CLEAN_NONE
        }
    }

    companion object {
        private const val TAG = "Tinker.AutoCleanStrategy"
        private const val CRASH_WINDOW_MS = 10 * 1000L
        private val FATAL_ERROR_NAMES: List<String> = listOf("NoClassDefFoundError", "ClassNotFoundException", "NoSuchMethodError", "NoSuchMethodException")
        private val blacklist: List<String> = emptyList()
        /**
         * File name that the crash handler and HelloLoadReporter both write under the patch path;
         * its content is a reason prefix, then SEPARATOR, then the detail.
         */
        const val AUTH_EXCEPTION_FILE = "hotfixAuthExceptionInfo"
        const val SEPARATOR = ";"
        const val CLEAN_SECURITY = 1
        const val CLEAN_STARTUP = 2
        const val CLEAN_NONE = 0
        const val BLACKLIST_KEY = "HOTFIX_CRASH_BLACKLIST"
    }
}
