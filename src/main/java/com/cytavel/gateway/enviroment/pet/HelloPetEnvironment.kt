package com.cytavel.gateway.enviroment.pet

import com.cytavel.gateway.basic.environment.AbstractBaseServerEnvironment

/**
 * The pet gateway in the environment envName.
 */
class HelloPetEnvironment(envName: String) : AbstractBaseServerEnvironment(envName) {
    override fun getProUrl(): String = "https://petapi.mobility.example/api"
}
