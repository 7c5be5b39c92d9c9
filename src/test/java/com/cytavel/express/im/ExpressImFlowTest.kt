package com.cytavel.express.im

import com.cytavel.imbundle.ImManager
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.imbundle.interfaces.ImConnectCallback
import com.cytavel.publicbundle.utils.JsonUtils
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.message.TextMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** The express IM flow: a collector hears the messages IM receives, and stops listening when it stops. */
@RunWith(RobolectricTestRunner::class)
class ExpressImFlowTest {

    @After
    fun tearDown() = ImManager.logout2()

    private fun receive(id: String) {
        val body = ImMessage().apply {
            msgId = id
            type = ImMessage.TYPE_TEXT
            fromUserGuid = "sender-1"
            toUserGuid = "driver-7"
        }
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, "driver-7",
            TextMessage.obtain(JsonUtils.toJson(body)))
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun aCollectorGetsEachMessageUntilItIsCancelled() {
        ImManager.init(RuntimeEnvironment.getApplication(), "app-key")
        ImManager.connect("driver-7", object : ImConnectCallback {
            override fun onConnectSuccess() {}
            override fun onConnectFail(errMsg: String) {}
        })
        ShadowLooper.idleMainLooper()
        val listenersBefore = ImManager.getListeners().size
        val heard = mutableListOf<String?>()
        val scope = CoroutineScope(Dispatchers.Unconfined)
        getImMessageFlow().onEach { heard.add(it.msgId) }.launchIn(scope)
        assertEquals(listenersBefore + 1, ImManager.getListeners().size)

        receive("m-1")
        receive("m-2")
        scope.cancel()
        receive("m-3")

        assertEquals(listOf("m-1", "m-2"), heard)
        assertEquals(listenersBefore, ImManager.getListeners().size)
    }
}
