package com.cytavel.rn.middle.common

import com.cytavel.gateway.EnvironmentManger
import com.cytavel.rn.middle.common.cache.DeviceCacheModule
import com.cytavel.rn.middle.common.env.Environment
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReactApplicationContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Modules of CommonRNBridgePackage, made by its createNativeModules as the HRN host makes them. */
@RunWith(RobolectricTestRunner::class)
class CommonRNModulesTest {
    private lateinit var modules: Map<String, Any>

    @Before
    fun setUp() {
        modules = CommonRNBridgePackage().createNativeModules(ReactApplicationContext(RuntimeEnvironment.getApplication()))
            .associateBy { it.name }
    }

    private fun read(module: DeviceCacheModule, file: String, key: String): Any? {
        var value: Any? = "unanswered"
        module.readItem(file, key, PromiseImpl(Callback { value = it[0] }, Callback { value = it }))
        return value
    }

    @Test
    fun deviceCacheKeepsAndRemovesAnItem() {
        val cache = modules["DeviceCacheModule"] as DeviceCacheModule
        cache.cacheItem("rn_cache", "k", "v1")
        assertEquals("v1", read(cache, "rn_cache", "k"))
        cache.removeItem("rn_cache", "k")
        assertNull(read(cache, "rn_cache", "k"))
    }

    @Test
    fun debugEnvironmentAnswersTheGatewayEnvTag() {
        val environment = modules["DebugEnvironment"] as Environment
        EnvironmentManger.getInstance().setEnv("uat")
        try {
            assertEquals("uat", environment.envTag())
        } finally {
            EnvironmentManger.getInstance().setEnv("pro")
        }
    }
}
