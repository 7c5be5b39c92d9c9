/*
 * Picks one of two configured values at random for an A/B split. A uniform draw in [0, 1) below
 * A's percent yields A's value, and any other draw yields B's. Both branches report
 * CONDITION_MATCH, so callers treat every draw as a match.
 */
package com.cytavel.configcenterclient.abtest

import com.cytavel.configcenterclient.ConfigLogger
import org.json.JSONObject
import kotlin.random.Random

class ABValueConditionMatcher : ConditionMatcher {
    override fun getTypeName(): String {

        return "ABValue"
    }

    override fun isValid(): Boolean {
        return true
    }

    override fun matchCondition(condition: Any): TweakValue {
        assert(condition is JSONObject) { "ABValue 的value配置不符合格式" }
        val json = condition as JSONObject
        // {"A":{"value": 10,"percent":0.7},"B":{"value": 20,"percent":0.2}}
        val jsonA = json.getJSONObject("A")
        val jsonB = json.getJSONObject("B")

        val percent = jsonA.getDouble("percent")
        // Only A's percent is read, and B takes the rest of the range. With percent 0.7, a draw of
        // 0.69 picks A and a draw of 0.7 picks B, so about 70% of calls get A.
        val selectA = Random.nextFloat() < percent

        if (selectA) {
            // getString coerces a numeric value to text, so "value": 10 comes back as "10". This
            // keeps the result within the String type that TweakValue accepts.
            val res = jsonA.getString("value")
            if (ConfigLogger.instance.isDebug()) {
                ConfigLogger.instance.debug(
                    "ConfigCenterManager",
                    "condition is => " + condition + " \n ABValueConditionMatcher 结果 ->" + res
                )
            }
            return TweakValue(res, Tweak.Reason.CONDITION_MATCH)
        } else {
            val res = jsonB.getString("value")
            if (ConfigLogger.instance.isDebug()) {
                ConfigLogger.instance.debug(
                    "ConfigCenterManager",
                    "condition is => " + condition + " \n ABValueConditionMatcher 结果 ->" + res
                )
            }
            return TweakValue(res, Tweak.Reason.CONDITION_MATCH)
        }
    }
}
