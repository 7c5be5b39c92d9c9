package com.cytavel.hlphrn

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import com.cytavel.hellobikeatlas.R
import com.cytavel.hlphrn.bridge.config.PHConfigModuleIface
import com.cytavel.hlphrn.bridge.share.ShareModule
import com.cytavel.hlphrn.bridge.tcp.CommonTCPReceiver
import com.cytavel.hlphrn.bridge.tcp.GeneralTCPModule
import com.cytavel.imageloader.ApplicationHelper
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.rn.middle.common.RNHost
import com.cytavel.rn.middle.common.ShadowArguments
import com.cytavel.rn.middle.common.ShadowReactBridge
import com.cytavel.hlphrn.bridge.im.ImDataModule
import com.cytavel.imbundle.ImManager
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.imbundle.interfaces.ImConnectCallback
import com.cytavel.publicbundle.utils.JsonUtils
import com.facebook.react.ReactPackage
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
import com.sankuai.waimai.router.generated.service.ServiceInit_33c3a5c02af9a6f2aea1966c1afe7f09
import com.sankuai.waimai.router.service.ServiceLoader
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.message.TextMessage

/**
 * Modules of the hitch RN package (hlphrn's CommonRNBridgePackage), made for the RN host the way
 * that package makes them, or taken from the package the router table registers.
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

    @Test
    fun imMessagesReachJsOnceRegisteredAndTheirUnreadCountIsAnswered() {
        ServiceInit_33c3a5c02af9a6f2aea1966c1afe7f09.init()
        val modules = ServiceLoader.load(ReactPackage::class.java).getAll<ReactPackage>()
            .single { it is CommonRNBridgePackage }.createNativeModules(host.context)
        val im = modules.single { it.name == "ImDataModule" } as ImDataModule
        ImManager.init(app, "app-key")
        ImManager.connect("driver-1", object : ImConnectCallback {
            override fun onConnectSuccess() {}
            override fun onConnectFail(errMsg: String) {}
        })
        im.registerImMessageListener()
        try {
            val body = ImMessage().apply {
                msgId = "m-7"
                type = ImMessage.TYPE_TEXT
                data = "{\"content\":\"here\"}"
                fromUserGuid = "pax-7"
                toUserGuid = "driver-1"
            }
            RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, "driver-1", TextMessage.obtain(JsonUtils.toJson(body)))
            ShadowLooper.idleMainLooper()

            val (method, event, message) = host.jsCalls.single()
            assertEquals(listOf("emit", "onImMessageReceived"), listOf(method, event))
            assertEquals("m-7", (message as ReadableMap).getString("msgId"))
            val count = RNHost.JsPromise()
            im.getTargetConversationLocalUnreadCount(0, "pax-7", count.promise)
            assertEquals(listOf("resolve", "1"), count.settled)
        } finally {
            im.unregisterImMessageListener()
            ImManager.logout2()
            // the package's TCP module registered the shared receiver with this test's application
            CommonTCPReceiver.isRegistered = false
        }
    }
}
