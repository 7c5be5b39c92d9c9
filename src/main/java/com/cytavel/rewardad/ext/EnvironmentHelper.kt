/*
 * Looks up the server and H5 environment services from the router once, lazily, and derives the
 * environment name and production flag from them.
 */
package com.cytavel.rewardad.ext

import com.cytavel.android.component.envrionment.h5.AbstractH5Environment
import com.cytavel.gateway.basic.environment.AbstractBaseServerEnvironment
import com.cytavel.router.HelloRouter

object EnvironmentHelper {
    private val environment: AbstractBaseServerEnvironment? by lazy { HelloRouter.getService(AbstractBaseServerEnvironment::class.java) }
    private val h5Environment: AbstractH5Environment? by lazy { HelloRouter.getService(AbstractH5Environment::class.java) }

    val environmentName: String
        get() = environment?.getEnvName().orDefaultIfBlank("dev")

    val isProduction :Boolean
        get() = "pro" ==environmentName

    val isNotProduction : Boolean
        get() = !isProduction

    fun getH5Config(key:String):String?{
        return h5Environment?.getPathUrl(key)
    }

    fun getH5Param(key:String):String?{
        return h5Environment?.getHostPathUrl(key)
    }
}
