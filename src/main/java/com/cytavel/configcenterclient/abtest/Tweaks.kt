/*
 * Resolves AB-test parameters from a JSON string. resolveStringTweak parses the root, takes its
 * "condition" object and passes it to resolveTweakValue. That method looks up a matcher by
 * propName from the ConfigCenterManager singleton and follows nested "son" conditions recursively
 * while each level matches true. A missing or invalid matcher yields the default with
 * CONDITION_LACK, and malformed JSON or a missing key throws JSONException to the caller.
 */
package com.cytavel.configcenterclient.abtest

import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.configcenterclient.ConfigLogger
import org.json.JSONException
import org.json.JSONObject

/**
 * 解析基本类型的 AB 实验参数
 */
internal class Tweaks {

    companion object {

        @JvmStatic
        @Throws(JSONException::class)
        internal fun resolveStringTweak(value: String?, defaultValue: String): Tweak<String> {
            // Null or empty input is not parsed and gives the default with UN_EXCEPT_ERROR.
            if (value.isNullOrEmpty()) {
                return StringTweak(defaultValue, Tweak.Reason.UN_EXCEPT_ERROR)
            }
            val rootJsonObject = JSONObject(value)

            val condition = rootJsonObject.getJSONObject("condition")
            val conditionResult = resolveTweakValue(condition, defaultValue)
            // A boolean result means the chain ended on a true/false matcher instead of a value,
            // so the string tweak falls back to the default while keeping the reason.
            if (conditionResult.isBoolean()) {
                return StringTweak(defaultValue, conditionResult.getReason())
            }
            return conditionResult.toStringTweak()
        }

        @JvmStatic
        @Throws(JSONException::class)
        internal fun resolveTweakValue(conditionJsonObject: JSONObject, defaultValue: Any): TweakValue {
            val propName = conditionJsonObject.getString("propName")
            val hasSon = conditionJsonObject.has("son")
            val configCenterManager = ConfigCenterManager.getInstance()
            val matcher = configCenterManager.getConditionMatcher(propName)
            if (matcher == null) {
                return TweakValue(defaultValue, Tweak.Reason.CONDITION_LACK)
            }

            if (!matcher.isValid()) {
                if (ConfigLogger.isDebug()) {
                    ConfigLogger.warn("ConfigCenterManager", "实验条件 => $propName" +
                            " ,由于客户端缺少实验参数，直接返回默认值，条件内容 => ${conditionJsonObject.get("value")}")
                }
                return TweakValue(defaultValue, Tweak.Reason.CONDITION_LACK)
            }

            val value = conditionJsonObject["value"]
            val conditionResult = matcher.matchCondition(value)
            if (Tweak.Reason.CONDITION_MATCH == conditionResult.getReason()) {
                // Descends only when a child exists and this level matched true; a false match,
                // such as a phone suffix miss, returns TweakValue(false, CONDITION_MATCH)
                // unchanged.
                if (hasSon && conditionResult.isTrue()) {
                    val son = conditionJsonObject.getJSONObject("son")
                    return resolveTweakValue(son, defaultValue)
                }
            }else {
                // Any reason other than CONDITION_MATCH keeps the matcher's reason but takes the
                // default value.
                conditionResult.setValue(defaultValue)
            }
            return conditionResult
        }

    }

}
