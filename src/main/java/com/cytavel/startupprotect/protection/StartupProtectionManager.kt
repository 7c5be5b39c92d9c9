/*
 * Counts crashes during the startup and homepage phases and keeps them in one StartupCrashInfo,
 * stored as JSON in preferences. On each launch it decides from those counts whether to enter
 * degrade mode, safe mode or auto protection. checkVersionAndReset must run first, because
 * spHandle and the lazy startupCrashInfo both read currentApplication. After it come
 * runStartupCheck at launch, recordCrash from crash handling and markStartupSuccess once startup
 * finishes. Each of these changes the one shared info object in place and then writes it back,
 * through spHandle or, on the crash path, through a synchronous SharedPreferences commit.
 */
package com.cytavel.startupprotect.protection

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Process
import com.blankj.utilcode.util.AppUtils
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.startupprotect.auto.AutoProtectionManager
import com.cytavel.startupprotect.utils.CrashBlackListHelper
import com.cytavel.startupprotect.utils.DataCleanUtil
import com.cytavel.startupprotect.utils.isValidString
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object StartupProtectionManager {
    private const val STARTUP_CRASH_SP_NAME = "SP_STARTUP_CRASH"
    private const val STARTUP_INFO_KEY = "KEY_STARTUP_INFO"
    private const val CONTINUOUS_INVISIBLE_LIMIT_KEY = "KEY_CONTINUOUS_CRASH_INVISIBLE_LIMIT_COUNT"
    private const val CONTINUOUS_VISIBLE_LIMIT_KEY = "KEY_CONTINUOUS_CRASH_VISIBLE_LIMIT_COUNT"
    private const val HOMEPAGE_INVISIBLE_LIMIT_KEY = "KEY_HOMEPAGE_CRASH_INVISIBLE_LIMIT_COUNT"
    private const val HOMEPAGE_VISIBLE_LIMIT_KEY = "KEY_HOMEPAGE_CRASH_VISIBLE_LIMIT_COUNT"
    private const val SHOW_FIX_VIEW_KEY = "KEY_SHOW_FIX_VIEW"
    private const val PROTECTION_DURATION_KEY = "KEY_PROTECTION_DURING_TIME"
    private const val DEGRADE_DURATION_KEY = "KEY_DEGRADE_DURING_TIME"
    private const val REPEAT_DURATION_KEY = "KEY_REPEAT_DURING_TIME"
    private const val REPEAT_EXCEPTION_DURATION_KEY = "KEY_REPEAT_EXCEPTION_DURING_TIME"
    private const val AUTO_PROTECTION_KEY = "KEY_AUTO_PROTECTION"
    private const val DEGRADE_RECOVER_VERSIONS_KEY = "auto_degrade_recover_versions"
    private const val APP_STARTUP_COUNT_KEY = "KEY_APP_STARTUP_COUNT"
    private const val CHILD_THREAD_SWITCH_KEY = "OPEN_STARTUP_CHILD_THREAD_PROTECT"
    private const val PROTECT_SWITCH_KEY = "OPEN_STARTUP_PROTECT"
    private const val TEST_SWITCH_KEY = "OPEN_STARTUP_PROTECT_TEST"

    /**
     * These are the fallbacks for absent keys. With them, two startup or two homepage crashes
     * trigger degrade mode, and four trigger auto fix.
     */
    private const val CONTINUOUS_INVISIBLE_LIMIT_DEFAULT = 2
    private const val CONTINUOUS_VISIBLE_LIMIT_DEFAULT = 4
    private const val HOMEPAGE_INVISIBLE_LIMIT_DEFAULT = 2
    private const val HOMEPAGE_VISIBLE_LIMIT_DEFAULT = 4
    private const val PROTECTION_DURATION_DEFAULT_DAYS = 7f
    private const val DEGRADE_DURATION_DEFAULT_DAYS = 1f
    private const val REPEAT_DURATION_DEFAULT_HOURS = 12f
    private const val REPEAT_EXCEPTION_DURATION_DEFAULT_HOURS = 0.3f
    private const val APP_STARTUP_COUNT_DEFAULT = 2

    /**
     * Both are Int products, 86,400,000 and 3,600,000. The getters multiply them by Float
     * settings, so the default 7 days becomes 604,800,000 ms as a Float.
     */
    private const val ONE_DAY_MILLIS = 24 * 60 * 60 * 1000
    private const val ONE_HOUR_MILLIS = 60 * 60 * 1000

    var currentApplication: Application? = null

    private val coroutine by lazy {
        return@lazy object : CoroutineSupport() {

        }
    }
    /**
     * Loaded on first access through spHandle, so currentApplication must already be set by then.
     * If loading yields null, a new instance is used instead.
     */
    val startupCrashInfo: StartupCrashInfo by lazy {
        return@lazy loadStartupCrashInfo() ?: StartupCrashInfo()
    }

    /**
     * Resolved again on every access from the current currentApplication; the handle itself is not
     * cached here.
     */
    val spHandle: SPHandle
        get() = SPHandle.getInstance(currentApplication, STARTUP_CRASH_SP_NAME)

    private fun loadStartupCrashInfo(): StartupCrashInfo? {
        return JsonUtils.fromJson(spHandle.getString(StartupProtectionManager.STARTUP_INFO_KEY, null), StartupCrashInfo::class.java)
    }

    /**
     * The "new_fix_page_result" switch decides when a crash clears the happen-flags. When it is
     * on, they are cleared right away and recovery is traced. When it is off, fixResult is set to
     * false so that markStartupSuccess clears them on the next successful start.
     */
    private fun updateFixResult() {
        val crashInfo = startupCrashInfo
        if (getNewFixPageResult() == true) {
            if (crashInfo.isHappenSafeMode == true) {
                StartupProtectionTracer.traceRecovery(false)
                crashInfo.isHappenSafeMode = false
            }
            if (crashInfo.isHappenDegrade == true) {
                StartupProtectionTracer.traceRecovery(true)
                crashInfo.isHappenDegrade = false
            }
            crashInfo.fixResult = null
        } else if (crashInfo.isHappenSafeMode == true || crashInfo.isHappenDegrade == true) {
            crashInfo.fixResult = false
        }
    }

    /**
     * Ends a degrade or safe-mode episode once enough successful starts have passed since the last
     * crash. For example, with isHappenDegrade true and startupCount 2 against the default limit
     * 2, the episode is traced as expired and the flag cleared.
     */
    private fun resetExpiredFlags() {
        val crashInfo = startupCrashInfo
        if (crashInfo.isHappenDegrade == true && (crashInfo.startupCount ?: 0) >= getAppStartupCountLimit()) {
            StartupProtectionTracer.traceExpired(true)
            crashInfo.isHappenDegrade = false
        }
        if (crashInfo.isHappenSafeMode == true && (crashInfo.startupCount ?: 0) >= getAppStartupCountLimit()) {
            StartupProtectionTracer.traceExpired(false)
            crashInfo.isHappenSafeMode = false
        }
    }

    /**
     * isHappenDegrade records the episode for later recovery or expiry tracing. isDegradeMode is
     * the live flag, which runStartupCheck clears once the degrade window has passed.
     */
    private fun enterDegradeMode() {
        startupCrashInfo.isHappenDegrade = true
        startupCrashInfo.isDegradeMode = true
        StartupProtectionTracer.traceDegrade()
    }

    /**
     * The auto-fix path: applyFix's first argument is 1 only when the fix view is enabled, which
     * is also the only case that sets isSafeMode. applyFix saves the info once, and this method
     * saves it again after that.
     */
    private fun applyAutoFix() {
        startupCrashInfo.autoFix = true
        if (isShowFixViewEnabled()) {
            startupCrashInfo.isSafeMode = true
            applyFix(1)
        } else {
            applyFix(0)
        }
        saveStartupCrashInfo(startupCrashInfo)
    }

    /**
     * Returns true when the comma-separated list contains the current version name exactly. For
     * example, "1.2.0,1.3.0" matches 1.3.0. Entries are not trimmed, so " 1.3.0" would not match.
     * An invalid or empty list gives false. runStartupCheck uses a true result to keep degrade
     * mode from expiring.
     */
    private fun isCurrentVersionDegraded(): Boolean {
        var shouldRecover = false
        val recoverVersions = spHandle.getString(DEGRADE_RECOVER_VERSIONS_KEY, "")
        if (recoverVersions.isValidString().not()) {
            return false
        }
        recoverVersions.split(",").apply {
            if (contains(AppUtils.getAppVersionName())) {
                shouldRecover = true
            }
        }
        return shouldRecover
    }

    /**
     * Uses the higher "visible" limits (default 4) and leads to applyAutoFix. The lower
     * "invisible" limits in isStartupCrashLimitReached lead to degrade mode instead.
     */
    private fun isVisibleCrashLimitReached(): Boolean {
        if (continuousVisibleLimit == null) {
            continuousVisibleLimit = spHandle.getInt(CONTINUOUS_VISIBLE_LIMIT_KEY, CONTINUOUS_VISIBLE_LIMIT_DEFAULT)
        }
        if (homepageVisibleLimit == null) {
            homepageVisibleLimit = spHandle.getInt(HOMEPAGE_VISIBLE_LIMIT_KEY, HOMEPAGE_VISIBLE_LIMIT_DEFAULT)
        }
        if ((startupCrashInfo.startupCrashCount ?: 0) >= (continuousVisibleLimit ?: CONTINUOUS_VISIBLE_LIMIT_DEFAULT)) {
            return true
        }
        return (startupCrashInfo.homepageCrashCount ?: 0) >= (homepageVisibleLimit
                ?: HOMEPAGE_VISIBLE_LIMIT_DEFAULT)
    }

    /**
     * Each duration and limit getter reads its setting once and caches it in a public nullable
     * field. Setting that field back to null makes the next call read the stored value again.
     */
    private fun getProtectionDurationMillis(): Float {
        if (protectionDurationDays == null) {
            protectionDurationDays = spHandle.getFloat(PROTECTION_DURATION_KEY, PROTECTION_DURATION_DEFAULT_DAYS)
        }
        return (protectionDurationDays ?: PROTECTION_DURATION_DEFAULT_DAYS) * ONE_DAY_MILLIS
    }

    private fun getDegradeDurationMillis(): Float {
        if (degradeDurationDays == null) {
            degradeDurationDays = spHandle.getFloat(DEGRADE_DURATION_KEY, DEGRADE_DURATION_DEFAULT_DAYS)
        }
        return (degradeDurationDays ?: DEGRADE_DURATION_DEFAULT_DAYS) * ONE_DAY_MILLIS
    }

    private fun getAppStartupCountLimit(): Int {
        if (appStartupCount == null) {
            appStartupCount = spHandle.getInt(APP_STARTUP_COUNT_KEY, APP_STARTUP_COUNT_DEFAULT)
        }
        return appStartupCount ?: APP_STARTUP_COUNT_DEFAULT
    }

    /**
     * Defaults to true when the key is absent, so the fix view is shown unless it has been turned
     * off.
     */
    var showFixView: Boolean? = null
    private fun isShowFixViewEnabled(): Boolean {
        if (showFixView == null) {
            showFixView = spHandle.getBoolean(SHOW_FIX_VIEW_KEY, true)
        }
        return showFixView == true
    }

    fun getRepeatDurationMillis(): Float {
        if (repeatDurationHours == null) {
            repeatDurationHours = spHandle.getFloat(REPEAT_DURATION_KEY, REPEAT_DURATION_DEFAULT_HOURS)
        }
        return (repeatDurationHours ?: REPEAT_DURATION_DEFAULT_HOURS) * ONE_HOUR_MILLIS
    }

    /**
     * With the default 0.3 hours this is about 1,080,000 ms, or 18 minutes.
     */
    fun getRepeatExceptionDurationMillis(): Float {
        if (repeatExceptionDurationHours == null) {
            repeatExceptionDurationHours = spHandle.getFloat(REPEAT_EXCEPTION_DURATION_KEY, REPEAT_EXCEPTION_DURATION_DEFAULT_HOURS)
        }
        return (repeatExceptionDurationHours ?: REPEAT_EXCEPTION_DURATION_DEFAULT_HOURS) * ONE_HOUR_MILLIS
    }

    fun isStartupProtectTest(): Boolean {
        return spHandle.getBoolean(TEST_SWITCH_KEY, false)
    }

    /**
     * Not cached, so each call sees the current config-center value of the "Platform" module.
     * Callers compare the result with true, so a null result counts as off.
     */
    fun getNewFixPageResult(): Boolean? {
        return ConfigCenterManager.getInstance().getModuleConfig("Platform").getBoolean("new_fix_page_result", true)
    }

    /**
     * A fixPageAction of 0 leaves the previously stored action unchanged. isTrigSafeMode stays set
     * until checkFixPageTrigger sees it on the next check and traces the fix page as closed.
     */
    @Synchronized
    fun applyFix(fixPageShowedSwitch: Int, fixPageAction: Int = 0) {
        startupCrashInfo.run {
            this.fixPageShowedSwitch = fixPageShowedSwitch
            if (fixPageAction != 0) {
                this.fixPageAction = fixPageAction
            }
            isTrigSafeMode = true
            if (fixPageAction == 1) {
                isHappenSafeMode = true
            }
        }
        saveStartupCrashInfo(startupCrashInfo)
    }

    /**
     * Only this method writes the field, and nothing resets it. So only the first crash per
     * process that passes the enabled check is counted.
     */
    private var crashRecordAllowed = true
    @Synchronized
    fun recordCrash(crashTime: Long, ex: Throwable) {
        if (!isProtectionEnabled()) return
        if (!crashRecordAllowed) return
        crashRecordAllowed = false
        startupCrashInfo.apply {
            totalCrashCount = (totalCrashCount ?: 0) + 1
            // Crashes outside the STARTUP and HOMEPAGE groups, or on the black list, only raise
            // totalCrashCount.
            if (StartupProtectionWatcher.currentGroup() == GroupEnum.STARTUP) {
                if (!CrashBlackListHelper.isBlackListed(ex)) {
                    startupCrashCount = (startupCrashCount ?: 0) + 1
                    StartupProtectionTracer.traceCrash(ex, 0)
                    lastCrashTime = crashTime
                    updateFixResult()
                    // Setting startupCount to zero restarts the count of successful starts that
                    // resetExpiredFlags compares against its limit.
                    startupCount = 0
                }
            } else if (StartupProtectionWatcher.currentGroup() == GroupEnum.HOMEPAGE) {
                if (!CrashBlackListHelper.isBlackListed(ex)) {
                    homepageCrashCount = (homepageCrashCount ?: 0) + 1
                    StartupProtectionTracer.traceCrash(ex, 1)
                    lastCrashTime = crashTime
                    updateFixResult()
                    startupCount = 0
                }
            }
        }
        // Written with a synchronous commit rather than through spHandle, because a crashing
        // process may not survive a deferred write.
        commitStartupCrashInfo(startupCrashInfo)
    }

    /**
     * Counts are force-reset and saved before the restart, so the relaunched process does not see
     * the old crash counts.
     */
    fun cleanAndRestart(context: Context) {
        DataCleanUtil.clean(context)
        resetCrashCounts(true)
        restartApplication(context)
    }

    fun saveStartupCrashInfo(info: StartupCrashInfo) {
        try {
            spHandle.putString(STARTUP_INFO_KEY, JsonUtils.toJson(info))
        } catch (e: Exception) {
            StartupProtectionTracer.traceError(e.message)
        }
    }

    fun resetCrashCounts(forceReset: Boolean) {
        startupCrashInfo.resetCount(forceReset)
        saveStartupCrashInfo(startupCrashInfo)
    }

    /**
     * Runs before any other access to startupCrashInfo, because the lazy load needs
     * currentApplication. When the version name changes, all state is reset. The new version name
     * stays only in memory until a later save, such as the one in runStartupCheck.
     */
    fun checkVersionAndReset(application: Application) {
        currentApplication = application
        if (startupCrashInfo.versionName != null
            && startupCrashInfo.versionName != AppUtils.getAppVersionName()) {
            startupCrashInfo.reset()
        }
        startupCrashInfo.versionName = AppUtils.getAppVersionName()
    }

    fun restartApplication(context: Context) {
        coroutine.launch {
            context.packageManager.getLaunchIntentForPackage(context.packageName)?.let {
                // NEW_TASK is needed to start an activity from a non-activity context, and
                // CLEAR_TASK drops the existing task.
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                context.startActivity(it)
            }
            // The process is killed even when no launch intent is found.
            killApplication()
        }
    }

    fun commitStartupCrashInfo(info: StartupCrashInfo) {
        try {
            // If currentApplication is null, getSharedPreferences returns null and nothing is
            // written. Exceptions are traced, not rethrown.
            getSharedPreferences()?.edit()?.putString(STARTUP_INFO_KEY, JsonUtils.toJson(info))?.commit()
        } catch (e: Exception) {
            StartupProtectionTracer.traceError(e.message)
        }
    }

    fun setAutoFix2(autoFix: Boolean) {
        startupCrashInfo.autoFix = autoFix
        saveStartupCrashInfo(startupCrashInfo)
    }

    private var preferences: SharedPreferences? = null
    /**
     * Cached only after it succeeds; it stays null until currentApplication is set.
     */
    fun getSharedPreferences(): SharedPreferences? {
        if (preferences == null) {
            preferences = currentApplication?.getSharedPreferences(STARTUP_CRASH_SP_NAME, Context.MODE_PRIVATE)
        }
        return preferences
    }

    fun markStartupSuccess() {
        // Runs on IO but takes the same object monitor as the @Synchronized members, so it cannot
        // interleave with recordCrash or runStartupCheck.
        coroutine.launch(Dispatchers.IO) { synchronized(this@StartupProtectionManager) {
            startupCrashInfo.apply {
                startupCount = (startupCount ?: 0) + 1
                if (getNewFixPageResult() != true) {
                    // fixResult is false only when updateFixResult ran with the switch off. The
                    // first successful start after such a crash ends the episode immediately and
                    // counts again from zero.
                    if (fixResult == false) {
                        startupCount = 0
                        if (isHappenDegrade == true) {
                            StartupProtectionTracer.traceRecovery(true)
                            isHappenDegrade = false
                        }
                        if (isHappenSafeMode == true) {
                            StartupProtectionTracer.traceRecovery(false)
                            isHappenSafeMode = false
                        }
                        fixResult = null
                    } else {
                        resetExpiredFlags()
                    }
                }
            }
            StartupProtectionTracer.traceStartupSuccess()
            saveStartupCrashInfo(startupCrashInfo)
        } }
    }

    /**
     * The order matters. Stale counts are reset first, then degrade mode is entered or left, and
     * then safe mode is decided fresh for this launch.
     */
    @Synchronized
    fun runStartupCheck() {
        if (currentApplication == null) return
        startupCrashInfo.apply {
            // duringTime is compared against the protection window, 7 days by default. Once it is
            // exceeded, counts get a non-forced reset.
            if (duringTime > getProtectionDurationMillis()) {
                resetCount(false)
            }
            if (isStartupCrashLimitReached()) {
                if (!isDegradeMode2()) {
                    enterDegradeMode()
                }
                // Restamped on every check while the limit is still reached, so the degrade window
                // starts over each time.
                lastDegradeTime = System.currentTimeMillis()
            }
            // Degrade mode ends only when the current version is not listed and degradeTime
            // exceeds the degrade window, 1 day by default.
            if (!isCurrentVersionDegraded() && degradeTime > getDegradeDurationMillis()) {
                isDegradeMode = false
                lastDegradeTime = 0
                autoFix = false
            }
            // Cleared here so that safe mode holds for this launch only if checkFixPageTrigger
            // sets it again through applyAutoFix.
            isSafeMode = false
        }
        checkFixPageTrigger()
        // The test switch opens auto protection even when autoFix is off.
        if (startupCrashInfo.autoFix == true || isStartupProtectTest()) {
            AutoProtectionManager.openAutoProtection()
        }
        saveStartupCrashInfo(startupCrashInfo)
    }

    fun checkFixPageTrigger() {
        if (currentApplication == null) return
        // A flag that is still set here was set by applyFix in an earlier run.
        if (startupCrashInfo.isTrigSafeMode == true) {
            StartupProtectionTracer.traceFixPageClosed()
            startupCrashInfo.apply {
                isTrigSafeMode = false
                fixPageAction = 0
            }
            saveStartupCrashInfo(startupCrashInfo)
        }
        if (isVisibleCrashLimitReached()) {
            applyAutoFix()
        }
    }

    /**
     * The four limits are read lazily from spHandle and cached. The visible pair is also filled by
     * isVisibleCrashLimitReached.
     */
    var continuousInvisibleLimit: Int? = null
    var continuousVisibleLimit: Int? = null
    var homepageInvisibleLimit: Int? = null
    var homepageVisibleLimit: Int? = null
    fun isStartupCrashLimitReached(): Boolean {
        if (continuousInvisibleLimit == null) {
            continuousInvisibleLimit = spHandle.getInt(CONTINUOUS_INVISIBLE_LIMIT_KEY, CONTINUOUS_INVISIBLE_LIMIT_DEFAULT)
        }
        if (homepageInvisibleLimit == null) {
            homepageInvisibleLimit = spHandle.getInt(HOMEPAGE_INVISIBLE_LIMIT_KEY, HOMEPAGE_INVISIBLE_LIMIT_DEFAULT)
        }
        if ((startupCrashInfo.startupCrashCount ?: 0) >= (continuousInvisibleLimit ?: CONTINUOUS_INVISIBLE_LIMIT_DEFAULT)) {
            return true
        }
        return (startupCrashInfo.homepageCrashCount ?: 0) >= (homepageInvisibleLimit
                ?: HOMEPAGE_INVISIBLE_LIMIT_DEFAULT)
    }

    /**
     * 注：调用此方法会关闭整个进程，所以慎重调用
     */
    fun killApplication() {
        coroutine.launch {
            // The one-second delay gives the restart intent started just before this a chance to
            // be dispatched before the process dies.
            delay(1000)
            Process.killProcess(Process.myPid())
        }
    }

    var protectionEnabled: Boolean? = null
    fun isProtectionEnabled(): Boolean {
        if (protectionEnabled == null) {
            protectionEnabled = spHandle.getBoolean(PROTECT_SWITCH_KEY, true)
        }
        // Defaults to on. It returns false only when the stored switch is false and the test
        // switch is off; the test switch is read on every call.
        return protectionEnabled != false || isStartupProtectTest()
    }

    fun isDegradeMode2(): Boolean {
        return startupCrashInfo.isDegradeMode == true
    }

    fun isSafeMode2(): Boolean {
        return startupCrashInfo.isSafeMode == true
    }

    fun isChildThreadProtectEnabled(): Boolean {
        return spHandle.getBoolean(CHILD_THREAD_SWITCH_KEY, false)
    }

    fun cancelCoroutine() {
        coroutine.cancel()
    }

    var appStartupCount: Int? = null
    var protectionDurationDays: Float? = null
    var degradeDurationDays: Float? = null
    var repeatDurationHours: Float? = null
    var repeatExceptionDurationHours: Float? = null
    fun isSafeModeWithFixView(): Boolean {
        // This has side effects: it can clear the trigger flag, apply auto fix and save the info
        // before the check.
        checkFixPageTrigger()
        return startupCrashInfo.isSafeMode == true && isShowFixViewEnabled()
    }
}
