/*
 * Assigns the condition as on or off at random. The condition text is read as a fraction from 0 to
 * 1, and a uniform draw below it gives true.
 */
package com.cytavel.configcenterclient.abtest

import com.cytavel.configcenterclient.ConfigLogger
import kotlin.random.Random

/**
 * 随机分配
 */
class PercentConditionMatcher : ConditionMatcher {
    override fun getTypeName(): String {

        return "percent"
    }

    override fun isValid(): Boolean {
        return true
    }

    override fun matchCondition(condition: Any): TweakValue {
        assert(condition is String)
        // 设置 config 分配比例
        val percent = condition.toString().toFloat() // 从 0 到 1

        // With "0.3", about 30% of calls give true. A value of "0" never matches and "1" always
        // does.
        val res = Random.nextFloat() < percent

        if (ConfigLogger.instance.isDebug()) {
            ConfigLogger.instance.debug("ConfigCenterManager", "PercentConditionMatcher 分配结果 ->" + res);
        }
        return TweakValue(res, Tweak.Reason.CONDITION_MATCH)
    }

}
