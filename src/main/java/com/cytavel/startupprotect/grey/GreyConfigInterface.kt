package com.cytavel.startupprotect.grey

/**
 * A grey strategy: resolves a message's value when the degrade rules do not match.
 */
interface GreyConfigInterface {
    fun resolveBoolean(message: StartupGreyMessage, defaultValue: Boolean): Boolean

    fun resolveString(message: StartupGreyMessage, defaultValue: String): String?

    fun resolveNumber(message: StartupGreyMessage, defaultValue: Number): Number?
}
