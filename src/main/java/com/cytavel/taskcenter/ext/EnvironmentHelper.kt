/*
 * Looks up the server and H5 environment services through HelloRouter on first use. It exposes the
 * environment name and H5 URL and path resolution built on them. Each lookup runs only once,
 * because Kotlin's lazy also keeps a null result, so a missing service stays missing.
 */
package com.cytavel.taskcenter.ext

import com.cytavel.android.component.envrionment.h5.AbstractH5Environment
import com.cytavel.gateway.basic.environment.AbstractBaseServerEnvironment
import com.cytavel.router.HelloRouter

object EnvironmentHelper {

    private val environmentLazy = lazy<AbstractBaseServerEnvironment?> {
        HelloRouter.getService(AbstractBaseServerEnvironment::class.java)
    }

    private val environment: AbstractBaseServerEnvironment?
        get() = environmentLazy.value

    private val h5EnvironmentLazy = lazy<AbstractH5Environment?> {
        HelloRouter.getService(AbstractH5Environment::class.java)
    }

    private val h5Environment: AbstractH5Environment?
        get() = h5EnvironmentLazy.value

    /**
     * A null or blank value from the service gives "dev", so isPro is true only when the service
     * reports exactly "pro".
     */
    val environmentName: String
        get() = environment?.k().defaultIfBlank("dev")

    /**
     * Returns null when no H5 environment service was found; resolveH5Path behaves the same way.
     */
    fun resolveH5Url(url: String): String? = h5Environment?.a(url)


    fun resolveH5Path(path: String): String? = h5Environment?.b(path)


    fun isPro(): Boolean = "pro" == environmentName


    fun isNotPro(): Boolean = !isPro()
}
