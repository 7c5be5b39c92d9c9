package com.cytavel.gateway.basic.environment

import java.util.concurrent.ConcurrentHashMap

/**
 * Environments set while the app runs, by biz type; EnvironmentManger asks here before building one.
 */
class UpdateGateWayEnvManager private constructor() {
    private val environments = ConcurrentHashMap<String, AbstractBaseServerEnvironment>()

    fun getEnvironment(bizType: String?): AbstractBaseServerEnvironment? = bizType?.let { environments[it] }

    companion object {
        private val instance = UpdateGateWayEnvManager()

        @JvmStatic
        fun getInstance(): UpdateGateWayEnvManager = instance
    }
}
