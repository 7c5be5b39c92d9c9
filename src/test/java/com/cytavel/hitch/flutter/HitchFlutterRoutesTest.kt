package com.cytavel.hitch.flutter

import android.app.Activity
import backend.StandInServer
import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.flutter.platform.android.flutterboost.FlutterBoostWrapper
import com.cytavel.dbbundle.DBHelper
import com.cytavel.hitch.HitchPages
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.im.conversation.HitchConversationListActivity
import com.cytavel.hitch.business.order.details.passenger.dialog.driverinfo.HitchDriverInfoDialog
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassenger2Activity
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerConfirmActivity
import com.cytavel.hitch.business.order.details.pre.HitchOrderDetailPassengerPreActivity
import com.cytavel.hitch.business.publish.HitchPublishDriverActivity
import com.cytavel.hitch.business.publish.passenger.HitchPublishPaxActivity
import java.net.URLDecoder
import com.cytavel.hitch.business.securitycenter.EmergencyContactActivity
import com.cytavel.hitch.business.searchaddress.SearchAddressActivity
import com.cytavel.hitch.business.share.AutoShareSettingActivity
import com.cytavel.hitch.event.AddressEvent
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem
import com.cytavel.networking.http.core.AuthInfoProvider
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.router.register.HelloRegisterConfig
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.router.register.RouterHost
import com.cytavel.middle.poi_bundle.searchaddress.view.SearchAddrActivity
import com.cytavel.userbundle.business.changemobile.ChangeMobileActivity
import com.cytavel.userbundle.business.login.LoginActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.nio.file.Files

/**
 * Hitch's native routes that Flutter pages push, sent through the URL handler that FlutterModule
 * registers with FlutterBoostWrapper at the start.
 */
@RunWith(RobolectricTestRunner::class)
class HitchFlutterRoutesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val host: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val addresses = mutableListOf<AddressEvent>()

    @Subscribe
    fun onAddress(event: AddressEvent) {
        addresses.add(event)
    }

    @After
    fun tearDown() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    /** A signed-in user, as the login stores it. */
    private fun signIn() {
        DBHelper.init(app)
        DBAccessor.getInstance().userDBAccessor.saveLoginInfo("""{"token":"tok-1","guid":"u-1"}""", "13800000000")
    }

    private fun push(path: String, params: Map<String, Any>? = null, requestCode: Int = 0, context: Context = host): Boolean {
        FlutterModule().initialize(app, null)
        return FlutterBoostWrapper.urlHandlers.last().handleUrl(context, "hellobike://hitch$path", params, requestCode, null)
    }

    private fun startedPage(): Intent = shadowOf(app).nextStartedActivity

    private val westGate = mapOf("name" to "West Gate", "address" to "1 Park Road", "lat" to "30.25", "lng" to "120.17",
        "cityCode" to "0571", "cityName" to "Hangzhou")

    @Test
    fun theLoginRouteOpensLoginMarkedAsATokenLapse() {
        assertTrue(push("/hitch/user/login_page", mapOf("isFromTokenInValid" to true)))
        val page = startedPage()
        assertEquals(LoginActivity::class.java.name, page.component!!.className)
        assertTrue(page.getBooleanExtra("isFromTokenInValid", false))
    }

    @Test
    fun thePassengerSafetyAndChatRoutesOpenTheirPages() {
        assertTrue(push("/hitch/passenger/emergency_contact"))
        assertEquals(EmergencyContactActivity::class.java.name, startedPage().component!!.className)
        assertTrue(push("/hitch/passenger/auto_share"))
        assertEquals(AutoShareSettingActivity::class.java.name, startedPage().component!!.className)
        assertTrue(push("/hitch/chat/conversation"))
        assertEquals(HitchConversationListActivity::class.java.name, startedPage().component!!.className)
    }

    @Test
    fun aCommonAddressSearchAsksForTheCompanyUnlessTheTypeIsHome() {
        assertTrue(push("/hitch/search_address", mapOf("type" to 1)))
        val search = shadowOf(host).nextStartedActivityForResult
        assertEquals(SearchAddressActivity::class.java.name, search.intent.component!!.className)
        assertEquals(1002, search.requestCode)
        assertEquals(4, search.intent.getIntExtra(SearchAddressActivity.ARG_SEARCH_TYPE, -1))
        assertEquals(emptyMap<String, Any>(), FlutterBoostWrapper.resolveResultParams(1002, Activity.RESULT_OK, Intent()))
    }

    @Test
    fun theReplacedCallServiceSearchAnswersThePlaceAsJson() {
        assertTrue(push("/hitch/pax_schema/replace_call_service", mapOf("searchParams" to mapOf("searchType" to 1))))
        val search = shadowOf(host).nextStartedActivityForResult
        assertEquals(SearchAddrActivity::class.java.name, search.intent.component!!.className)
        assertEquals(1001, search.requestCode)

        val chosen = SearchResultItem(name = "West Gate", cityCode = "0571", distance = 0, inCity = true, recommend = false)
        val answer = FlutterBoostWrapper.resolveResultParams(1001, Activity.RESULT_OK,
            Intent().putExtra("key.search.result", chosen))!!["searchResult"] as String
        assertTrue(answer, answer.contains("\"name\":\"West Gate\"") && answer.contains("\"cityCode\":\"0571\""))
    }

    @Test
    fun changingTheMobileOpensThePageForTheRequestCodeAndAnswersTheStoredPhone() {
        signIn()
        assertTrue(push("/platform/user/changemobile"))
        val page = shadowOf(host).nextStartedActivityForResult
        assertEquals(ChangeMobileActivity::class.java.name, page.intent.component!!.className)
        assertEquals(100, page.requestCode)
        assertEquals(mapOf("phone" to "13800000000"), FlutterBoostWrapper.resolveResultParams(100, Activity.RESULT_OK, Intent()))
    }

    @Test
    fun theDriverStartChosenInFlutterIsPostedAsTheStartAddress() {
        EventBus.getDefault().register(this)
        assertTrue(push("/hitch/startType/driver/eventbus", mapOf("searchResult" to westGate)))
        val start = addresses.single().address
        assertEquals("West Gate", start.shortAddress)
        assertEquals("0571", start.cityCode)
        assertEquals("30.25", start.lat)
    }

    @Test
    fun theDriverModeRouteOpensPublishOnlyForAKnownSource() {
        assertTrue(push("/hitch/startType/driverMode", mapOf("searchResult" to westGate, "searchParams" to mapOf("sourceType" to 3))))
        assertNull(shadowOf(app).nextStartedActivity)

        assertTrue(push("/hitch/startType/driverMode", mapOf("searchResult" to westGate, "searchParams" to mapOf("sourceType" to 14))))
        assertEquals(HitchPublishDriverActivity::class.java.name, startedPage().component!!.className)
    }

    @Test
    fun theDriverEndChosenInFlutterOpensPublishFromTheGivenStart() {
        val start = """{"name":"East Gate","lat":30.2,"lng":120.1,"cityCode":"0571"}"""
        assertTrue(push("/hitch/endType/driver/publish", mapOf("searchResult" to westGate,
            "routeParams" to mapOf("startAddr" to start), "searchParams" to mapOf("sourceType" to 10))))
        assertEquals(HitchPublishDriverActivity::class.java.name, startedPage().component!!.className)
    }

    @Test
    fun anInvitedDriverOrderOpensThePreDetailAndAnswersTheInvitedGuidOnce() {
        assertTrue(push("/hitch/order/detail/driver", mapOf("matchInfo" to mapOf<String, Any>(),
            "orderInfo" to mapOf<String, Any>(), "inviteSource" to "1"), requestCode = 7))
        val page = shadowOf(host).nextStartedActivityForResult
        assertEquals(HitchOrderDetailPassengerPreActivity::class.java.name, page.intent.component!!.className)
        assertEquals(7, page.requestCode)
        assertEquals(1, page.intent.getIntExtra("key_invite_source", 0))
        assertEquals(206, page.intent.getIntExtra("key_from_receive_order", 0))

        HitchSPConfig.getSpHandle(app).putString("invite_success_driver_guid", "d-42")
        assertEquals(mapOf("invited" to "d-42"), FlutterBoostWrapper.resolveResultParams(7, Activity.RESULT_OK, Intent()))
        assertEquals("", HitchSPConfig.getSpHandle(app).getString("invite_success_driver_guid", ""))
    }

    @Test
    fun theCreditHomeOpensItsUrlWithTheUserTypeSourceAndUser() {
        signIn()
        assertTrue(push("/platform/credit/home", mapOf("url" to " https://h5.hitch.test/credit ")))
        val url = startedPage().getStringExtra("url")!!
        assertTrue(url, url.startsWith("https://h5.hitch.test/credit?") && url.contains("userType=1") && url.contains("sourceType=1") && url.contains("phone=13800000000"))
    }

    @Test
    fun anOrderWithoutAStatusOpensTheConfirmPageAndAStartedOneTheDetail() {
        registerRouter()
        assertTrue(push("/hitch/order/detail/self", mapOf("orderId" to "o-9")))
        ShadowLooper.idleMainLooper()
        val confirm = startedPage()
        assertEquals(HitchOrderDetailPassengerConfirmActivity::class.java.name, confirm.component!!.className)
        assertEquals("o-9", confirm.getStringExtra("order_guid"))

        assertTrue(push("/hitch/order/detail/self", mapOf("orderId" to 9, "status" to 60)))
        ShadowLooper.idleMainLooper()
        val detail = startedPage()
        assertEquals(HitchOrderDetailPassenger2Activity::class.java.name, detail.component!!.className)
        assertEquals("9", detail.getStringExtra("order_guid"))
    }

    /** Idles the main looper until a page starts (the handler works off the main thread), bounded. */
    private fun awaitStartedPage(): Intent {
        val end = System.currentTimeMillis() + 30000
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            shadowOf(app).nextStartedActivity?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("no page started")
    }

    @Test
    fun theDriverRegisterRouteOpensTheApplyPageWithTheMethodTheGreyConfigAnswers() {
        signIn()
        val folder = Files.createTempDirectory("answers").toFile()
        File(folder, "register.grey.config.json").writeText("""{"code":0,"msg":"ok","data":{"app":" 2 "}}""")
        val server = StandInServer.start(folder)
        try {
            Fetch.init(app, Config().apply {
                authInfoProvider = object : AuthInfoProvider {
                    override fun getUserId() = "u-1"
                    override fun getDeviceId() = "device-1"
                    override fun getAccessToken() = "tok-1"
                }
            })
            Fetch.getRetrofits().remove("hitchregistergw")
            // A Flutter page is a FragmentActivity: the handler works in its scope, on the main thread
            assertTrue(push("/hitch/user/driver/register", context = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()))
            val url = awaitStartedPage().getStringExtra("url")!!
            assertTrue(url, url.contains("driver-register") && url.contains("applyMethod=2"))
        } finally {
            Fetch.getRetrofits().remove("hitchregistergw")
            server.stop()
        }
    }

    @Test
    fun anEcoOrderTakenMeanwhileIsToastedInsteadOfOpened() {
        val pages = HitchPages()
        try {
            pages.answer("hitch.driver.preJourneyDetailV2", """{"code":239,"msg":"Order taken"}""")
            assertTrue(push("/hitch/eco_order/detail", mapOf("journeyId" to "p-3", "driverOrderId" to "d-3", "skipSourceType" to 5,
                "startAddr" to mapOf("lat" to "30.1", "lon" to "120.1"), "endAddr" to mapOf("lat" to "30.2", "lon" to "120.2")),
                context = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()))
            pages.idleUntil { pages.lastToast() != null }
            assertEquals("Order taken", pages.lastToast())
            val sent = pages.backend.sent["hitch.driver.preJourneyDetailV2"]!!
            assertEquals("p-3" to "d-3", sent.getString("passengerJourneyGuid") to sent.getString("driverJourneyGuid"))
            assertEquals(213, sent.getInt("skipSourceType"))
            assertNull(shadowOf(app).nextStartedActivity)
        } finally {
            pages.stop()
        }
    }

    /** The router as the app's start (UriRouterTask) registers it. */
    private fun registerRouter() {
        HelloRouterRegister.register(app, HelloRegisterConfig().apply {
            routerHost = object : RouterHost {
                override val scheme = "cytavel"
                override val host = "cytavel.com"
            }
        })
    }

    @Test
    fun theDriverHomepageRouteShowsTheDriverInfoTheBackendAnswers() {
        signIn()
        val folder = Files.createTempDirectory("answers").toFile()
        File(folder, "hitch.passenger.getDriverInfo.json").writeText("""{"code":0,"msg":"ok","data":{}}""")
        val server = StandInServer.start(folder)
        try {
            Fetch.init(app, Config().apply {
                authInfoProvider = object : AuthInfoProvider {
                    override fun getUserId() = "u-1"
                    override fun getDeviceId() = "device-1"
                    override fun getAccessToken() = "tok-1"
                }
            })
            Fetch.getRetrofits().remove("hitch")
            val page = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            assertTrue(push("/hitch/driver/person_homepage", mapOf("driverId" to "d-1", "orderId" to "o-1"), context = page))
            val end = System.currentTimeMillis() + 30000
            while (page.supportFragmentManager.fragments.none { it is HitchDriverInfoDialog } && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper()
                Thread.sleep(10)
            }
            assertTrue(page.supportFragmentManager.fragments.any { it is HitchDriverInfoDialog })
        } finally {
            Fetch.getRetrofits().remove("hitch")
            server.stop()
        }
    }

    @Test
    fun aPassengerPublishFromFlutterOpensThePublishPageForItsRouteAndAgent() {
        registerRouter()
        assertTrue(push("/hitch/pax_publish", mapOf(
            "startAddr" to hashMapOf<String, Any?>("shortAddr" to "West Gate", "lat" to "30.25", "lon" to "120.17"),
            "endAddr" to hashMapOf<String, Any?>("shortAddr" to "Station", "lat" to "30.29", "lon" to "120.21"),
            "agentCall" to "1", "agentMobile" to "13900000000")))
        val page = awaitStartedPage()
        assertEquals(HitchPublishPaxActivity::class.java.name, page.component!!.className)
        val route = page.data!!
        assertTrue(URLDecoder.decode(route.getQueryParameter("key_start_address"), "utf-8").contains("\"shortAddress\":\"West Gate\""))
        assertEquals("true", URLDecoder.decode(route.getQueryParameter("key_is_agent_call"), "utf-8"))
        assertEquals("13900000000", route.getQueryParameter("key_agent_mobile"))
    }

    @Test
    fun aRestoredJourneyOpensThePublishPageAsARecreatedOrder() {
        registerRouter()
        assertTrue(push("/hitch/reset/journey", mapOf("orderId" to "o-7", "skuStatusList" to listOf("s1", "s2"),
            "journey_info" to mapOf("startAddress" to mapOf("shortAddress" to "West Gate"),
                "startPlanStartTime" to 1700000000000L, "endPlanStartTime" to 1700000600000L))))
        val route = awaitStartedPage().data!!
        assertEquals("/hitch/pax/publish", route.path)
        assertEquals("o-7", route.getQueryParameter("key_order_id"))
        // A restored journey is published again from source 2, with its SKU states.
        assertEquals("2", route.getQueryParameter("key_pub_source"))
        assertEquals("s1, s2", route.getQueryParameter("key_sku_status_list"))
        assertTrue(URLDecoder.decode(route.getQueryParameter("key_hitch_route"), "utf-8").contains("West Gate"))
    }

    @Test
    fun thePassengerEndChosenInFlutterOpensPublishFromTheGivenStartMarkedWithItsSource() {
        registerRouter()
        val start = """{"name":"East Gate","lat":30.2,"lng":120.1,"cityCode":"0571"}"""
        assertTrue(push("/hitch/endType/passenger/publish", mapOf("searchResult" to westGate,
            "routeParams" to mapOf("startAddr" to start), "searchParams" to mapOf("sourceType" to 10))))
        val route = awaitStartedPage().data!!
        assertEquals("/hitch/pax/publish", route.path)
        assertEquals("10", route.getQueryParameter("key_pub_source"))
        assertTrue(URLDecoder.decode(route.getQueryParameter("key_end_address"), "utf-8").contains("1 Park Road"))
    }
}
