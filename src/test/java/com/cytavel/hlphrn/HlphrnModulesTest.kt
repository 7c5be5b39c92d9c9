package com.cytavel.hlphrn

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import com.cytavel.hellobikeatlas.R
import com.cytavel.hlphrn.bridge.config.PHConfigModuleIface
import com.cytavel.hlphrn.bridge.share.ShareModule
import com.cytavel.hlphrn.bridge.tcp.GeneralTCPModule
import com.cytavel.imageloader.ApplicationHelper
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.rn.middle.common.RNHost
import com.cytavel.rn.middle.common.ShadowArguments
import com.cytavel.rn.middle.common.ShadowReactBridge
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReadableMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/**
 * Modules of the hitch RN package (hlphrn's CommonRNBridgePackage, which waits for its IM and safety
 * modules in left-out.txt), made for the RN host the way that package makes them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class, ShadowReactBridge::class])
class HlphrnModulesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val host = RNHost()

    @Test
    fun aRegisteredTcpCodeReachesJsAsItsEvent() {
        GeneralTCPModule(host.context).registerTcpCode("1001")
        ShadowLooper.idleMainLooper()

        app.sendBroadcast(Intent("com.talrelia.cksocketkit.socketmanager.action_tcp_notify")
            .putExtra("com.talrelia.cksocketkit.socketmanager.notifyCode", "1001")
            .putExtra("com.talrelia.cksocketkit.socketmanager.notifyBody", "{\"orderId\":\"o1\"}"))
        ShadowLooper.idleMainLooper()

        val (method, event, message) = host.jsCalls.single()
        assertEquals("emit", method)
        assertEquals("TcpEventReceive1001", event)
        val notice = (message as ReadableMap).getArray("messages")!!.getMap(0)
        assertEquals("1001", notice.getString("code"))
        assertEquals("{\"orderId\":\"o1\"}", notice.getString("body"))
    }

    @Test
    fun hitchConfigAnswersTheValueAtTheKeyPath() {
        // the Glide module sets the application at the app's start
        ApplicationHelper.init(app)
        SPHandle.getInstance(app, "CytaVelHitch").putString("key_main_config_cache", """{"pool":{"maxSeats":"4"}}""")
        val answer = RNHost.JsPromise()
        PHConfigModuleIface(host.context).getHitchConfig("pool.maxSeats", answer.promise)
        assertEquals(listOf("resolve", "4"), answer.settled)
    }

    @Test
    fun shareShowsTheBoardAndItsSmsItemOpensTheComposerWithTheText() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        host.context.onHostResume(activity)
        ShareModule(host.context).share(JavaOnlyMap.of("title", "Ride with me", "domain", "https://example.org/r", "smsContent", "Join my ride"))

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val items = dialog.findViewById<ViewGroup>(R.id.share_item_container)
        assertEquals(3, items.childCount)
        items.getChildAt(1).performClick() // the items are wechat, sms, qq

        assertFalse(dialog.isShowing)
        val opened = generateSequence { shadowOf(activity).nextStartedActivity }.toList()
        assertTrue(opened.any { it.getStringExtra("sms_body") == "Join my ride" })
    }
}
