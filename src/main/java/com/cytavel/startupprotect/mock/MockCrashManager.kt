/*
 * Injects a one-time test crash during startup so that crash capture and repair can be checked in
 * development builds. A DebugCrashInfo is read once per process from the SP_STARTUP_CRASH
 * preferences as JSON. Each maybeCrashAtTimeType hook fires only when its number equals
 * crashTimeType. throwMockCrash then acts only in startup-protection test mode, and it removes the
 * stored setting before throwing so the next launch starts normally.
 */
package com.cytavel.startupprotect.mock

import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.startupprotect.protection.DebugCrashInfo
import com.cytavel.startupprotect.protection.StartupProtectionManager

/**
 * 提供给不同开发环境使用，用以验证异常捕获和修复
 */
object MockCrashManager {

    private const val spFileName = "SP_STARTUP_CRASH"

    private const val keyStartupInfo = "KEY_STARTUP_INFO"

    private const val keyStartupDebugInfo = "KEY_STARTUP_DEBUG_INFO"

    /**
     * The value is cached for the whole process: clearDebugCrashInfo removes only the stored copy,
     * so later hooks in the same run still see the old values.
     */
    private val debugCrashInfoLazy = lazy { loadDebugCrashInfo() }
    private val debugCrashInfo get() = debugCrashInfoLazy.value

    /**
     * The handle is looked up on every access, so StartupProtectionManager.currentApplication must
     * be set before any hook runs.
     */
    private val spHandle
        get() = SPHandle.getInstance(
            StartupProtectionManager.currentApplication, spFileName
        )

    private fun loadDebugCrashInfo(): DebugCrashInfo {
        val json = spHandle.getString(keyStartupDebugInfo, null)
        return if (json == null) {
            DebugCrashInfo()
        } else {
            JsonUtils.fromJson(json, DebugCrashInfo::class.java)
        }
    }

    private fun throwMockCrash() {
        if (!StartupProtectionManager.isStartupProtectTest()) {
            return
        }
        // crashType 1 to 5 picks the exception; any other value yields null, so nothing is thrown
        // but the stored setting is still cleared.
        val throwable = when (debugCrashInfo.crashType) {
            1 -> {
                NullPointerException("test NullPointerException")
            }
            2 -> {
                IndexOutOfBoundsException("test IndexOutOfBoundsException")
            }
            3 -> {
                // OutOfMemoryError is an Error rather than an Exception, so catch blocks written
                // for Exception do not intercept it.
                OutOfMemoryError("test OutOfMemoryError")
            }
            4 -> {
                ClassNotFoundException("test ClassNotFoundException")
            }
            5 -> {
                NumberFormatException("test NumberFormatException")
            }
            else -> {
                null
            }
        }
        // 调试崩溃只触发一次
        clearDebugCrashInfo()
        throwable?.let { throw it }
    }

    fun clearDebugCrashInfo() {
        spHandle.remove(keyStartupDebugInfo)
    }

    fun maybeCrashAtTimeType1() {
        if (debugCrashInfo.crashTimeType == 1) {
            throwMockCrash()
        }
    }

    fun maybeCrashAtTimeType2() {
        if (debugCrashInfo.crashTimeType == 2) {
            throwMockCrash()
        }
    }

    fun maybeCrashAtTimeType3() {
        if (debugCrashInfo.crashTimeType == 3) {
            throwMockCrash()
        }
    }

    fun maybeCrashAtTimeType4() {
        if (debugCrashInfo.crashTimeType == 4) {
            throwMockCrash()
        }
    }


    fun maybeCrashAtTimeType4Alt() {
        if (debugCrashInfo.crashTimeType == 4) {
            throwMockCrash()
        }
    }


}
