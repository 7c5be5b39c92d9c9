package com.cytavel.imbundle

import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.imbundle.interfaces.ImConnectCallback
import com.cytavel.publicbundle.utils.JsonUtils
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.CommandMessage
import io.rong.message.TextMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/**
 * IM as its host drives it: ImManager.init and connect, listeners added through addListener; a
 * message sent to the connected user is stored, counted unread on its conversation and handed to
 * the listeners; a command goes to the command listener; a refused token reports the reconnect
 * error and leaves connect open.
 */
@RunWith(RobolectricTestRunner::class)
class ImManagerTest {

    private val received = ArrayList<ImMessage>()
    private val listener = object : ImMessageListener {
        override fun onConversationDeleted(targetUserId: String) {}
        override fun onMessageCountChanged() {}
        override fun onReceived(msg: ImMessage) {
            received.add(msg)
        }
    }

    private fun connect(token: String): String? {
        var error: String? = null
        ImManager.connect(token, object : ImConnectCallback {
            override fun onConnectSuccess() {}
            override fun onConnectFail(errMsg: String) {
                error = errMsg
            }
        })
        return error
    }

    @After
    fun tearDown() {
        ImManager.removeListener(listener)
        ImManager.logout2()
    }

    @Test
    fun sentMessageReachesListenerAndIsStoredUnread() {
        ImManager.init(RuntimeEnvironment.getApplication(), "app-key")
        ImManager.addListener(listener)
        // No message is stored under this test's id yet and none is unread (the IM store is one per process).
        ImData.removeMessage("m-1")
        ImData.markAllRead()
        assertNull(connect("driver-1"))
        ShadowLooper.idleMainLooper()
        assertEquals(1, ImManager.getConnectionStatusCode())

        val body = ImMessage().apply {
            msgId = "m-1"
            type = ImMessage.TYPE_TEXT
            data = "{\"content\":\"on my way\"}"
            fromUserGuid = "pax-9"
            toUserGuid = "driver-1"
            fromNickname = "Pax"
        }
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, "driver-1", TextMessage.obtain(JsonUtils.toJson(body)))
        ShadowLooper.idleMainLooper()

        assertEquals(listOf("m-1"), received.map { it.msgId })
        val stored = ImData.getMessageByMessageId("m-1")
        assertNotNull(stored)
        assertEquals(body.data, stored!!.data)
        assertEquals(1, ImData.getAllConversationUnreadCount())
        assertEquals("Pax", ImData.getConversation(0, "pax-9")?.nickname)

        ImData.readMsgs("pax-9")
        assertEquals(0, ImData.getAllConversationUnreadCount())
    }

    @Test
    fun readingOneOrderLeavesTheOtherOrdersMessagesUnread() {
        ImManager.init(RuntimeEnvironment.getApplication(), "app-key")
        assertNull(connect("driver-4"))
        listOf("a-1" to "order-a", "a-2" to "order-a", "b-1" to "order-b").forEach { (id, order) ->
            val body = ImMessage().apply {
                msgId = id
                type = ImMessage.TYPE_TEXT
                fromUserGuid = "pax-4"
                toUserGuid = "driver-4"
                passengerOrderGuid = order
            }
            RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, "driver-4", TextMessage.obtain(JsonUtils.toJson(body)))
        }
        ShadowLooper.idleMainLooper()
        assertEquals(3, ImData.getUnreadCount("pax-4"))
        assertEquals(listOf("a-1", "a-2"), ImData.getUnreadMessages("pax-4", "order-a").map { it.msgId }.sorted())

        ImData.readMsgs("pax-4", "order-a")
        assertTrue(ImData.getUnreadMessages("pax-4", "order-a").isEmpty())
        assertEquals(listOf("b-1"), ImData.getUnreadMessages("pax-4").map { it.msgId })
        assertEquals(1, ImData.getUnreadCount("pax-4"))
    }

    @Test
    fun commandGoesToCommandListenerNotToMessageListeners() {
        ImManager.init(RuntimeEnvironment.getApplication(), "app-key")
        ImManager.addListener(listener)
        var command: Message? = null
        ImManager.setCmdMessageListener(object : CmdMessageListener {
            override fun onCmdMessageReceived(message: Message?) {
                command = message
            }
        })
        connect("driver-2")
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, "driver-2", CommandMessage.obtain("sync", "{}"))
        ShadowLooper.idleMainLooper()

        assertEquals("sync", (command?.content as CommandMessage).name)
        assertTrue(received.isEmpty())
    }

    @Test
    fun refusedTokenFailsAndLetsConnectRunAgain() {
        ImManager.init(RuntimeEnvironment.getApplication(), "app-key")
        // The refusal is the error on which the hosts fetch a fresh token and reconnect.
        assertEquals(ImManager.getReconnectErrorMsg(), connect(""))
        assertNull(connect("driver-3"))
    }
}
