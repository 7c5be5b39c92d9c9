package com.cytavel.configcenterclient

/**
 * What the host app tells the config centre about its user, read when a white list is matched.
 */
object ConfigCenterPlugin {

    interface InfoProvider {
        fun get(): Any?
    }

    @Volatile
    var infoProvider: InfoProvider? = null

    val instance: ConfigCenterPlugin get() = this

    fun getMobile(): String? = infoProvider?.get()?.toString()
}
