package com.cytavel.userbundle.business.unreadmessage

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import backend.StandInServer
import com.cytavel.dbbundle.DBHelper
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.hellobikeatlas.R
import com.cytavel.networking.http.core.AuthInfoProvider
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.networking.http.core.HttpCallListener
import com.cytavel.networking.http.core.NetworkingProvider
import com.cytavel.networking.http.core.RequestBodyProxy
import com.cytavel.platform.pages.TestAccountService
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter
import com.cytavel.router.register.HelloRegisterConfig
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.router.register.RouterHost
import com.cytavel.userbundle.business.unreadmessage.adapter.ReadMsgAdapter
import com.cytavel.userbundle.business.unreadmessage.adapter.UserPushMsgAdapter
import com.cytavel.userbundle.business.unreadmessage.message.MessageHistoryFragment
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.UserPushMsgFragment
import com.cytavel.userbundle.business.unreadmessage.view.MessageTabLayout
import com.rentatix.sinan.engine.SNTemplateManager
import com.sankuai.waimai.router.common.IUriAnnotationInit
import com.sankuai.waimai.router.generated.UriAnnotationInit_99f6acc6356d89afb3a0742da9d8b3c7
import com.sankuai.waimai.router.service.ServiceLoader
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.nio.file.Files
import com.rentatix.sinan.engine.Config as SNConfig

/**
 * /message_center, as the user bundle's route table registers it, opens the message center for a
 * logged-in user; its message tab lists the backend's page under a "new" and an "earlier" header,
 * and a deleted message leaves the list once the backend confirms.
 */
@RunWith(RobolectricTestRunner::class)
class MessageIMActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var folder: File
    private lateinit var server: StandInServer
    /** The bodies of the requests the backend answered, by action. */
    private val sent = mutableMapOf<String, JSONObject>()

    @Before
    fun setUp() {
        folder = Files.createTempDirectory("answers").toFile()
        server = StandInServer.start(folder)
        DBHelper.init(app)
        DBAccessor.getInstance().userDBAccessor.saveLoginInfo("""{"token":"tok-1","userNewId":"42"}""", "13800000000")
        Fetch.init(app, Config().apply {
            callListener = object : HttpCallListener {
                override fun onResponse(response: Response, providerUrl: String, apiValue: String?, code: String, msg: String?, cost: Long) {
                    val body = JSONObject((response.request().body() as RequestBodyProxy).value)
                    sent[body.getString("action")] = body
                }

                override fun onException(request: Request, response: Response?, providerUrl: String, apiValue: String?, cost: Long, exception: Throwable) {}
            }
            authInfoProvider = object : AuthInfoProvider {
                override fun getUserId() = DBAccessor.getInstance().userAccessor.userNewId ?: ""
                override fun getDeviceId() = "device-1"
                override fun getAccessToken() = DBAccessor.getInstance().userAccessor.userToken ?: ""
            }
        })
        Fetch.getRetrofits().remove(BizTypeEnum.PLATFORM.bizType)
        // The list asks the survey engine for its NPS row; here the backend has no survey.
        SNTemplateManager.initialize(SNConfig.builder().retrofit(Fetch.getRetrofit(object : NetworkingProvider {
            override fun url() = server.url()
            override fun onTestFailed() {}
        })).urlHandler { _, _ -> }.build())
        ServiceLoader.lazyInit()
        ServiceLoader.put(IAccountService::class.java, "com.cytavel.platform.services.HelloAccountServiceImpl", TestAccountService::class.java, true)
        (HelloRouter.getService(IAccountService::class.java) as TestAccountService).loggedIn = true
        ServiceLoader.put(IUriAnnotationInit::class.java, "userRoutes", UriAnnotationInit_99f6acc6356d89afb3a0742da9d8b3c7::class.java, false)
        HelloRouterRegister.register(app, HelloRegisterConfig().apply {
            routerHost = object : RouterHost {
                override val scheme = "cytavel"
                override val host = "cytavel.com"
            }
        })
        File(folder, "msg.history.list.json").writeText("""{"code":0,"msg":"ok","data":{"lastTimeStamp":1000,"hasMore":false,"messages":[
            {"msgId":"m1","typeName":"Trips","msgTitle":"Trip ended","msgContent":"Paid","createDate":2000},
            {"msgId":"m2","typeName":"Wallet","msgTitle":"Coupon","msgContent":"Expires","createDate":500}]}}""")
    }

    @After
    fun tearDown() {
        Fetch.getRetrofits().remove(BizTypeEnum.PLATFORM.bizType)
        server.stop()
    }

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun openMessageCenter(): MessageIMActivity {
        HelloRouter.navigate(app, "/message_center")
        val intent: Intent = shadowOf(app).nextStartedActivity
        assertEquals(MessageIMActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(MessageIMActivity::class.java, intent).setup().get()
    }

    private fun rows(activity: MessageIMActivity) =
        activity.findViewById<RecyclerView>(R.id.recycler).adapter as ReadMsgAdapter

    @Test
    fun routeOpensTheMessageListSplitByLastRead() {
        val activity = openMessageCenter()
        idleUntil { activity.findViewById<RecyclerView>(R.id.recycler)?.adapter?.let { rows(activity).data.size == 4 } == true }

        val data = rows(activity).data
        assertEquals(listOf("新消息", "m1", "历史消息", "m2"), data.map { if (it.isHeader) it.header else it.messagesInfo!!.msgId })
        assertEquals("", sent.getValue("msg.history.list").optString("lastMsgId"))
        assertEquals("消息", activity.findViewById<TextView>(R.id.tab_item_text).text.toString())
    }

    @Test
    fun deletedMessageLeavesTheListWhenTheBackendConfirms() {
        File(folder, "msg.history.del.json").writeText("""{"code":0,"msg":"ok","data":null}""")
        val activity = openMessageCenter()
        idleUntil { activity.findViewById<RecyclerView>(R.id.recycler)?.adapter?.let { rows(activity).data.size == 4 } == true }

        (activity.supportFragmentManager.fragments.first() as MessageHistoryFragment).removeMessageById("m1")
        idleUntil { rows(activity).data.size == 3 }

        assertEquals("m1", sent.getValue("msg.history.del").getString("msgId"))
        assertEquals(listOf("新消息", "历史消息", "m2"), rows(activity).data.map { if (it.isHeader) it.header else it.messagesInfo!!.msgId })
    }

    @Test
    fun theFirstPageIsKeptAndShownWhenTheBackendFailsNextTime() {
        val first = openMessageCenter()
        idleUntil { first.findViewById<RecyclerView>(R.id.recycler)?.adapter?.let { rows(first).data.size == 4 } == true }
        File(folder, "msg.history.list.json").delete()

        val again = openMessageCenter()
        idleUntil { ShadowToast.getLatestToast() != null }

        // The failure is told, and the cached page stays.
        assertEquals("加载失败，请稍后重试", ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.hmuiToastText).text.toString())
        assertEquals(listOf("新消息", "m1", "历史消息", "m2"), rows(again).data.map { if (it.isHeader) it.header else it.messagesInfo!!.msgId })
    }

    @Test
    fun activityTabShowsTheBackendsPushMessages() {
        File(folder, "msg.activity.list.json").writeText("""{"code":0,"msg":"ok","data":{"lastReadTimestamp":0,"msg":[
            {"msgId":"a1","title":"Spring ride pass","content":"Half price","timestamp":2000},
            {"msgId":"a2","title":"Weekend coupon","content":"5 off","timestamp":1000}]}}""")
        val activity = openMessageCenter()
        activity.findViewById<ViewPager>(R.id.msg_view_pager).currentItem = 1
        val list = { activity.findViewById<RecyclerView>(R.id.mRv)?.adapter as UserPushMsgAdapter? }
        idleUntil { list()?.data?.size == 2 }

        assertTrue(activity.supportFragmentManager.fragments[1] is UserPushMsgFragment)
        assertEquals(listOf("a1" to "Spring ride pass", "a2" to "Weekend coupon"), list()!!.data.map { it.msgId to it.title })
        assertEquals("", sent.getValue("msg.activity.list").optString("msgId"))
        assertEquals("活动", activity.findViewById<MessageTabLayout>(R.id.msg_tab_layout)
            .getCustomViewList()[1].findViewById<TextView>(R.id.tab_item_text).text.toString())
    }
}
