package com.cytavel.gateway.enviroment.pet

import com.cytavel.gateway.basic.environment.AbstractBaseServerEnvironment

/**
 * The purrpf gateway in the environment envName.
 */
class HelloPurrPfEnvironment(envName: String) : AbstractBaseServerEnvironment(envName) {
    override fun getProUrl(): String = "https://purrpfapi.mobility.example/api"
}
