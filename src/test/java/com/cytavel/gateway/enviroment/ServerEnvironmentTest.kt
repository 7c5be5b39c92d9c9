package com.cytavel.gateway.enviroment

import com.cytavel.gateway.enviroment.bike.BikeEnvironment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class ServerEnvironmentTest {

    @After
    fun clear() {
        System.clearProperty("cytavel.backend")
    }

    @Test
    fun otherEnvironmentsPutTheirNameBeforeTheProductionHost() {
        assertEquals("https://bike.mobility.example/api", BikeEnvironment("pro").getUrl())
        assertEquals("https://uat-bike.mobility.example/api", BikeEnvironment("uat").getUrl())
    }

    @Test
    fun standInBackendTakesThePlaceOfEveryHost() {
        System.setProperty("cytavel.backend", "http://127.0.0.1:8089/")
        assertEquals("http://127.0.0.1:8089/", BikeEnvironment("pro").getUrl())
    }
}
