/*
 * Pulls startup-protection settings from the config center's Platform module and from an A/B test,
 * and persists them into the preferences handle owned by StartupProtectionManager. Limits, counts
 * and durations are also pushed into StartupProtectionManager's in-memory fields, so the running
 * process sees them at once. Flags such as the test switch, child-thread protection, blacklist and
 * auto-fix switches are only persisted. isAutoProtection and isAutoProtectionAB read those flags
 * back from the same handle, returning false until applyRemoteConfig has stored them.
 */
package com.cytavel.startupprotect.protection

import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.startupprotect.utils.isConfigValueSet

internal object StartupProtectionConfig {

    const val OPEN_AUTO_FIX_PROTECT_SWITCH = "OPEN_AUTO_FIX_PROTECT_SWITCH"
    /**
     * AUTO_FIX_PROTECT_SWITCH is the config center key whose boolean ends up stored under
     * KEY_AUTO_PROTECTION_AB, which isAutoProtectionAB reads.
     */
    const val AUTO_FIX_PROTECT_SWITCH = "AUTO_FIX_PROTECT_SWITCH"

    /**
     * These fallbacks are used only when a remote string fails to parse. They equal the default
     * strings passed to the config center below, so a missing remote value and a malformed one end
     * with the same in-memory value.
     */
    private const val DEFAULT_CONTINUOUS_CRASH_VISIBLE_LIMIT = 5
    private const val DEFAULT_CONTINUOUS_CRASH_INVISIBLE_LIMIT = 3
    private const val DEFAULT_HOMEPAGE_CRASH_VISIBLE_LIMIT = 5
    private const val DEFAULT_HOMEPAGE_CRASH_INVISIBLE_LIMIT = 3
    private const val DEFAULT_APP_STARTUP_COUNT = 2
    private const val DAY_MILLIS = 86400000
    private const val HOUR_MILLIS = 3600000
    /**
     * Protection and degrade windows are counted in days and repeat windows in hours, matching the
     * days and hours fields on StartupProtectionManager that these fill.
     */
    private const val DEFAULT_PROTECTION_DURING_DAYS = 7.0f
    private const val DEFAULT_DEGRADE_DURING_DAYS = 3.0f
    private const val DEFAULT_REPEAT_DURING_HOURS = 12.0f
    /**
     * 0.3 hours is 18 minutes, or 1,080,000 ms.
     */
    private const val DEFAULT_REPEAT_EXCEPTION_DURING_HOURS = 0.3f

    private const val KEY_OPEN_STARTUP_PROTECT = "OPEN_STARTUP_PROTECT"
    /**
     * This name is used both as the config center key and as the preference key, so the remote and
     * stored names stay identical; the same holds for AUTO_DEGRADE_RECOVER_VERSIONS.
     */
    private const val OPEN_STARTUP_PROTECT_TEST = "OPEN_STARTUP_PROTECT_TEST"
    private const val OPEN_STARTUP_CHILD_THREAD_PROTECT = "OPEN_STARTUP_CHILD_THREAD_PROTECT"
    private const val KEY_CONTINUOUS_CRASH_INVISIBLE_LIMIT_COUNT = "KEY_CONTINUOUS_CRASH_INVISIBLE_LIMIT_COUNT"
    private const val KEY_CONTINUOUS_CRASH_VISIBLE_LIMIT_COUNT = "KEY_CONTINUOUS_CRASH_VISIBLE_LIMIT_COUNT"
    private const val KEY_HOMEPAGE_CRASH_INVISIBLE_LIMIT_COUNT = "KEY_HOMEPAGE_CRASH_INVISIBLE_LIMIT_COUNT"
    private const val KEY_HOMEPAGE_CRASH_VISIBLE_LIMIT_COUNT = "KEY_HOMEPAGE_CRASH_VISIBLE_LIMIT_COUNT"
    private const val KEY_SHOW_FIX_VIEW = "KEY_SHOW_FIX_VIEW"
    private const val KEY_PROTECTION_DURING_TIME = "KEY_PROTECTION_DURING_TIME"
    private const val KEY_DEGRADE_DURING_TIME = "KEY_DEGRADE_DURING_TIME"
    private const val AUTO_DEGRADE_RECOVER_VERSIONS = "auto_degrade_recover_versions"
    private const val KEY_APP_STARTUP_COUNT = "KEY_APP_STARTUP_COUNT"
    private const val KEY_REPEAT_DURING_TIME = "KEY_REPEAT_DURING_TIME"
    private const val KEY_REPEAT_EXCEPTION_DURING_TIME = "KEY_REPEAT_EXCEPTION_DURING_TIME"
    private const val KEY_AUTO_PROTECTION = "KEY_AUTO_PROTECTION"
    private const val KEY_AUTO_PROTECTION_AB = "KEY_AUTO_PROTECTION_AB"

    /**
     * 持久化配置到本地
     */
    fun applyRemoteConfig() {
        //从配置中心获取配置
        val configCenterValue = ConfigCenterManager.getInstance().getModuleConfig("Platform").getString(
            "app_continuous_crash_obvious_fix",
            "5"
        )
        // Every read repeats the Platform module lookup; the second argument is the fallback
        // string, which for the numeric settings matches the DEFAULT constants above.
        val configCenterInvisibleValue = ConfigCenterManager.getInstance().getModuleConfig("Platform").getString(
            "app_continuous_crash_silence_fix",
            "3"
        )
        val appHomePageConfigCenterValue = ConfigCenterManager.getInstance().getModuleConfig("Platform").getString(
            "app_homepage_crash_obvious_fix",
            "5"
        )
        val appHomePageInvisibleConfigCenterValue = ConfigCenterManager.getInstance().getModuleConfig("Platform").getString(
            "app_homepage_crash_silence_fix",
            "3"
        )

        val showFixViewCenterValue = ConfigCenterManager.getInstance().getModuleConfig("Platform").getString(
            "app_continuous_crash_show_fixview_v1",
            "1"
        )

        val appStartupCountCenterValue = ConfigCenterManager.getInstance().getModuleConfig("Platform").getString(
            "app_boot_protection_appstartup_count",
            "2"
        )

        val appProtectionDuringTime = ConfigCenterManager.getInstance().getModuleConfig("Platform").getString(
            "app_boot_protection_maxcheck_duration",
            "7.0"
        )

        val appRepeatCrashDuration = ConfigCenterManager.getInstance().getModuleConfig("Platform").getString(
            "repeat_crash_duration",
            "12.0"
        )

        val appRepeatExceptionCrashDuration = ConfigCenterManager.getInstance().getModuleConfig("Platform").getString(
            "repeat_exception_crash_duration",
            "0.3"
        )

        val appDegradeDuringTime = ConfigCenterManager.getInstance().getModuleConfig("Platform").getString(
            "auto_degrade_recover_during",
            "3.0"
        )
        // Only the exact string "1" enables child-thread protection when it is stored below.
        val appStartupChildThread = ConfigCenterManager.getInstance().getModuleConfig("Platform").getString(
            "app_boot_protection_child_thread",
            "0"
        )
        val openStartupProtectTest = ConfigCenterManager.getInstance().getModuleConfig("Platform").getBoolean(
            OPEN_STARTUP_PROTECT_TEST,
            false
        )
        val autoFixProtect = ConfigCenterManager.getInstance().getModuleConfig("Platform").getBoolean(
            "app_continuous_crash_open_autofix",
            true
        )
        val startupBlacklistCenterValue = ConfigCenterManager.getInstance().getModuleConfig("Platform").getString(
            "STARTUP_CRASH_BLACKLIST",
            ""
        )
        val autoDegradeCenterValue = ConfigCenterManager.getInstance().getModuleConfig("Platform").getString(
            AUTO_DEGRADE_RECOVER_VERSIONS,
            ""
        )
        val autoFixProtectSwitch = ConfigCenterManager.getInstance().getModuleConfig("Platform").getBoolean(
            AUTO_FIX_PROTECT_SWITCH,
            false
        )
        // The same pattern holds for each numeric setting: the remote string is parsed inside
        // putInt's argument, so if toInt throws, the preference keeps its old value while the
        // in-memory field falls back to the default. For example, "abc" leaves
        // KEY_CONTINUOUS_CRASH_VISIBLE_LIMIT_COUNT untouched and sets continuousVisibleLimit to 5,
        // while "8" stores 8 in both.
        if (configCenterValue.isConfigValueSet()) {
            StartupProtectionManager.continuousVisibleLimit = try {
                spHandle.putInt(
                    KEY_CONTINUOUS_CRASH_VISIBLE_LIMIT_COUNT,
                    configCenterValue!!.toInt()
                )

                configCenterValue.toInt()
            } catch (e: Exception) {
                DEFAULT_CONTINUOUS_CRASH_VISIBLE_LIMIT
            }
        }

        // When isConfigValueSet rejects the string, both the in-memory limit and the stored count
        // keep their previous values.
        if (configCenterInvisibleValue.isConfigValueSet()) {
            StartupProtectionManager.continuousInvisibleLimit = try {
                spHandle.putInt(
                    KEY_CONTINUOUS_CRASH_INVISIBLE_LIMIT_COUNT,
                    configCenterInvisibleValue!!.toInt()
                )
                configCenterInvisibleValue.toInt()
            } catch (e: Exception) {
                DEFAULT_CONTINUOUS_CRASH_INVISIBLE_LIMIT
            }
        }

        if (appHomePageConfigCenterValue.isConfigValueSet()) {
            StartupProtectionManager.homepageVisibleLimit = try {
                spHandle.putInt(
                        KEY_HOMEPAGE_CRASH_VISIBLE_LIMIT_COUNT,
                        appHomePageConfigCenterValue!!.toInt()
                )

                appHomePageConfigCenterValue.toInt()
            } catch (e: Exception) {
                DEFAULT_HOMEPAGE_CRASH_VISIBLE_LIMIT
            }
        }

        if (appHomePageInvisibleConfigCenterValue.isConfigValueSet()) {
            StartupProtectionManager.homepageInvisibleLimit = try {
                spHandle.putInt(
                        KEY_HOMEPAGE_CRASH_INVISIBLE_LIMIT_COUNT,
                        appHomePageInvisibleConfigCenterValue!!.toInt()
                )
                appHomePageInvisibleConfigCenterValue.toInt()
            } catch (e: Exception) {
                DEFAULT_HOMEPAGE_CRASH_INVISIBLE_LIMIT
            }
        }

        if (showFixViewCenterValue.isConfigValueSet()) {
            StartupProtectionManager.showFixView = try {
                // The value is parsed once: 1 gives true in memory and in preferences, and any
                // other integer gives false in both. A non-integer sets false in memory only and
                // leaves the stored flag unchanged.
                val showFixViewValue = showFixViewCenterValue!!.toInt()
                spHandle.putBoolean(KEY_SHOW_FIX_VIEW, showFixViewValue == 1)
                showFixViewValue == 1
            } catch (e: Exception) {
                false
            }
        }

        if (appStartupCountCenterValue.isConfigValueSet()) {
            StartupProtectionManager.appStartupCount = try {
                spHandle.putInt(KEY_APP_STARTUP_COUNT, appStartupCountCenterValue!!.toInt())
                appStartupCountCenterValue.toInt()
            } catch (e: Exception) {
                DEFAULT_APP_STARTUP_COUNT
            }
        }

        // toFloat follows Java's parsing, so "7", "7.0" and "7f" all give 7.0, and strings such as
        // "Infinity" or "NaN" also parse without throwing.
        if (appProtectionDuringTime.isConfigValueSet()) {
            StartupProtectionManager.protectionDurationDays = try {
                spHandle.putFloat(KEY_PROTECTION_DURING_TIME, appProtectionDuringTime!!.toFloat())
                appProtectionDuringTime.toFloat()
            } catch (e: Exception) {
                DEFAULT_PROTECTION_DURING_DAYS
            }
        }


        if (appRepeatCrashDuration.isConfigValueSet()) {
            StartupProtectionManager.repeatDurationHours = try {
                spHandle.putFloat(KEY_REPEAT_DURING_TIME, appRepeatCrashDuration!!.toFloat())
                appRepeatCrashDuration.toFloat()
            } catch (e: Exception) {
                DEFAULT_REPEAT_DURING_HOURS
            }
        }

        if (appRepeatExceptionCrashDuration.isConfigValueSet()) {
            StartupProtectionManager.repeatExceptionDurationHours = try {
                spHandle.putFloat(
                    KEY_REPEAT_EXCEPTION_DURING_TIME,
                    appRepeatExceptionCrashDuration!!.toFloat()
                )
                appRepeatExceptionCrashDuration.toFloat()
            } catch (e: Exception) {
                DEFAULT_REPEAT_EXCEPTION_DURING_HOURS
            }
        }

        if (appDegradeDuringTime.isConfigValueSet()) {
            StartupProtectionManager.degradeDurationDays = try {
                spHandle.putFloat(KEY_DEGRADE_DURING_TIME, appDegradeDuringTime!!.toFloat())
                appDegradeDuringTime.toFloat()
            } catch (e: Exception) {
                DEFAULT_DEGRADE_DURING_DAYS
            }
        }

        // This setting is persisted only, with no in-memory field; any set value other than "1",
        // such as "0" or "true", stores false.
        if (appStartupChildThread.isConfigValueSet()) {
            spHandle.putBoolean(OPEN_STARTUP_CHILD_THREAD_PROTECT, appStartupChildThread == "1")
        }
        //启动保护开关由 AB 实验决定
        val abTestResult = CytaVelAbTest.getInstance().getAbTestResult(
            StartupProtectionManager.currentApplication!!.applicationContext,
            "202208051740483288",
            "202208051740491792",
            null,
            null
        )
        // Protection is switched on only when the A/B result's versionArgs maps boot_protection to
        // "1". A null versionArgs or a missing key stores false, and this value is written on
        // every call.
        spHandle.putBoolean(KEY_OPEN_STARTUP_PROTECT, "1" == abTestResult.versionArgs?.get("boot_protection"))
        // These flags are stored on every call with no isConfigValueSet check, so each run
        // overwrites the previous values; ?: false turns a null from getBoolean into false.
        spHandle.putBoolean(OPEN_STARTUP_PROTECT_TEST, openStartupProtectTest ?: false)
        spHandle.putBoolean(KEY_AUTO_PROTECTION, autoFixProtect ?: false)
        // The blacklist is written only when set, so a previously stored list survives when the
        // remote value is absent, whereas the degrade versions below are overwritten every time.
        if(startupBlacklistCenterValue.isConfigValueSet()){
            spHandle.putString("STARTUP_CRASH_BLACKLIST",startupBlacklistCenterValue)
        }
        spHandle.putString(AUTO_DEGRADE_RECOVER_VERSIONS,autoDegradeCenterValue)
        spHandle.putBoolean(KEY_AUTO_PROTECTION_AB,autoFixProtectSwitch ?: false)
    }

    /**
     * 获取持久化相关方法
     */
    val spHandle: SPHandle
        get() = StartupProtectionManager.spHandle

    /**
     * 是否自动修复
     */
    fun isAutoProtection(): Boolean {
        //获取自动修复开关
        return spHandle.getBoolean(
            KEY_AUTO_PROTECTION,
            false
        )
    }

    /**
     * 是否自动修复（AB 开关）
     */
    fun isAutoProtectionAB(): Boolean {
        //获取自动修复开关
        return spHandle.getBoolean(
            KEY_AUTO_PROTECTION_AB,
            false
        )
    }
}
