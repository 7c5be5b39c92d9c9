/*
 * Throttles repeated startup-protection actions using timestamps kept on StartupCrashInfo. Each
 * check treats a timestamp as expired when it is null, zero or older than the window from
 * StartupProtectionManager. On expiry it stamps the current time, saves the whole info through
 * saveStartupCrashInfo and returns true; otherwise it returns false without saving.
 * checkAndMarkRepeatException inverts this and returns true for a repeat.
 */
package com.cytavel.startupprotect.protection

object StartupCrashInfoHelper {

    /**
     * 用来保证修复界面在重复间隔内只展示一次
     */
    fun StartupCrashInfo.checkAndMarkRepeatFixPage(): Boolean {
        // The window test is strict: with a 12-hour window of 43,200,000 ms, a page last shown at
        // T is allowed again at T+43,200,001 ms but not at exactly T+43,200,000.
        if (lastRepeatFixPageTime == null || lastRepeatFixPageTime == 0L || (System.currentTimeMillis() - lastRepeatFixPageTime!!) > StartupProtectionManager.getRepeatDurationMillis()
        ) {
            lastRepeatFixPageTime = System.currentTimeMillis()
            StartupProtectionManager.saveStartupCrashInfo(this)
            return true
        }
        return false

    }

    /**
     * 保证各分组在重复间隔内只标记一次
     */
    fun StartupCrashInfo.checkAndMarkRepeatForGroup(group: GroupEnum): Boolean {
        if (group == GroupEnum.STARTUP) {
            // STARTUP stamps lastRepeatHomeTime and HOMEPAGE stamps lastRepeatStartTime; any other
            // group returns false without saving.
            if (lastRepeatHomeTime == null || lastRepeatHomeTime == 0L || (System.currentTimeMillis() - lastRepeatHomeTime!!) > StartupProtectionManager.getRepeatDurationMillis()
            ) {
                lastRepeatHomeTime = System.currentTimeMillis()
            } else {
                return false
            }
        } else if (group == GroupEnum.HOMEPAGE) {
            if (lastRepeatStartTime == null || lastRepeatStartTime == 0L || (System.currentTimeMillis() - lastRepeatStartTime!!) > StartupProtectionManager.getRepeatDurationMillis()
            ) {
                lastRepeatStartTime = System.currentTimeMillis()
            } else {
                return false
            }
        } else {
            return false
        }
        StartupProtectionManager.saveStartupCrashInfo(this)
        return true
    }

    /**
     * 保证保护信息不重复添加，重复时返回 true
     */
    fun StartupCrashInfo.checkAndMarkRepeatException(errorMessage: String?): Boolean {
        // A message that differs from the last one, including null versus non-null, always counts
        // as new. An equal message counts as a repeat only within the window, and here the edge is
        // inclusive (>=), unlike the other checks.
        if (lastRepeatExceptionTime == null || lastRepeatExceptionTime == 0L || System.currentTimeMillis() - lastRepeatExceptionTime!! >= StartupProtectionManager.getRepeatExceptionDurationMillis() || lastRepeatExceptionMsg != errorMessage
        ) {
            lastRepeatExceptionTime = System.currentTimeMillis()
            lastRepeatExceptionMsg = errorMessage
            StartupProtectionManager.saveStartupCrashInfo(this)
            return false
        }
        return true
    }

    /**
     * 避免重复降级
     */
    fun StartupCrashInfo.checkAndMarkRepeatDegrade(): Boolean {

        if (lastRepeatDegradeTime == null || lastRepeatDegradeTime == 0L || (System.currentTimeMillis() - lastRepeatDegradeTime!!) > StartupProtectionManager.getRepeatDurationMillis()
        ) {
            lastRepeatDegradeTime = System.currentTimeMillis()
            StartupProtectionManager.saveStartupCrashInfo(this)
        } else {
            return false
        }
        return true
    }

    fun StartupCrashInfo.checkAndMarkRepeatAutoFix(): Boolean {
        if (lastRepeatAutoFixTime == null || lastRepeatAutoFixTime == 0L || (System.currentTimeMillis() - lastRepeatAutoFixTime!!) > StartupProtectionManager.getRepeatDurationMillis()
        ) {
            lastRepeatAutoFixTime = System.currentTimeMillis()
        } else {
            return false
        }
        StartupProtectionManager.saveStartupCrashInfo(this)
        return true
    }
}
