package com.cytavel.configcenterclient.abtest

/**
 * The value an A/B or grey rule gives, and why.
 */
interface Tweak<T> {

    fun getValue(): T

    fun getReason(): Reason

    fun isConditionMatch(): Boolean = getReason() == Reason.CONDITION_MATCH

    enum class Reason {
        /** The rule was read and decided the value. */
        CONDITION_MATCH,
        /** No rule, or a condition this client can't tell: the default. */
        CONDITION_LACK,
        /** A rule in a state that isn't known: the default. */
        UN_EXCEPT_ERROR
    }
}

/** A rule's "state": switched off for all, on for all, or decided by its conditions. */
internal fun closedState() = 0

internal fun openState() = 1

internal fun ruleState() = 2
