package com.cytavel.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import cn.jpush.android.api.JPushInterface
import com.cytavel.push.constant.PushConstant
import com.cytavel.push.dispatcher.PushDispatcher
import com.cytavel.push.jpush.channel.HMSNotificationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/**
 * A tapped vendor-channel notification opens HMSNotificationActivity with the push payload; it
 * hands the payload's extras to the app's receivers of the opened action (as the vehicle module
 * registers one) and reports the open; without a payload it only finishes.
 */
@RunWith(RobolectricTestRunner::class)
class HMSNotificationActivityTest {

    private val opened = ArrayList<Intent>()

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        PushApp.init(app)
        app.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) {
                opened.add(intent)
            }
        }, IntentFilter(PushConstant.ACTION_NOTIFICATION_OPENED), PushDispatcher.getInnerReceiverPermission(app), null)
    }

    @Test
    fun tappedNotificationIsDispatchedToItsHandler() {
        val payload = "{\"msg_id\":\"42\",\"rom_type\":2,\"n_extras\":\"{\\\"page\\\":\\\"wallet\\\"}\"}"
        val intent = Intent(RuntimeEnvironment.getApplication(), HMSNotificationActivity::class.java).setData(Uri.parse(payload))
        val activity = Robolectric.buildActivity(HMSNotificationActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()

        assertTrue(activity.isFinishing)
        assertEquals(1, opened.size)
        assertEquals("{\"page\":\"wallet\"}", opened[0].getStringExtra(PushConstant.EXTRA_NOTIFICATION_MSG))
        assertEquals("极光推送-HUAWEI", opened[0].getStringExtra(PushConstant.EXTRA_PUSH_TYPE))
        assertTrue(JPushInterface.getReportedOpens().contains("42:2"))
    }

    @Test
    fun missingPayloadOnlyFinishes() {
        val activity = Robolectric.buildActivity(HMSNotificationActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()

        assertTrue(activity.isFinishing)
        assertTrue(opened.isEmpty())
    }
}
