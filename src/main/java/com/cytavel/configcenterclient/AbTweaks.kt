package com.cytavel.configcenterclient

import com.cytavel.configcenterclient.abtest.Tweak

/**
 * A/B switches of one module: each config is a rule (closed, open, or matched by conditions) and
 * the tweak is the value the rule gives this client.
 */
interface AbTweaks {

    fun getStringTweak(keyCode: String, defaultValue: String): Tweak<String>

    fun getIncrementalBooleanTweak(keyCode: String, moduleCode: String, incrementalKeyCode: String,
                                   defaultValue: Boolean): Tweak<Boolean>

    fun getCachedBooleanTweak(keyCode: String, defaultValue: Boolean): Tweak<Boolean>
}
