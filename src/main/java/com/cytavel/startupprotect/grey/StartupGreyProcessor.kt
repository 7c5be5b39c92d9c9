/*
 * Decides whether a grey message is matched, meaning the degraded path applies. A remote switch
 * list from the config center's Platform module is parsed once into cachedRules, and a rule saying
 * degrade or don't degrade wins outright. Otherwise the app version must fall inside the message's
 * window, and the answer follows the startup protection's degrade mode.
 */
package com.cytavel.startupprotect.grey

import com.blankj.utilcode.util.AppUtils
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.startupprotect.protection.StartupProtectionManager
import com.cytavel.startupprotect.protection.StartupProtectionTracer

/**
 * 版本处理器
 */
internal object StartupGreyProcessor {
    /**
     * 比较版本号的逻辑
     *
     * @param version1 版本号1，可以为NULL
     * @param version2 版本号2，可以为NULL
     * @return 负整数：version1 小于 version2，0：相等，正整数：version1 大于 version2
     */
    fun compareVersions(version1: String?, version2: String?): Int {
        // Null sorts below any non-null version, so a null fromVersion never excludes a real
        // version.
        if (version1 == null && version2 == null) {
            // 两个版本号都是 NULL，则相等
            return 0
        } else if (version1 == null) {
            // 版本号1为 NULL，则小于版本号2
            return -1
        } else if (version2 == null) {
            // 版本号2为 NULL，则版本号1更大
            return 1
        } else {
            val parts1 = version1.split(".").toTypedArray()
            val parts2 = version2.split(".").toTypedArray()

            val maxLength = minOf(parts1.size, parts2.size)
            var result = 0

            // Segments compare by length first, then as text. For "2.10" against "2.9", the
            // segment "10" is longer than "9", so 2.10 is greater.
            for (i in 0 until maxLength) {
                // 位数不同时位数多的更大，位数相同时按字符比较
                result = parts1[i].length - parts2[i].length
                if (result != 0) {
                    break
                }
                result = parts1[i].compareTo(parts2[i])
                if (result != 0) {
                    break
                }
            }

            // 如果比较完所有位仍然相等，比较位数多的版本号更大
            if (result == 0) {
                // When the shared segments tie, the version with more segments wins: "1.0" against
                // "1.0.0" gives 2 - 3 = -1.
                result = parts1.size - parts2.size
            }

            return result
        }
    }

    /**
     * 检查版本号是否在指定范围内
     *
     * @param version     要检查的版本号
     * @param fromVersion 起始版本号（闭区间），可以为NULL
     * @param toVersion   结束版本号（开区间），可以为NULL
     * @return 如果在范围内，则返回true；否则返回false
     */
    private fun matchesVersionRange(
        version: String?, fromVersion: String?, toVersion: String?
    ): Boolean {
        if (fromVersion == null && toVersion == null) {
            // 如果起始版本号和结束版本号都是 NULL，则认为在范围内
            return true
        } else {
            // fromVersion is inclusive and toVersion is exclusive. With the range "2.0" to "3.0",
            // version "2.0" matches and "3.0" does not.
            return compareVersions(version, fromVersion) >= 0 && (toVersion == null || compareVersions(
                toVersion,
                version
            ) > 0)
        }
    }

    /**
     * 外部调用，判断是否命中降级
     *
     * @param message               降级消息定义
     * @return 是否命中降级
     */
    fun isGreyMatched(
        message: StartupGreyMessage
    ): Boolean {
        var currentVersion: String? = AppUtils.getAppVersionName()
        val degradeSwitch: Boolean? =
            resolveSwitch(message) // 外部降级开关，值为0时降级，值为1时不降级，如果配置中心没有配置或配置非0/1，缺省为null，继续按版本范围和启动保护状态判断
        // A deciding switch rule overrides both the version window and the startup degrade state.
        if (degradeSwitch == true) return true
        if (resolveSwitch(message) == false) return false

        // 范围外不降级，范围内按启动保护的降级状态判断
        return if (!matchesVersionRange(
                currentVersion, message.fromVersion, message.toVersion
            )
        ) false
        else StartupProtectionManager.startupCrashInfo.isDegradeMode == true
    }

    /**
     * 通过配置 [{ "keyName" : "testKey", "status" : "1", "fromVersion" : "1.0.0", "toVersion" :
     * "2.0.0" }]
     * 解析，只取第一条非空规则
     *
     * @return true降级， false不降级，null缺省值
     */
    private fun resolveSwitch(
        message: StartupGreyMessage
    ): Boolean? {
        try {
            // Once parsed, the rules are reused on every later call. A blank config is not cached,
            // so it is read again next time.
            if (cachedRules == null) {
                val config =
                    ConfigCenterManager.getInstance().getModuleConfig("Platform").getValue("union_degrade_switch", "")
                if (config.isNullOrBlank()) {
                    return null
                }
                @Suppress("UNCHECKED_CAST")
                cachedRules = JsonUtils.fromJsonList(config, HashMap::class.java) as ArrayList<HashMap<String, Any?>?>
            }
            val currentRules = cachedRules ?: return null
            // Only the first non-null rule is judged, because every branch below returns.
            for (rule in currentRules) {
                if (rule == null) {
                    continue
                }
                // A rule without a keyName applies to every message. A rule naming a different key
                // gives no decision instead of moving on to later rules.
                if (rule[KEY_NAME] != null && rule[KEY_NAME] != message.keyName) {
                    return null
                }
                if (matchesVersionRange(
                        AppUtils.getAppVersionName(),
                        rule[KEY_FROM_VERSION] as? String,
                        rule[KEY_TO_VERSION] as? String
                    )
                ) {
                    // Only the strings "0" and "1" decide; a non-string status or any other text
                    // gives null.
                    return when (rule[KEY_STATUS]) {
                        "0" -> true
                        "1" -> false
                        else -> null
                    }
                } else {
                    return null
                }
            }
        } catch (e: Exception) {
            // Any exception while reading or parsing is traced, and the result is null.
            StartupProtectionTracer.trace(e.message)
        }
        return null
    }

    // 从配置中心获取的JSON解析减少耗时
    private var cachedRules: ArrayList<HashMap<String, Any?>?>? = null
    private const val KEY_NAME = "keyName"
    private const val KEY_FROM_VERSION = "fromVersion"
    private const val KEY_TO_VERSION = "toVersion"
    private const val KEY_STATUS = "status"
}
