package com.cytavel.flutter.platform

import android.app.Activity
import android.content.Context
import com.cytavel.hitch.environment.HitchComponent
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The channels PlatformPlugin.register opens for the Flutter side. */
@RunWith(RobolectricTestRunner::class)
class PlatformPluginTest {
    private val app = RuntimeEnvironment.getApplication()
    private val engine = FlutterEngine(app)

    private fun call(channel: String, method: String): Any? {
        var reply: Any? = "none"
        engine.dartExecutor.send(channel, MethodCall(method, null)) { reply = it }
        return reply
    }

    @Test
    fun contextChannelAnswersTheEnvironmentAndRefusesAnUnknownMethod() {
        PlatformPlugin.register(object : PluginRegistry.Registrar {
            override fun activity(): Activity? = null
            override fun context(): Context = app
            override fun activeContext(): Context = app
            override fun messenger(): BinaryMessenger = engine.dartExecutor
        })
        assertEquals(HitchComponent.getEnvironmentTag(), call("platform/context", "env"))
        assertSame(MethodChannel.NOT_IMPLEMENTED, call("platform/context", "unknown"))
    }

    @Test
    fun launchMiniProgramIsAnswered() {
        PlatformPlugin.register(object : PluginRegistry.Registrar {
            override fun activity(): Activity? = null
            override fun context(): Context = app
            override fun activeContext(): Context = app
            override fun messenger(): BinaryMessenger = engine.dartExecutor
        })
        assertNull(call("platform/platform_plugin", "launchMiniProgram"))
    }
}
