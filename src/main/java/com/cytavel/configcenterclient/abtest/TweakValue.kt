/*
 * Carries a matcher's raw result, which must be a Boolean or a String when constructed, together
 * with its reason. It converts that result into a typed Tweak. Other value types make the
 * constructor throw RuntimeException.
 */
package com.cytavel.configcenterclient.abtest

/**
 * 值的状态设置
 * 值只能是 Boolean 或 String
 * 本类是用来给 ConditionMatcher 对象使用的
 * 作为其匹配的结果
 */
class TweakValue constructor(value: Any, reason: Tweak.Reason) {
    private var value: Any = value

    private val reason: Tweak.Reason

    init {
        if (value !is Boolean && value !is String) {
            throw RuntimeException("TweakCache value must be type of Boolean or String")
        }

        this.reason = reason
    }

    fun setValue(newValue: Any) {
        value = newValue
    }

    fun isBoolean(): Boolean {
        return value is Boolean
    }

    fun isString(): Boolean {
        return value is String
    }

    /**
     * 字符串 "true" 或布尔值 true 均视为 true
     */
    fun isTrue(): Boolean {
        return (isString() && value == "true") || (isBoolean() && value == true)
    }

    fun toBooleanTweak(): Tweak<Boolean> {
        return when (value) {
            is Boolean -> {
                BooleanTweak(value as Boolean, reason)
            }
            is String -> {
                // Only the exact text "true" converts to true, so "TRUE" or "1" gives false.
                BooleanTweak(value == "true", reason)
            }
            else -> {
                BooleanTweak(true, reason)
            }
        }
    }

    fun toStringTweak(): Tweak<String> {
        // The value is cast to String, so a Boolean value makes this conversion throw
        // ClassCastException.
        return StringTweak(value as String, reason)
    }

    fun isConditionMatch(): Boolean {
        return this.reason == Tweak.Reason.CONDITION_MATCH
    }

    fun getValue(): Any {
        return value
    }

    fun getReason(): Tweak.Reason {
        return reason
    }
}
