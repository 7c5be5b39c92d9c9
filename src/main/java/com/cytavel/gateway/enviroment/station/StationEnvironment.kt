package com.cytavel.gateway.enviroment.station

import com.cytavel.gateway.basic.environment.AbstractBaseServerEnvironment

/**
 * The station gateway in the environment envName.
 */
class StationEnvironment(envName: String) : AbstractBaseServerEnvironment(envName) {
    override fun getProUrl(): String = "https://stationapi.mobility.example/api"
}
