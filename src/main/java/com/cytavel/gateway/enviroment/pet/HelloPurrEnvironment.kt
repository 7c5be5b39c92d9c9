package com.cytavel.gateway.enviroment.pet

import com.cytavel.gateway.basic.environment.AbstractBaseServerEnvironment

/**
 * The purr gateway in the environment envName.
 */
class HelloPurrEnvironment(envName: String) : AbstractBaseServerEnvironment(envName) {
    override fun getProUrl(): String = "https://purrapi.mobility.example/api"
}
