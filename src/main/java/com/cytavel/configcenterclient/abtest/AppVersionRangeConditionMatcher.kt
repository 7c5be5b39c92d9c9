/*
 * Checks whether the app version, which a subclass supplies through getAppVersion, lies within an
 * optional minVersion to maxVersion range taken from the condition JSON. Both bounds are
 * inclusive, and a missing bound is not checked. The result is always reported as CONDITION_MATCH,
 * whether it is true or false.
 */
package com.cytavel.configcenterclient.abtest

import com.cytavel.configcenterclient.ConfigLogger
import org.json.JSONObject

abstract class AppVersionRangeConditionMatcher : ConditionMatcher {
    override fun getTypeName(): String {

        return "versionRange"
    }

    override fun isValid(): Boolean {
        return true
    }

    abstract fun getAppVersion(): String

    /**
     * Returns -1, 0 or 1 by comparing dot-separated segments as integers. For "2.10.0" against
     * "2.9.5", the first segments give 2-2=0, then 10-9=1 stops the loop, and the result is 1.
     * Text ordering would have put 9 first.
     */
    fun compareVersions(version1: String, version2: String): Int {
        if (version1 == version2)
            return 0
        val versionSplit1 = version1.split(".")
        val versionSplit2 = version2.split(".")

        var index: Int = 0
        var result: Int = 0
        val size = minOf(versionSplit1.size, versionSplit2.size)
        loop@ for (i in 0 until size) {
            index = i
            // 逐段比较
            result = versionSplit1[index].toInt() - versionSplit2[index].toInt()
            when {
                result != 0 -> break@loop
            }
        }

        if (result != 0)
            return if (result > 0) 1 else -1

        // 一直相等，且更长，且更长一项是大于0的，则说明更长
        for (i in size until versionSplit1.size) {
            // When the shared prefix is equal, the extra segments decide the result. "1.2.1"
            // against "1.2" returns 1, while "1.2.0" against "1.2" finds only zeros and reaches
            // the final 0.
            if (versionSplit1[i].toInt() > 0) {
                return 1
            }
        }

        for (i in size until versionSplit2.size) {
            if (versionSplit2[i].toInt() > 0) {
                return -1
            }
        }

        // 同样到最长，且多出的部分均为 0，则是说明是相等的
        return 0
    }

    override fun matchCondition(condition: Any): TweakValue {
        assert(condition is JSONObject)
        assert(getAppVersion().split(".").size == 3) { "appVersionSplit 版本号必须是三组数字，且以 . 分隔" }

        val json = condition as JSONObject

        // An absent key gives null, and that bound is skipped.
        val minVersion = json.optString("minVersion", null)
        val maxVersion = json.optString("maxVersion", null)
        var res = true

        if (minVersion != null) {
            // 大于等于 minVersion
            res = compareVersions(getAppVersion(), minVersion) >= 0
        }
        // The max bound is checked only while res is still true. For example, app "3.1.0" with min
        // "3.0" and max "3.1" passes, because the extra segment 0 makes 3.1.0 equal to 3.1.
        if (maxVersion != null && res) {
            // 小于等于 maxVersion
            res = compareVersions(getAppVersion(), maxVersion) <= 0
        }
        if (ConfigLogger.instance.isDebug()) {
            ConfigLogger.instance.debug(
                "ConfigCenterManager",
                "condition is => $condition,\n AppVersionRangeConditionMatcher 结果 ->$res"
            )
        }
        return TweakValue(res, Tweak.Reason.CONDITION_MATCH)
    }

}
