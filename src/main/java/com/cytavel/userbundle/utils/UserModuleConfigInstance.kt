package com.cytavel.userbundle.utils

import com.cytavel.user.service.actions.model.UserModuleInitConfig

/**
 * The user module's start-up config (UserModuleInitConfig), held for the login pages; null until the
 * module is started with one. The getters are the names the pages read it by.
 */
object UserModuleConfigInstance {

    @get:JvmName("initConfigValue")
    @set:JvmName("setInitConfig")
    var initConfig: UserModuleInitConfig? = null

    fun getConfig(): UserModuleInitConfig? = initConfig

    fun getInitConfig(): UserModuleInitConfig? = initConfig

    fun getModuleConfig(): UserModuleInitConfig? = initConfig

    fun getUserModuleInitConfig(): UserModuleInitConfig? = initConfig
}
