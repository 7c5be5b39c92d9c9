package com.cytavel.advertbundle.interact

import android.content.Intent
import com.cytavel.advertbundle.model.MsgContentModel
import com.cytavel.bundlelibrary.util.BroadcastUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper

/** The advert TCP handler: socket notify broadcasts reach the page that registered for them. */
@RunWith(RobolectricTestRunner::class)
class TCPCenterTest {

    private val app = RuntimeEnvironment.getApplication()
    private val received = mutableListOf<MsgContentModel>()
    private val callback = object : TCPCenter.IOnTCPCenterCallback {
        override fun onMsgReceived(model: MsgContentModel) {
            received.add(model)
        }
    }

    /** The TCP centre is one per process and keeps the application it was made with: made anew for this test's. */
    @Before
    fun resetTcpCenter() =
        TCPCenter::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)

    private fun sendTcp(body: String) {
        // as the socket kit's SocketChannelManager.notifyApp sends it
        val intent = Intent(BroadcastUtils.ACTION_TCP_NOTIFY)
        intent.setPackage(app.packageName)
        intent.putExtra("com.talrelia.cksocketkit.socketmanager.notifyCode", "9001")
        intent.putExtra("com.talrelia.cksocketkit.socketmanager.notifyBody", body)
        app.sendBroadcast(intent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun popupMessageReachesTheRegisteredPage() {
        val center = TCPCenter[app]
        center.registerCallback("pax_create_journey", callback)
        sendTcp("""{"pageId":"pax_create_journey","type":"2","version":1,"ejectType":1,"userEvent":"click_back","code":"ad1"}""")
        assertEquals(1, received.size)
        assertEquals("ad1", received[0].code)
        assertTrue(received[0].isAds())
        center.clearPage("pax_create_journey")
    }

    @Test
    fun blockingEventsAreCachedAndNewerVersionsDropped() {
        val center = TCPCenter[app]
        center.registerCallback("page_b", callback)
        sendTcp("""{"pageId":"page_b","type":"0","version":1,"ejectType":0,"userEvent":"click_back"}""")
        sendTcp("""{"pageId":"page_b","type":"2","version":2,"ejectType":1,"userEvent":"other"}""")
        assertTrue(received.isEmpty())
        assertNotNull(center.getEvent("page_b", "click_back"))
        // taken once
        assertNull(center.getEvent("page_b", "click_back"))
        center.clearPage("page_b")
        sendTcp("""{"pageId":"page_b","type":"2","version":1,"ejectType":1}""")
        assertTrue(received.isEmpty())
    }
}
