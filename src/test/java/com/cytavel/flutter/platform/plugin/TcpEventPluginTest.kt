package com.cytavel.flutter.platform.plugin

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.PluginRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The "platform/tcp_event" stream hands each TCP notify broadcast to Dart while it is listened to. */
@RunWith(RobolectricTestRunner::class)
class TcpEventPluginTest {

    @Test
    fun listenedStreamForwardsTcpNotifications() {
        val app = RuntimeEnvironment.getApplication()
        val engine = FlutterEngine(app)
        TcpEventPlugin.register(object : PluginRegistry.Registrar {
            override fun activity(): Activity? = null
            override fun context(): Context = app
            override fun activeContext(): Context = app
            override fun messenger(): BinaryMessenger = engine.dartExecutor
        })
        val events = mutableListOf<Any?>()
        assertTrue(engine.dartExecutor.send("platform/tcp_event", EventChannel.LISTEN) { events.add(it) })

        app.sendBroadcast(Intent("com.talrelia.cksocketkit.socketmanager.action_tcp_notify")
            .putExtra("com.talrelia.cksocketkit.socketmanager.notifyCode", "1001")
            .putExtra("com.talrelia.cksocketkit.socketmanager.notifyBody", "{\"orderId\":\"o1\"}"))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(mapOf("notifyCode" to "1001", "notifyBody" to "{\"orderId\":\"o1\"}")), events)
    }
}
