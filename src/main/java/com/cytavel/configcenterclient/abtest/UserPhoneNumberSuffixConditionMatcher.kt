/*
 * Matches when the subclass-supplied suffix ends with the condition string, always with reason
 * CONDITION_MATCH, and counts as valid only for a non-empty suffix.
 */
package com.cytavel.configcenterclient.abtest

import com.cytavel.configcenterclient.ConfigLogger

/**
 * 手机号后缀匹配器
 */
abstract class UserPhoneNumberSuffixConditionMatcher : ConditionMatcher {

    override fun matchCondition(condition: Any): TweakValue {
        // Checked only when JVM assertions are enabled; otherwise a non-string fails at the cast
        // with ClassCastException.
        assert(condition is String) { "手机号检验条件 必须是字符串类型" }

        val conditionSuffix = condition as String
        val suffix = getSuffix()

        var result = false
        // Suffix "5678" with condition "78" gives true, and an empty condition always matches.
        if (suffix != null && suffix.endsWith(conditionSuffix)) {
            result = true
        }

        if (ConfigLogger.isDebug()) {
            ConfigLogger.info("ConfigCenterManager", "condition is => $condition " +
                    "\n UserPhoneNumberSuffixConditionMatcher 结果 ->$result")
        }
        return TweakValue(result, Tweak.Reason.CONDITION_MATCH)
    }

    abstract fun getSuffix(): String?

    override fun isValid(): Boolean {
        return !getSuffix().isNullOrEmpty()
    }

    override fun getTypeName(): String {
        return "phoneNumberMatch"
    }

}
