package com.cytavel.configcenterclient

import com.cytavel.configcenterclient.abtest.Tweak

/** Reads a grey-release switch by its key, with the value to give when it is not set. */
class ConfigStore(private val greyTweaks: GreyTweaks) {

    fun getModuleConfig(keyCode: String, defaultValue: Boolean): Tweak<Boolean> =
        greyTweaks.getBooleanTweak(keyCode, defaultValue)
}
