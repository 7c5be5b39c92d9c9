/*
 * Implements the grey-strategy interface by reading each value from the config center module named
 * by moduleCode, keyed by the message's keyName.
 */
package com.cytavel.startupprotect.grey

import com.cytavel.configcenterclient.ConfigCenterManager

class ConfigCenterGreyWrapper(

    var moduleCode: String = "Platform"
) :
    GreyConfigInterface {
    override fun resolveBoolean(message: StartupGreyMessage, defaultValue: Boolean): Boolean {
        // Without a key name nothing is looked up and the caller's default comes back. Otherwise
        // the config center receives the same default to use when the key is unset.
        val tempKey = message.keyName ?: return defaultValue
        return ConfigCenterManager.getInstance().getModuleConfig(moduleCode).getValue(key = tempKey, default = defaultValue)
    }

    override fun resolveString(message: StartupGreyMessage, defaultValue: String): String? {
        val tempKey = message.keyName ?: return defaultValue
        return ConfigCenterManager.getInstance().getModuleConfig(moduleCode).getValue(
            key = tempKey,
            default = defaultValue
        )
    }

    override fun resolveNumber(message: StartupGreyMessage, defaultValue: Number): Number? {
        val tempKey = message.keyName ?: return defaultValue
        return ConfigCenterManager.getInstance().getModuleConfig(moduleCode).getValue(
            key = tempKey,
            default = defaultValue
        )
    }
}
