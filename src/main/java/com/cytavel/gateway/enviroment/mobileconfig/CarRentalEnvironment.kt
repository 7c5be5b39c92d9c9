package com.cytavel.gateway.enviroment.mobileconfig

import com.cytavel.gateway.basic.environment.AbstractBaseServerEnvironment

/**
 * The rentcar gateway in the environment envName.
 */
class CarRentalEnvironment(envName: String) : AbstractBaseServerEnvironment(envName) {
    override fun getProUrl(): String = "https://rentcarapi.mobility.example/api"
}
