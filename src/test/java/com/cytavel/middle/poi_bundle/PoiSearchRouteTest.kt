package com.cytavel.middle.poi_bundle

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.cytavel.flutter.platform.android.flutterboost.FlutterBoostWrapper
import com.cytavel.hellobikeatlas.R
import com.cytavel.middle.poi_bundle.search.view.SearchAddrMapActivity
import com.cytavel.middle.poi_bundle.searchaddress.model.ActionType
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchType
import com.cytavel.middle.poi_bundle.searchaddress.view.PoiAddrActivity
import com.cytavel.middle.poi_bundle.searchaddress.view.SearchAddrActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The address search and the common-address map page, opened from the poi module's Flutter routes. */
@RunWith(RobolectricTestRunner::class)
class PoiSearchRouteTest {

    @Test
    fun theSearchRouteOpensTheSearchPageAndReturnsTheChosenAddress() {
        val app: Application = RuntimeEnvironment.getApplication()
        FlutterModule().initialize(app, null)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val searchParams = mapOf("searchType" to SearchType.START.type, "sceneType" to 1)
        assertTrue(FlutterBoostWrapper.urlHandlers.last()
            .handleUrl(host, "hellobike://poi/pu_hui/search_address/manager", mapOf("searchParams" to searchParams), 0, null))

        val opened = shadowOf(host).nextStartedActivityForResult
        assertEquals(SearchAddrActivity::class.java.name, opened.intent.component!!.className)
        assertEquals(1001, opened.requestCode)
        val page = Robolectric.buildActivity(SearchAddrActivity::class.java, opened.intent).setup().get()

        // The host hands the search to the Flutter poi page and waits for its answer.
        val flutterPage = shadowOf(page).nextStartedActivityForResult
        assertEquals(PoiAddrActivity::class.java.name, flutterPage.intent.component!!.className)
        val chosen = hashMapOf<String, Any>("action" to ActionType.SEARCH_FINISH.type, "searchResult" to hashMapOf(
            "name" to "West Gate", "address" to "1 Park Road", "lat" to "31.2", "lng" to "121.5",
            "cityCode" to "021", "cityName" to "Shanghai"))
        shadowOf(page).receiveResult(flutterPage.intent, Activity.RESULT_OK,
            Intent().putExtra("ActivityResult", hashMapOf<String, Any>("searchResultParams" to chosen)))
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(page.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        val toFlutter = FlutterBoostWrapper.resolveResultParams(1001, Activity.RESULT_OK, shadowOf(page).resultIntent)!!
        val json = toFlutter["searchResult"] as String
        assertTrue(json, json.contains("\"name\":\"West Gate\"") && json.contains("\"cityCode\":\"021\"") && json.contains("\"lat\":\"31.2\""))
    }

    @Test
    fun aChosenAddressWithoutCoordinatesIsStillReturned() {
        FlutterModule().initialize(RuntimeEnvironment.getApplication(), null)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        FlutterBoostWrapper.urlHandlers.last().handleUrl(host, "hellobike://poi/pu_hui/search_address/manager",
            mapOf("searchParams" to mapOf("searchType" to SearchType.START.type, "sceneType" to 1)), 0, null)
        val page = Robolectric.buildActivity(SearchAddrActivity::class.java, shadowOf(host).nextStartedActivityForResult.intent).setup().get()
        val chosen = hashMapOf<String, Any>("action" to ActionType.SEARCH_FINISH.type, "searchResult" to hashMapOf(
            "name" to "West Gate", "lat" to "", "lng" to "", "cityCode" to "021"))
        shadowOf(page).receiveResult(shadowOf(page).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra("ActivityResult", hashMapOf<String, Any>("searchResultParams" to chosen)))
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(page.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
    }

    @Test
    fun theCommonAddressMapRouteReturnsThePickedPlaceAsAMap() {
        val app: Application = RuntimeEnvironment.getApplication()
        FlutterModule().initialize(app, null)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val searchResult = hashMapOf<String, Any>("addrType" to SearchType.HOME.type, "cityName" to "Shanghai",
            "cityCode" to "021", "pageType" to 0, "level" to 1)
        assertTrue(FlutterBoostWrapper.urlHandlers.last().handleUrl(host, "hellobike://poi/common/address/map",
            mapOf("searchResultParams" to hashMapOf("searchResult" to searchResult)), 77, null))

        val opened = shadowOf(host).nextStartedActivityForResult
        assertEquals(SearchAddrMapActivity::class.java.name, opened.intent.component!!.className)
        assertEquals(77, opened.requestCode)
        val page = Robolectric.buildActivity(SearchAddrMapActivity::class.java, opened.intent).setup().get()
        page.findViewById<TextView>(R.id.poi_map_confirm).performClick()

        assertTrue(page.isFinishing)
        val toFlutter = FlutterBoostWrapper.resolveResultParams(77, Activity.RESULT_OK, shadowOf(page).resultIntent)!!
        assertEquals("021", toFlutter["cityCode"])
        assertEquals("Shanghai", toFlutter["cityName"])
        assertEquals(SearchType.HOME.type, toFlutter["addrType"])
    }
}
