package com.cytavel.bundlelibrary.environment

import java.util.concurrent.CopyOnWriteArrayList

/** The modules' server environments, each registered as it is made. */
class UpdateEnvironmentManager private constructor() {
    private val environments = CopyOnWriteArrayList<AbstractBaseServerEnvironment>()

    fun register(environment: AbstractBaseServerEnvironment) {
        environments.add(environment)
    }

    companion object {
        private val instance = UpdateEnvironmentManager()

        @JvmStatic
        fun getInstance(): UpdateEnvironmentManager = instance
    }
}
