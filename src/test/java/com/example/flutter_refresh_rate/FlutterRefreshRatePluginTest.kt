package com.example.flutter_refresh_rate

import org.robolectric.RuntimeEnvironment
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The plug-in answers on its channel once the engine has it. */
@RunWith(RobolectricTestRunner::class)
class FlutterRefreshRatePluginTest {

    private fun call(engine: FlutterEngine, method: String): Any? {
        var reply: Any? = null
        assertTrue(engine.dartExecutor.send("flutter_refresh_rate", MethodCall(method, null)) { reply = it })
        return reply
    }

    @Test
    fun answersTheScreenRefreshRate() {
        val engine = FlutterEngine(RuntimeEnvironment.getApplication())
        engine.plugins.add(FlutterRefreshRatePlugin())
        assertEquals(60.0, call(engine, "getRefreshRate") as Double, 0.5)
        assertSame(MethodChannel.NOT_IMPLEMENTED, call(engine, "getRefreshRates"))
    }
}
