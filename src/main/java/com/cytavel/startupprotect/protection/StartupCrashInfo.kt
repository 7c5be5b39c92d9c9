package com.cytavel.startupprotect.protection

import org.codehaus.jackson.annotate.JsonIgnore
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The stored record of crashes during the start and of the protection they led to (degrade mode,
 * the fix page), saved as JSON by StartupProtectionManager. Times are System.currentTimeMillis.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class StartupCrashInfo {
    var versionName: String? = null
    var totalCrashCount: Int? = 0
    var startupCrashCount: Int? = 0
    var homepageCrashCount: Int? = 0
    var lastCrashTime: Long? = 0
    /** Successful starts since the last counted crash. */
    var startupCount: Int? = 0
    var isDegradeMode: Boolean? = false
    var lastDegradeTime: Long? = 0
    var isSafeMode: Boolean? = false
    var isHappenDegrade: Boolean? = false
    var isHappenSafeMode: Boolean? = false
    var isTrigSafeMode: Boolean? = false
    var autoFix: Boolean? = false
    var fixResult: Boolean? = null
    var fixPageShowedSwitch: Int? = 0
    var fixPageAction: Int? = 0
    var lastRepeatFixPageTime: Long? = 0
    var lastRepeatHomeTime: Long? = 0
    var lastRepeatStartTime: Long? = 0
    var lastRepeatDegradeTime: Long? = 0
    var lastRepeatAutoFixTime: Long? = 0
    var lastRepeatExceptionTime: Long? = 0
    var lastRepeatExceptionMsg: String? = null

    /** Time since the last counted crash; 0 when none is counted. */
    @get:JsonIgnore
    val duringTime: Long
        get() = if ((lastCrashTime ?: 0L) == 0L) 0L else System.currentTimeMillis() - lastCrashTime!!

    /** Time since degrade mode was last (re)entered; 0 when it never was. */
    @get:JsonIgnore
    val degradeTime: Long
        get() = if ((lastDegradeTime ?: 0L) == 0L) 0L else System.currentTimeMillis() - lastDegradeTime!!

    /**
     * Clears the crash counts. A forced reset (after the app's data was cleaned) also ends degrade
     * and safe mode.
     */
    fun resetCount(forceReset: Boolean) {
        startupCrashCount = 0
        homepageCrashCount = 0
        lastCrashTime = 0
        if (forceReset) {
            isDegradeMode = false
            lastDegradeTime = 0
            isSafeMode = false
            autoFix = false
        }
    }

    /**
     * Back to a fresh record, as after an update to another version.
     */
    fun reset() {
        resetCount(true)
        totalCrashCount = 0
        startupCount = 0
        isHappenDegrade = false
        isHappenSafeMode = false
        isTrigSafeMode = false
        fixResult = null
        fixPageShowedSwitch = 0
        fixPageAction = 0
        lastRepeatFixPageTime = 0
        lastRepeatHomeTime = 0
        lastRepeatStartTime = 0
        lastRepeatDegradeTime = 0
        lastRepeatAutoFixTime = 0
        lastRepeatExceptionTime = 0
        lastRepeatExceptionMsg = null
    }
}
