package com.cytavel.component.cache.sparrow

import com.cytavel.component.cache.HelloCache
import com.cytavel.component.cache.HelloCacheConfig
import com.cytavel.component.cache.HelloMemoryCacheImp
import com.cytavel.atlas.application.task.HelloCacheTask
import com.cytavel.component.cache.HelloCacheExtInfo
import com.cytavel.component.cache.contract.HelloCacheDataSpace
import com.cytavel.component.cache.contract.HelloCacheOptions
import com.cytavel.component.cache.contract.HelloCacheResultCode
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader
import com.cytavel.sparrow_gateway.bases.SparrowMethodCallback
import com.cytavel.sparrow_gateway.handler.FlutterMethodChannelHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The Flutter "cache" Sparrow service, found as HLPlatformServiceInit registers it, over the memory and Room caches. */
@RunWith(RobolectricTestRunner::class)
class HelloCacheSparrowServiceTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // as the start's platform table and HelloCacheTask do
        HLPlatformServiceLoader.initialize(app)
        HelloCacheTask().apply { setContext(app) }.run()
    }

    private fun call(action: String, params: Map<String, Any?>): Any? {
        var answer: Any? = "no answer"
        FlutterMethodChannelHandler.performAction(app, null, action, params, object : SparrowMethodCallback {
            override fun notImplemented() { answer = "not implemented" }
            override fun onCallback(result: Any?) { answer = result }
            override fun onEmptyCallback() { answer = null }
        })
        val end = System.currentTimeMillis() + 30_000
        while (answer == "no answer" && System.currentTimeMillis() < end) Thread.sleep(10)
        return answer
    }

    @Test
    fun flutterSetsReadsAndRemovesValues() {
        val item = mapOf("key" to "city", "spaceName" to 1, "value" to "021")
        assertEquals(listOf(0, "", true), call("action:/cache/setString", item))
        assertEquals("021", call("action:/cache/getString", item))
        assertEquals(true, call("action:/cache/containsValue", item))
        assertEquals(true, call("action:/cache/removeValue", item))
        assertNull(call("action:/cache/getString", item))
        // a space ordinal Flutter doesn't have answers the undefined error
        val bad = call("action:/cache/setString", item + ("spaceName" to 99)) as List<*>
        assertEquals(HelloCacheResultCode.HelloCacheResultCodeUndefinedError.ordinal, bad[0])
        assertEquals(false, bad[2])
    }

    @Test
    fun diskEntriesKeepTheirVersionAndStrategiesClearMemory() {
        val space = HelloCacheDataSpace.HelloCacheDataSpacePlatform
        val v2 = { HelloCacheExtInfo(version = 2, cacheOptions = HelloCacheOptions.HelloCacheDisk) }
        assertTrue(HelloCache.putValue("fare", space, "12", v2))
        assertEquals("12", HelloCache.getValue("fare", space, v2))
        // another version of the entry is a miss
        assertNull(HelloCache.getValue("fare", space) { HelloCacheExtInfo(version = 3, cacheOptions = HelloCacheOptions.HelloCacheDisk) })

        val logout = { HelloCacheExtInfo(strategies = mutableListOf("logout"), cacheOptions = HelloCacheOptions.HelloCacheMemory) }
        assertTrue(HelloCache.putValue("token", space, "t", logout))
        HelloCache.setStrategy(space, "logout")
        assertNull(HelloCache.getValue("token", space, logout))
    }

    @Test
    fun byteArraysCountTheirBytesAgainstTheMemoryBudget() {
        val memory = HelloMemoryCacheImp(HelloCacheConfig.Builder().setMaxMemoryCost(1000).build())
        val space = HelloCacheDataSpace.HelloCacheDataSpacePlatform
        memory.setValue("a", space, ByteArray(600), null)
        memory.setValue("b", space, ByteArray(600), null)
        // two 600-byte arrays don't fit a 1000-byte budget: the older one goes
        assertNull(memory.getValue("a", space, null))
        assertEquals(600, (memory.getValue("b", space, null) as ByteArray).size)
    }
}
