/*
 * Matches a JSON array of codes against the device's ad code and city code, which a subclass
 * supplies. The rule holds when the array contains either the ad code alone or the ad code
 * followed by the city code. When both codes are null or empty, it reports CONDITION_LACK, and
 * isValid returns false for the same case.
 */
package com.cytavel.configcenterclient.abtest

import com.cytavel.configcenterclient.ConfigLogger
import org.json.JSONArray

abstract class CityAdCodeConditionMatcher : ConditionMatcher {
    override fun getTypeName(): String {

        return "inCitys"
    }

    override fun isValid(): Boolean {
        // 同时 adCode 为空，cityCode 为空时认为非法
        val adCode = getAdCode()
        if (adCode.isNullOrEmpty() && getCityCode().isNullOrEmpty()) {
            return false
        }
        return true
    }

    abstract fun getAdCode(): String?

    abstract fun getCityCode(): String?

    private fun containsCode(code: String?, array: JSONArray) : Boolean {
        for (i in 0 until array.length()) {
            // This is exact string equality, so a null code never equals an array string.
            if (array.getString(i) == code) {
              return true
            }
        }
        return false
    }

    override fun matchCondition(condition: Any): TweakValue {
        assert(condition is JSONArray)

        val jsonArray = condition as JSONArray
        val adCode = getAdCode()
        // adCode 和 cityCode 同时为空，则跳过规则
        if (adCode.isNullOrEmpty() && getCityCode().isNullOrEmpty()) {
            return TweakValue(false, Tweak.Reason.CONDITION_LACK)
        }

        // For example, adCode "110105" with cityCode "010" matches an array holding either
        // "110105" or "110105010". A null part is concatenated as the text "null".
        val res = containsCode(getAdCode(), jsonArray) || containsCode(getAdCode() + getCityCode(), jsonArray)

        if (ConfigLogger.instance.isDebug()) {
            ConfigLogger.instance.debug(
                "ConfigCenterManager",
                "condition is => " + condition + " \n CityAdCodeConditionMatcher 结果 ->" + res
            )
        }

        return TweakValue(res, Tweak.Reason.CONDITION_MATCH)
    }
}
