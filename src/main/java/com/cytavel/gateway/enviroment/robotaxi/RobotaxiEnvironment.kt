package com.cytavel.gateway.enviroment.robotaxi

import com.cytavel.gateway.basic.environment.AbstractBaseServerEnvironment

/**
 * The robotaxi gateway in the environment envName.
 */
class RobotaxiEnvironment(envName: String) : AbstractBaseServerEnvironment(envName) {
    override fun getProUrl(): String = "https://robotaxiapi.mobility.example/api"
}
