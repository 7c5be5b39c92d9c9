package com.cytavel.flutter.platform.plugin

import android.app.Activity
import android.content.Context
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.PluginRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The "platform/crypto" channel, opened by the register call PlatformPlugin makes for it. */
@RunWith(RobolectricTestRunner::class)
class CryptoPluginTest {

    @Test
    fun signRequestAnswersTheSigningHeaders() {
        val app = RuntimeEnvironment.getApplication()
        val engine = FlutterEngine(app)
        CryptoPlugin.register(object : PluginRegistry.Registrar {
            override fun activity(): Activity? = null
            override fun context(): Context = app
            override fun activeContext(): Context = app
            override fun messenger(): BinaryMessenger = engine.dartExecutor
        })
        var reply: Any? = null
        assertTrue(engine.dartExecutor.send("platform/crypto",
            MethodCall("signRequest", mapOf("data" to "{\"action\":\"user.info\"}", "release" to false))) { reply = it })

        val headers = reply as Map<*, *>
        assertEquals("true", headers["chaos"])
        assertTrue((headers["timestamp"] as String).toLong() > 0)
        assertEquals(36, (headers["nonce"] as String).length)
    }
}
