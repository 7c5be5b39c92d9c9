/*
 * Picks one of up to four groups, A to D, at random, using each group's percent as a share of the
 * range [0,1). Because it is always valid, resolveTweakValue never reports CONDITION_LACK for it.
 */
package com.cytavel.configcenterclient.abtest.conditionMatcher

import com.cytavel.configcenterclient.abtest.ConditionMatcher
import com.cytavel.configcenterclient.abtest.Tweak
import com.cytavel.configcenterclient.abtest.TweakValue
import kotlin.random.Random
import org.json.JSONObject

/**
 * 业务方实验类型
 *
 */
class MultipleABValueConditionMatcher : ConditionMatcher {

    /**
     * 按各组的 percent 随机选取 A/B/C/D 中一组的 value，都未命中时取 D
     */
    override fun matchCondition(condition: Any): TweakValue {
        assert(condition is JSONObject) { "MultipleABValue 的value配置不符合格式" }
        val conditionObj = condition as JSONObject
        val A = conditionObj.optJSONObject("A")
        val B = conditionObj.optJSONObject("B")
        val C = conditionObj.optJSONObject("C")
        val D = conditionObj.optJSONObject("D")
        // optDouble gives NaN for a missing percent unless a default is passed, so a missing
        // percent counts as 0.0.
        val aProbability = A?.optDouble("percent", 0.0) ?: 0.0
        val bProbability = B?.optDouble("percent", 0.0) ?: 0.0
        val cProbability = C?.optDouble("percent", 0.0) ?: 0.0
        // nextFloat falls in [0,1). With A 0.2, B 0.3 and C 0.1, a ratio of 0.15 picks A, 0.4
        // picks B, 0.55 picks C and 0.8 picks D. D's own percent is never read.
        val ratio = Random.nextFloat()
        if (ratio < aProbability) {
            // A missing group gives "", and optString also returns "" for a missing "value".
            return TweakValue(A?.optString("value") ?: "", Tweak.Reason.CONDITION_MATCH)
        } else if (ratio < (aProbability + bProbability)) {
            return TweakValue(B?.optString("value") ?: "", Tweak.Reason.CONDITION_MATCH)
        } else if (ratio < (aProbability + bProbability + cProbability)) {
            return TweakValue(C?.optString("value") ?: "", Tweak.Reason.CONDITION_MATCH)
        } else {
            return TweakValue(D?.optString("value") ?: "", Tweak.Reason.CONDITION_MATCH)
        }
    }

    /**
     * Needs no client-side data, so it is always usable.
     */
    override fun isValid(): Boolean {
        return true
    }

    override fun getTypeName(): String {
        return "multipleABValue"
    }

}
