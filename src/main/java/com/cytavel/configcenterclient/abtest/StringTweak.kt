/*
 * A mutable string result with its reason. getText and getTweakReason return the same fields as
 * getValue and getReason.
 */
package com.cytavel.configcenterclient.abtest

/**
 * 字符串型
 */
class StringTweak(res: String, reason: Tweak.Reason) : Tweak<String> {

    private var value: String = res

    private var reason: Tweak.Reason = reason

    override fun getValue(): String {
        return value
    }

    override fun getReason(): Tweak.Reason {
        return reason
    }

    fun getText(): String {
        return value
    }

    fun getTweakReason(): Tweak.Reason {
        return reason
    }

    fun setReason(reason: Tweak.Reason) {
        this.reason = reason
    }

    fun setValue(value: String) {
        this.value = value
    }

}
