/*
 * Derives a path prefix from the platform environment name: empty for production, otherwise the
 * name followed by a slash.
 */
package com.cytavel.userbundle.utils

import com.cytavel.gateway.EnvironmentManger
import com.cytavel.gateway.basic.environment.AbstractBaseServerEnvironment

object UserEnvironmentHelper {
    private val environmentLazy by lazy {
        EnvironmentManger.getInstance().getEnvironment("platform")
    }
    private val environment: AbstractBaseServerEnvironment?
        get() = environmentLazy

    /**
     * 环境路径前缀：生产环境为空，其他环境为 "环境名/"
     */
    fun getBasePath(): String {
        val env = environment?.getEnvName()
        val version = env.orDefault("dev")
        // A null or blank name becomes "dev", so "uat" gives "uat/" and a missing environment
        // gives "dev/".
        return if ("pro" == version) "" else if (version.isNotBlank()) "$version/" else version
    }
}
