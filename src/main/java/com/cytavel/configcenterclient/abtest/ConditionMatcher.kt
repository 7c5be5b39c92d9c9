/*
 * The contract a rule type implements, keyed by its type name, to turn a condition into a
 * TweakValue.
 */
package com.cytavel.configcenterclient.abtest

interface ConditionMatcher {
    /**
     * 条件的类型名
     */
    fun getTypeName(): String

    fun matchCondition(condition: Any) : TweakValue

    /**
     * 当前条件的有效性
     */
    fun isValid(): Boolean
}
