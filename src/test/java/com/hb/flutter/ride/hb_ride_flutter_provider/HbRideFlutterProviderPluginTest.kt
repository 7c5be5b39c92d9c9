package com.hb.flutter.ride.hb_ride_flutter_provider

import android.os.Build
import com.cytavel.bundlelibrary.util.ClientIdUtils
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.plugins.util.GeneratedPluginRegister
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The ride plug-in on an engine from the generated plug-in list: each "provider/method" call reaches its provider. */
@RunWith(RobolectricTestRunner::class)
class HbRideFlutterProviderPluginTest {

    @Test
    fun callsReachTheirProviderAndUnknownMethodsAreNotImplemented() {
        val app = RuntimeEnvironment.getApplication()
        ClientIdUtils.saveClientId(app, "client-7")
        val engine = FlutterEngine(app)
        GeneratedPluginRegister.registerGeneratedPlugins(engine)
        fun dartCalls(method: String): Any? {
            var reply: Any? = "no answer"
            engine.dartExecutor.send("hb/ride/flutter/provider", MethodCall(method, null)) { reply = it }
            return reply
        }

        assertEquals(app.cacheDir.path, dartCalls("path/getTemporaryDirectory"))
        val device = dartCalls("deviceInfo/getDeviceInfo") as Map<*, *>
        assertEquals(Build.MODEL, device["model"])
        assertEquals("client-7", device["clientId"])
        assertSame(MethodChannel.NOT_IMPLEMENTED, dartCalls("path/getDownloadsDirectory"))
        // a provider that the plug-in doesn't hold is answered as not implemented
        assertSame(MethodChannel.NOT_IMPLEMENTED, dartCalls("location/getLastLocation"))
    }
}
