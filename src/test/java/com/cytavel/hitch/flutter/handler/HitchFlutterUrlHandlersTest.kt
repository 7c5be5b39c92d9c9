package com.cytavel.hitch.flutter.handler

import android.app.Activity
import com.cytavel.hitch.event.HitchPlatformHomeEvent
import com.cytavel.hitch.flutter.searchaddress.model.SearchResult
import com.cytavel.router.register.HelloRegisterConfig
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.router.register.RouterHost
import com.cytavel.transactorlibrary.modulebridge.kernal.ModulesConfiguration
import com.cytavel.transactorlibrary.modulebridge.kernal.navigator.IRespones
import com.cytavel.transactorlibrary.modulebridge.kernal.navigator.Navigator
import android.content.Context
import android.os.Bundle
import kotlinx.coroutines.GlobalScope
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

/**
 * Hitch Flutter URL handlers, called the way FlutterModule's URL table calls them (handleUrl with
 * the request code and extras), whichever of the two forms a handler is written in.
 */
@RunWith(RobolectricTestRunner::class)
class HitchFlutterUrlHandlersTest {
    private val app = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<HitchPlatformHomeEvent>()

    @Subscribe
    fun onHome(event: HitchPlatformHomeEvent) {
        events.add(event)
    }

    @After
    fun tearDown() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    @Test
    fun thePassengerStartAddressChosenInFlutterReachesTheHomePage() {
        EventBus.getDefault().register(this)
        val params = mapOf<String, Any?>(
            "searchResult" to mapOf("name" to "West Gate", "cityCode" to "0571", "poiId" to "p1"),
            "searchParams" to mapOf("searchType" to 1))

        val handled = HitchStartTypePaxEventBusHandler().handleUrl(app, GlobalScope,
            "/hitch/startType/passenger/eventbus", params, 0, null)

        assertTrue(handled)
        val history = events.single().searchHistory!!
        assertEquals("West Gate", history.name)
        assertEquals("0571", history.cityCode)
        assertEquals("p1", history.poiId)
    }

    @Test
    fun changingToATaxiClaimsTheUrlAndOpensNothing() {
        assertTrue(HitchChangeTaxiHandler().handleUrl(app, GlobalScope, "/hitch/change/taxi", null, 0, null))
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun aRouteSchemaOpensItsTrimmedUrlAndANonTextUrlOpensNothing() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        val handler = HitchRouteSchemaHandler()

        assertTrue(handler.handleUrl(caller, GlobalScope, "/hitch/route_schema", mapOf("url" to 42), 0, null))
        assertNull(shadowOf(caller).nextStartedActivity)

        assertTrue(handler.handleUrl(caller, GlobalScope, "/hitch/route_schema",
            mapOf("url" to "  https://h5.hitch.test/route?id=1 "), 0, null))
        assertEquals("https://h5.hitch.test/route?id=1", shadowOf(caller).nextStartedActivity.getStringExtra("url"))
    }

    @Test
    fun aSearchResultWithMissingOrMistypedFieldsFallsBackToItsDefaults() {
        val result = SearchResult.fromMap(mapOf("searchParams" to mapOf("lat" to 30, "lon" to 120.5)))

        assertEquals(-1, result.searchParams.searchType)
        assertEquals(0.0, result.searchParams.lat, 0.0)
        assertEquals(120.5, result.searchParams.lon, 0.0)
        assertEquals(2, result.resultItem.addrType)
        assertEquals(emptyMap<Any, Any>(), result.routeParams)
    }

    @Test
    fun openH5OpensTheTrimmedUrl() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertTrue(FlutterOpenH5Handler().handleUrl(caller, GlobalScope, "/platform/open/h5",
            mapOf("url" to " https://h5.hitch.test/notice "), 0, null))
        assertEquals("https://h5.hitch.test/notice", shadowOf(caller).nextStartedActivity.getStringExtra("url"))
    }

    @Test
    fun selectContactAsksThePickerForAContact() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertTrue(SelectContactHandler().handleUrl(caller, GlobalScope, "/hitch/select_contact", null, 0, null))
        val started = shadowOf(caller).nextStartedActivityForResult
        assertEquals(android.content.Intent.ACTION_PICK, started.intent.action)
        assertEquals(android.provider.ContactsContract.Contacts.CONTENT_URI, started.intent.data)
        assertEquals(PICK_CONTACT, started.requestCode)
    }

    /** The router as the app's start (UriRouterTask) registers it. */
    private fun startRouter() = HelloRouterRegister.register(app, HelloRegisterConfig().apply {
        routerHost = object : RouterHost {
            override val scheme = "cytavel"
            override val host = "cytavel.com"
        }
    })

    @Test
    fun theEcoHomePageOpensTheHomeOnTheDriverTab() {
        startRouter()
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertTrue(HitchDriveHomePageNewHandler().handleUrl(caller, GlobalScope, "/hitch/source_eco/home_page", null, 0, null))
        ShadowLooper.idleMainLooper()
        // /app/home's page (PortalActivity in the app's table) opens on the driver tab
        assertEquals("HitchDriver", shadowOf(caller).nextStartedActivity.getStringExtra("bottomTab"))
    }

    @Test
    fun theWalletBalanceRouteAsksTheUserModuleForTheBalanceDetail() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // the balance detail is the user module's action, opened through the navigator that module registers
        val started = mutableListOf<String>()
        ModulesConfiguration().apply {
            registerActions("user", listOf("action.user.jump.balance.detail"))
            registerNavigator("user", object : Navigator {
                override fun requestRemote(context: Context, target: String, data: Bundle?, respones: IRespones<Any>?) = false
                override fun start(context: Context, target: String) {}
                override fun start(context: Context, target: String, params: Bundle?) {}
                override fun start(context: Context, target: String, params: Bundle?, intentFlag: Int) { started.add(target) }
            })
        }
        assertTrue(PlatformWalletBalanceHandler().handleUrl(caller, GlobalScope, "/platform/wallet/balance", mapOf("x" to 1), 0, null))
        assertEquals(listOf("action.user.jump.balance.detail"), started)
    }
}
