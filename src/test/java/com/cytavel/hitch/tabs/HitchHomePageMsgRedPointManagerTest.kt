package com.cytavel.hitch.tabs

import com.cytavel.imbundle.ImManager
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.imbundle.interfaces.ImConnectCallback
import com.cytavel.middleware.tablibrary.manager.RegisterManager
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.IHomePageLoadService
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.message.TextMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The hitch message tab's red point, started after the home page loads: on with an IM message, off once the tab is chosen. */
@RunWith(RobolectricTestRunner::class)
// The red point starts once a process: a sandbox of its own keeps it fresh for this test.
@Config(instrumentedPackages = ["com.cytavel.hitch.tabs"])
class HitchHomePageMsgRedPointManagerTest {

    @After
    fun tearDown() = ImManager.logout2()

    @Test
    fun anArrivedMessageLightsTheRedPointUntilTheMessageTabIsChosen() {
        val app = RuntimeEnvironment.getApplication()
        ImManager.init(app, "app-key")
        ImManager.connect("driver-7", object : ImConnectCallback {
            override fun onConnectSuccess() {}
            override fun onConnectFail(errMsg: String) {}
        })
        HelloRouter.getServices(IHomePageLoadService::class.java)
            .filterIsInstance<HitchHomePageMsgRedPointManager>().single().afterHomePageLoad(app)
        ShadowLooper.idleMainLooper()
        assertEquals(false, HitchHomePageMsgRedPointManager.value)

        val body = ImMessage().apply {
            msgId = "r-1"
            type = ImMessage.TYPE_TEXT
            fromUserGuid = "pax-7"
            toUserGuid = "driver-7"
        }
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, "driver-7", TextMessage.obtain(JsonUtils.toJson(body)))
        ShadowLooper.idleMainLooper()
        assertEquals(true, HitchHomePageMsgRedPointManager.value)

        // as the bottom tab view tells its listeners when another tab is chosen
        RegisterManager.getInstance().tabChangeListeners.forEach { it.onTabChanged(0, "HitchHome", 2, "HitchOrder") }
        ShadowLooper.idleMainLooper()
        assertEquals(true, HitchHomePageMsgRedPointManager.value)
        RegisterManager.getInstance().tabChangeListeners.forEach { it.onTabChanged(2, "HitchOrder", 3, "HitchMsg") }
        ShadowLooper.idleMainLooper()
        assertEquals(false, HitchHomePageMsgRedPointManager.value)
    }
}
