package com.cytavel.lumos

import com.cytavel.lumos.core.LumosResultCallback
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.plugins.util.GeneratedPluginRegister
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Lumos joined to an engine through the generated plug-in list: the Dart side's calls reach the Sparrow services,
 * and native calls wait until the Dart side has registered its actions.
 */
@RunWith(RobolectricTestRunner::class)
class LumosPluginTest {

    private fun dartCalls(engine: FlutterEngine, method: String, arguments: Any?): Any? {
        var reply: Any? = null
        engine.dartExecutor.send("cytavel_channel_lumos", MethodCall(method, arguments)) { reply = it }
        return reply
    }

    @Test
    fun dartCallsReachSparrowAndPendingNativeCallsResumeOnRegister() {
        val app = RuntimeEnvironment.getApplication()
        HLPlatformServiceLoader.initialize(app)
        val engine = FlutterEngine(app)
        GeneratedPluginRegister.registerGeneratedPlugins(engine)

        val answer = dartCalls(engine, "executeAction", mapOf("action" to "action:/system/getPlatformVersion", "params" to emptyMap<String, Any>()))
        val result = JSONObject(answer as String)
        assertTrue(result.getBoolean("success"))
        assertEquals("Android " + android.os.Build.VERSION.RELEASE, result.getString("data"))
        // an empty action is refused
        assertTrue(dartCalls(engine, "executeAction", mapOf("action" to "")) is MethodChannel.FlutterError)

        // a native call made before the Dart side registers waits; on register it goes on natively
        var version: Any? = null
        Lumos.invokeMethod("system", "getPlatformVersion", emptyMap(), String::class.java, object : LumosResultCallback<String> {
            override fun onResult(result: String?) { version = result }
            override fun onError(errorCode: String?, errorMsg: String?) { version = errorCode }
        })
        assertEquals(null, version)
        assertEquals(true, dartCalls(engine, "registerAction", mapOf("lumos" to listOf("cart/refresh"))))
        assertEquals("Android " + android.os.Build.VERSION.RELEASE, version)
    }

    @Test
    fun aLaterEngineTakesTheChannel() {
        val app = RuntimeEnvironment.getApplication()
        GeneratedPluginRegister.registerGeneratedPlugins(FlutterEngine(app))
        val second = FlutterEngine(app)
        GeneratedPluginRegister.registerGeneratedPlugins(second)

        assertEquals(true, dartCalls(second, "registerAction", mapOf("lumos" to listOf("cart/refresh"))))
    }
}
