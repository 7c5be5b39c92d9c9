package com.cytavel.configcenterclient

import com.cytavel.configcenterclient.abtest.Tweak

/**
 * Grey-release switches: the value a grey rule gives this client.
 */
interface GreyTweaks {

    fun getBooleanTweak(keyCode: String, defaultValue: Boolean): Tweak<Boolean>
}
