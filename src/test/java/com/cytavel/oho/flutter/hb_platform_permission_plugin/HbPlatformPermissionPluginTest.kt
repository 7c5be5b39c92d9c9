package com.cytavel.oho.flutter.hb_platform_permission_plugin

import android.Manifest
import android.app.Activity
import android.os.Looper
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The permission plug-in on an engine, shown in an activity, answering the Dart side's permission calls. */
@RunWith(RobolectricTestRunner::class)
class HbPlatformPermissionPluginTest {

    @Test
    fun grantedPermissionsAreAnsweredAndUnknownCallsAreNotImplemented() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val engine = FlutterEngine(activity.application)
        val plugin = HbPlatformPermissionPlugin()
        engine.plugins.add(plugin)
        fun dartCalls(method: String, arguments: Any?): Any? {
            var reply: Any? = "no answer"
            engine.dartExecutor.send("hb_platform_permission_plugin", MethodCall(method, arguments)) { reply = it }
            shadowOf(Looper.getMainLooper()).idle()
            return reply
        }
        // before an activity shows the engine nothing is asked, and the call is refused
        assertEquals("NO_ACTIVITY", (dartCalls("requestCameraPermission", emptyMap<String, Any>()) as MethodChannel.FlutterError).code)

        plugin.onAttachedToActivity(object : ActivityPluginBinding {
            override fun getActivity() = activity
        })
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        val camera = dartCalls("requestCameraPermission", emptyMap<String, Any>()) as Map<*, *>
        assertEquals(true, camera["granted"])
        assertEquals(listOf(Manifest.permission.CAMERA), camera["grantedPermissions"])
        assertNull(camera["deniedPermissions"])
        // a request for nothing is granted at once
        assertEquals(true, (dartCalls("request", mapOf("permissions" to emptyList<String>())) as Map<*, *>)["granted"])
        assertEquals(MethodChannel.NOT_IMPLEMENTED, dartCalls("requestContacts", emptyMap<String, Any>()))
    }
}
