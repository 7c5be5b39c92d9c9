package com.cytavel.userbundle.business.setting.messagesetting

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import backend.StandInServer
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.dbbundle.DBHelper
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.hellobikeatlas.R
import com.cytavel.networking.http.core.AuthInfoProvider
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.networking.http.core.HttpCallListener
import com.cytavel.networking.http.core.RequestBodyProxy
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.platform.pages.TestAccountService
import com.cytavel.router.HelloRouter
import com.cytavel.router.register.HelloRegisterConfig
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.router.register.RouterHost
import com.cytavel.support.router.intercepter.LoginInterceptor
import com.sankuai.waimai.router.common.IUriAnnotationInit
import com.sankuai.waimai.router.common.UriAnnotationHandler
import com.sankuai.waimai.router.service.ServiceLoader
import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files

/** The message settings route, as the generated table registers it. */
class MessageSettingRoutes : IUriAnnotationInit {
    override fun init(handler: UriAnnotationHandler) {
        handler.register("", "", "/user/message/settings", MessageSettingHandler(), false, LoginInterceptor())
    }
}

/**
 * /user/message/settings opens the notification settings page for a logged-in user; the page lists
 * the in-app message items the backend returns, and the push items handed back from the message
 * setting page are saved to the backend.
 */
@RunWith(RobolectricTestRunner::class)
class MessageSettingRouteTest {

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
        // The gateway keeps one Retrofit per business type for the process; this test's is made from
        // its own Config and dropped afterwards.
        Fetch.getRetrofits().remove(BizTypeEnum.PLATFORM.bizType)
        ServiceLoader.lazyInit()
        ServiceLoader.put(IAccountService::class.java, "com.cytavel.platform.services.HelloAccountServiceImpl", TestAccountService::class.java, true)
        (HelloRouter.getService(IAccountService::class.java) as TestAccountService).loggedIn = true
        ServiceLoader.put(IUriAnnotationInit::class.java, "messageSetting", MessageSettingRoutes::class.java, false)
        HelloRouterRegister.register(app, HelloRegisterConfig().apply {
            routerHost = object : RouterHost {
                override val scheme = "cytavel"
                override val host = "cytavel.com"
            }
        })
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

    @Test
    fun routeOpensThePageWithTheBackendsItems() {
        File(folder, "user.message.querySettings.json").writeText("""{"code":0,"msg":"ok","data":[{"userCapsuleMessageSettings":[
            {"groupKey":"orderMsgs","groupName":"Orders","capsuleGroup":[
              {"capsuleKey":"trip","capsuleKeyName":"Trip updates","capsuleTypeStatus":"open"},
              {"capsuleKey":"pay","capsuleKeyName":"Payments","capsuleTypeStatus":"close"}]}]}]}""")

        HelloRouter.navigate(app, "/user/message/settings")
        val intent: Intent = shadowOf(app).nextStartedActivity
        assertEquals(MessageNotificationSettingActivityV2::class.java.name, intent.component!!.className)

        val activity = Robolectric.buildActivity(MessageNotificationSettingActivityV2::class.java, intent).setup().get()
        val rows = activity.findViewById<LinearLayout>(R.id.message_notifications_layout)
        idleUntil { rows.childCount == 2 }

        assertEquals(2, rows.childCount)
        assertEquals("Trip updates", rows.getChildAt(0).findViewById<TextView>(R.id.message_setting_item_name).text.toString())
        assertTrue(rows.getChildAt(0).findViewById<SwitchCompat>(R.id.message_setting_item_switch).isChecked)
        assertFalse(rows.getChildAt(1).findViewById<SwitchCompat>(R.id.message_setting_item_switch).isChecked)
    }

    @Test
    fun pushItemsHandedBackAreSavedAsClosed() {
        File(folder, "user.message.reportSettings.json").writeText("""{"code":0,"msg":"ok","data":"ok"}""")
        val activity = Robolectric.buildActivity(MessageNotificationSettingActivityV2::class.java).setup().get()
        // The new-message row opens the push settings page, which hands back the items it closed.
        activity.findViewById<View>(R.id.new_message_layout).performClick()
        val opened = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MessageSettingActivityV2::class.java.name, opened.intent.component!!.className)
        val back = Intent().putExtra("UserCapsuleMessageSettings", """[{"capsuleKey":"promo","capsuleTypeStatus":"close"}]""")
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_OK, back)
        idleUntil { sent.containsKey("user.message.reportSettings") }

        val body = sent.getValue("user.message.reportSettings")
        assertEquals("PUSH", body.getString("type"))
        assertEquals("close", body.getJSONArray("capsuleMessageSettings").getJSONObject(0).getString("capsuleTypeStatus"))
    }

    @Test
    fun pushPageListsTheGroupsAndHandsBackOnlyClosedItems() {
        File(folder, "user.message.querySettings.json").writeText("""{"code":0,"msg":"ok","data":[{"userCapsuleMessageSettings":[
            {"groupKey":"orderMsgs","groupName":"Orders","capsuleGroup":[{"capsuleKey":"trip","capsuleTypeStatus":"open"}]},
            {"groupKey":"promoMsgs","groupName":"Offers","capsuleGroup":[
              {"capsuleKey":"promo","capsuleTypeStatus":"close"},{"capsuleKey":"news","capsuleTypeStatus":"open"}]}]}]}""")
        val activity = Robolectric.buildActivity(MessageSettingActivityV2::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.message_setting_rv)
        // The head view, then one block per group.
        idleUntil { list.adapter!!.itemCount == 3 }
        assertEquals(3, list.adapter!!.itemCount)
        assertEquals("PUSH", sent.getValue("user.message.querySettings").getString("type"))

        activity.onBackPressed()

        val handedBack = shadowOf(activity).resultIntent.getStringExtra("UserCapsuleMessageSettings")!!
        assertEquals(listOf("promo"), JSONArray(handedBack).let { a -> (0 until a.length()).map { a.getJSONObject(it).getString("capsuleKey") } })
    }
}
