package com.cytavel.hitch.business.im

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.HitchPages
import com.cytavel.hitch.business.im.address.HitchImNavigationActivity
import com.cytavel.hitch.business.im.assistant.VehicleImAssistantActivity
import com.cytavel.hitch.business.im.chat.HitchChatActivity
import com.cytavel.hitch.business.im.chat.presenter.HitchChatPresenterImpl
import com.cytavel.hitch.business.im.chat.presenter.handleComplain
import com.cytavel.hitch.business.im.chat.image.HitchChatImgPreviewActivity
import com.cytavel.hitch.business.im.conversation.HitchConversationListActivity
import com.cytavel.hitch.business.im.transfer.HitchImTransferAccountActivity
import com.cytavel.hitch.business.im.transfer.HitchTransferDetailActivity
import com.cytavel.hitch.business.im.transfer.model.TransferData
import com.cytavel.hitch.business.im.widget.HitchChatOrderTips
import com.cytavel.hitch.business.model.complain.model.entity.ComplainTagInfo
import com.cytavel.hitch.business.model.details.model.entity.HitchMapNavigationEntity
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.blankj.utilcode.util.Utils
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.imbundle.ImData
import com.cytavel.imbundle.ImManager
import com.cytavel.imbundle.ImMessageListener
import com.cytavel.imbundle.db.table.ImConversation
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.imbundle.interfaces.ImConnectCallback
import com.cytavel.mapbundle.LocationManager
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.raizlabs.android.dbflow.config.FlowManager
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.message.TextMessage
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.json.JSONObject
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * The hitch IM pages, opened through their route or the starters their callers use. The IM store (DBFlow) stays
 * open for the whole sandbox, so these run in a sandbox of their own and see only the conversations they make.
 */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(instrumentedPackages = ["com.cytavel.hitch.business.im"])
class HitchImPagesTest {

    private val pages = HitchPages()

    @Before
    fun startLocation() {
        // as the app's start does on the main thread: the chat pages fetch their IM token on a worker thread, and a
        // request model built there first would fail the location manager's set-up for the rest of the sandbox
        LocationManager.getInstance()
    }

    @After
    fun tearDown() {
        ImManager.clearListeners()
        ImManager.logout2()
        pages.stop()
    }

    @Test
    fun chatAsksTheBackendForTheOrderOfTheChat() {
        pages.refuse("hitch.im.getMyOrder")
        HitchChatActivity.start(pages.host, HitchImDataEntity().apply { orderId = "pax-1"; targetUserId = "u-2" })
        pages.open(HitchChatActivity::class.java)
        pages.idleUntil { "hitch.im.getMyOrder" in pages.backend.sent }

        val sent = pages.backend.sent.getValue("hitch.im.getMyOrder")
        assertEquals("pax-1", sent.getString("paxOrderGuid"))
        assertEquals("u-2", sent.getString("targetUserNewId"))
    }

    @Test
    fun chatSetsUpItsViewsAndThenLoadsTheHistory() {
        // initViews hands the quick-reply list the page's layout listener; the history (its first request checks
        // the driver's credentials) loads only once the views are set up
        pages.refuse("hitch.recruit.validateDriverCredentials")
        HitchChatActivity.start(pages.host, HitchImDataEntity().apply { orderId = "pax-1"; targetUserId = "u-2" })
        pages.open(HitchChatActivity::class.java)
        pages.idleUntil { "hitch.recruit.validateDriverCredentials" in pages.backend.sent }

        assertTrue("hitch.recruit.validateDriverCredentials" in pages.backend.sent)
    }

    @Test
    fun aRefusedComplaintFromTheChatTakesItsLoadingAway() {
        DBAccessor.getInstance().userDBAccessor.saveLoginInfo("""{"token":"tok-1","guid":"42"}""", "13800000000")
        pages.refuse("hitch.im.getMyOrder")
        pages.refuse("hitch.driver.addComplain")
        HitchChatActivity.start(pages.host, HitchImDataEntity().apply { orderId = "pax-1"; targetUserId = "u-2" })
        val chat = pages.open(HitchChatActivity::class.java)
        pages.idleUntil { "hitch.im.getMyOrder" in pages.backend.sent }
        val presenter = chat.presenter as HitchChatPresenterImpl
        fun loading() = ShadowDialog.getShownDialogs().any { it is HMUILoadingDialog && it.isShowing }

        // as the complaint sheet's confirm does
        chat.showLoading()
        presenter.coroutine.launch { presenter.handleComplain(ComplainTagInfo(3, "Late")) }
        pages.idleUntil { "hitch.driver.addComplain" in pages.backend.sent && !loading() }

        assertTrue("hitch.driver.addComplain" in pages.backend.sent)
        assertFalse(loading())
    }

    @Test
    fun aMessageReadInTheChatIsAnsweredWithAReceiptThatOlderVersionsShowAsText() {
        pages.refuse("hitch.im.getMyOrder")
        Utils.init(pages.app)
        ImManager.init(pages.app, "app-key")
        ImManager.setCurrentUserId("me-1")
        ImManager.connect("me-1", object : ImConnectCallback {
            override fun onConnectSuccess() {}
            override fun onConnectFail(errMsg: String) {}
        })
        val receipts = mutableListOf<ImMessage>()
        ImManager.addMessageListener(object : ImMessageListener {
            override fun onConversationDeleted(targetUserId: String) {}
            override fun onMessageCountChanged() {}
            override fun onReceived(msg: ImMessage) {
                if (msg.type == 7) receipts += msg
            }
        })
        // A chat with this user itself, so the receipt the chat sends comes back here.
        HitchChatActivity.start(pages.host, HitchImDataEntity().apply { orderId = "pax-1"; targetUserId = "me-1" })
        pages.open(HitchChatActivity::class.java)

        val text = ImMessage().apply { msgId = "m-1"; type = 1; fromUserGuid = "u-2"; toUserGuid = "me-1"; data = "hi" }
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, "me-1", TextMessage.obtain(JsonUtils.toJson(text)))
        pages.idleUntil { receipts.isNotEmpty() }

        // the store lasts the sandbox: the conversations this chat made go, as the conversation list expects none
        val store = FlowManager.getDatabaseForTable(ImConversation::class.java).writableDatabase
        ImData.all.filter { it.userGuid == "me-1" || it.userGuid == "u-2" }.forEach { it.delete(store) }

        assertTrue(receipts.isNotEmpty())
        receipts.forEach { assertEquals("版本过低，不支持该消息，请升级到最新版本", JSONObject(it.data!!).getString("content")) }
    }

    @Test
    fun conversationListShowsTheEmptyListPlaceholder() {
        HitchConversationListActivity.start(pages.host)
        val page = pages.open(HitchConversationListActivity::class.java)
        val adapter = { page.findViewById<RecyclerView>(R.id.rvConversation)?.adapter as BaseQuickAdapter<*, *>? }
        pages.idleUntil { adapter()?.emptyView?.visibility == View.VISIBLE }

        assertEquals(0, adapter()!!.data.size)
        assertEquals(page.getString(R.string.hitch_no_conversation), (adapter()!!.emptyView.getChildAt(0) as TextView).text.toString())
    }

    @Test
    fun imagePreviewStaysForAnImageAndClosesWithout() {
        HitchChatImgPreviewActivity.start(pages.host, imageUrl = "http://127.0.0.1:9/a.png")
        assertFalse(pages.open(HitchChatImgPreviewActivity::class.java).isFinishing)
        HitchChatImgPreviewActivity.start(pages.host)
        assertTrue(pages.open(HitchChatImgPreviewActivity::class.java).isFinishing)
    }

    @Test
    fun navigationPageShowsTheSharedAddress() {
        HitchImNavigationActivity.start(pages.host, HitchMapNavigationEntity("30.1", "120.2", startAddress = "West Lake"), 1, "1 Lake Road")
        val page = pages.open(HitchImNavigationActivity::class.java)
        assertEquals("West Lake", page.findViewById<TextView>(R.id.labelAddressTitle).text.toString())
        assertEquals("1 Lake Road", page.findViewById<TextView>(R.id.labelAddressDescription).text.toString())
    }

    @Test
    fun transferPageEnablesConfirmOnlyForAnAmountWithinTheLimit() {
        HitchImTransferAccountActivity.start(pages.host, TransferData(targetName = "Li", orderGuid = "o-1"))
        val page = pages.open(HitchImTransferAccountActivity::class.java)
        assertEquals("Li", page.findViewById<TextView>(R.id.tvName).text.toString())
        val amount = page.findViewById<EditText>(R.id.etAccount)
        val confirm = page.findViewById<TextView>(R.id.tvConfirm)

        amount.setText("250")
        assertTrue(page.findViewById<View>(R.id.tvOverTip).visibility == View.VISIBLE)
        assertFalse(confirm.isEnabled)
        amount.setText("12.5")
        assertTrue(confirm.isEnabled)
    }

    @Test
    fun transferDetailShowsTheBackendsTransfer() {
        pages.answer("hitch.im.getIMTransferInfo", """{"code":0,"data":{"nickName":"Wang","amount":1200,"role":2,"remark":"","transferGuid":"t-9"}}""")
        HitchTransferDetailActivity.start(pages.host, "t-9", "pax-1")
        val page = pages.open(HitchTransferDetailActivity::class.java)
        pages.idleUntil { page.findViewById<TextView>(R.id.tvNickName).text.isNotEmpty() }

        assertEquals("t-9", pages.backend.sent.getValue("hitch.im.getIMTransferInfo").getString("orderGuid"))
        assertEquals("Wang", page.findViewById<TextView>(R.id.tvNickName).text.toString())
        assertEquals("转账给你", page.findViewById<TextView>(R.id.tvPayRemark).text.toString())
        assertEquals("t-9", page.findViewById<TextView>(R.id.tvTransferGuid).text.toString())
    }

    @Test
    fun assistantPageShowsTheAccountsAmountMessage() {
        ImData.saveMessage(ImMessage().apply {
            msgId = "a-1"
            type = 1
            fromUserGuid = "sys-1"
            toUserGuid = "me"
            ts = System.currentTimeMillis()
            data = """{"mainTitle":"Refund","page":"/hitch/none","emphasisContent":{"ammount":{"sign":"-","value":"12.5"}},
                "data":[{"key":"Order","value":"o-1"},{"key":"Note","value":""}]}"""
        })
        VehicleImAssistantActivity.start(pages.host, "Assistant", "sys-1", "", 2)
        val list = pages.open(VehicleImAssistantActivity::class.java).findViewById<RecyclerView>(R.id.rvAssistantMessages)
        pages.idleUntil {
            list.layout(0, 0, 1080, 1920)
            list.findViewHolderForAdapterPosition(1) != null
        }

        assertEquals(2, list.adapter!!.itemCount)
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Refund", row.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("12.5", row.findViewById<TextView>(R.id.tvPrice).text.toString())
        assertEquals("元", row.findViewById<TextView>(R.id.tvUnit).text.toString())
        assertEquals(1, row.findViewById<android.view.ViewGroup>(R.id.contentLayout).childCount)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.bottomButton).visibility)
    }

    @Test
    fun orderMessageToThisUserFetchesItsTipsAsALocalMessage() {
        pages.answer("hitch.im.getReceiveOrderTips", """{"code":0,"data":{"mainTitle":"New rider","subTitle":"Few trips"}}""")
        Utils.init(pages.app)
        ImManager.init(pages.app, "app-key")
        ImManager.setCurrentUserId("driver-1")
        HitchChatOrderTips.registerListener()
        ImManager.connect("driver-1", object : ImConnectCallback {
            override fun onConnectSuccess() {}
            override fun onConnectFail(errMsg: String) {}
        })
        val order = ImMessage().apply {
            msgId = "m-10"
            type = 10
            bizType = 1
            fromUserGuid = "pax-9"
            toUserGuid = "driver-1"
            passengerOrderGuid = "po-1"
        }
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, "driver-1", TextMessage.obtain(JsonUtils.toJson(order)))
        pages.idleUntil { ImData.getMsgs(1, "pax-9").any { it.type == 19 } }

        assertEquals("po-1", pages.backend.sent.getValue("hitch.im.getReceiveOrderTips").getString("orderId"))
        val tip = ImData.getMsgs(1, "pax-9").single { it.type == 19 }
        assertEquals("driver-1", tip.fromUserGuid)
        assertTrue(tip.data!!.contains("New rider"))
    }
}
