package com.cytavel.hitch.business.searchaddress

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.dbbundle.DBHelper
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.dbbundle.table.taxi.Address
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.HitchPages
import com.cytavel.hitch.business.map.HitchModifyAddressMapSelectActivity
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.model.entity.SearchType
import com.cytavel.hitch.flutter.searchaddress.SearchAddressManager
import com.cytavel.router.register.HelloRegisterConfig
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.router.register.RouterHost
import com.cytavel.servicepoi.HLPHPOIServiceManager
import com.cytavel.servicepoi.model.HLPHPOIAddress
import com.cytavel.servicepoi.model.HLPHPOIParams
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The hitch address search page and the journey-change map page, opened as their callers open them. */
@RunWith(RobolectricTestRunner::class)
class SearchAddressPagesTest {

    private val pages = HitchPages()

    @After
    fun tearDown() = pages.stop()

    @Test
    fun hitchStartSearchShowsTheAddressListWithTheStartHint() {
        SearchAddressActivity.launchSearch(pages.host, SearchType.START.type, "", 0, businessType = 1)
        val page = pages.open(SearchAddressActivity::class.java)
        assertEquals(page.getString(R.string.hitch_from_where), page.findViewById<EditText>(R.id.searchAddressEt).hint.toString())
        assertTrue(page.supportFragmentManager.fragments.single() is SearchAddressFragment)
    }

    @Test
    fun aPlaceSavedAfterTheDeviceRestartedLeadsTheHistoryThatIsUploaded() {
        DBAccessor.getInstance().addressDBAccessor.deleteAll()
        // kept before the device restarted, when the uptime clock behind its time stood further on
        DBHelper.getInstance().writableDatabase.execSQL("INSERT INTO ${DBHelper.TABLE_ADDRESS_HISTORY} (name, address, time) VALUES ('Old', 'a', ?)", arrayOf<Any>(Long.MAX_VALUE))
        pages.answer("hitch.common.setHistoryDestination", """{"code":0}""")
        // the page's saveHistory for a picked place
        runBlocking { HitchCommonRepo.saveHistoryDestination(Address().apply { name = "New"; address = "b" }) }
        pages.idleUntil { "hitch.common.setHistoryDestination" in pages.backend.sent }
        val uploaded = JSONArray(pages.backend.sent.getValue("hitch.common.setHistoryDestination").getString("data"))
        assertEquals(listOf("New", "Old"), (0 until uploaded.length()).map { uploaded.getJSONObject(it).getString("name") })
    }

    @Test
    fun addressSearchListsTheStoredHistoryByName() {
        val history = DBAccessor.getInstance().addressDBAccessor
        history.saveHistory(Address().apply { name = "West Lake"; address = "1 Lake Road"; citycode = "0571" })
        try {
            SearchAddressActivity.launchSearch(pages.host, SearchType.END.type, "", 0, businessType = 1)
            val page = pages.open(SearchAddressActivity::class.java)
            val list = page.findViewById<RecyclerView>(R.id.mRecycler)
            pages.idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)

            val row = (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<View>(R.id.tv_location_name) != null }
            assertEquals("West Lake", row.findViewById<TextView>(R.id.tv_location_name).text.toString())
        } finally {
            history.deleteAll()
        }
    }

    @Test
    fun driverSearchOpensTheMapPicker() {
        SearchAddressActivity.launchSearch(pages.host, SearchType.START.type, "", 0, businessType = 2)
        val page = pages.open(SearchAddressActivity::class.java)
        val map = page.supportFragmentManager.fragments.filterIsInstance<SearchAddrMapFragment>().single()
        assertTrue(map.requireView().isAttachedToWindow)
    }

    @Test
    fun discoverySearchShowsTheCityList() {
        SearchAddressActivity.launchDiscovery(pages.host, SearchType.DSICOVERY.type)
        val page = pages.open(SearchAddressActivity::class.java)
        assertTrue(page.supportFragmentManager.fragments.single() is SelectCityFragment)
    }

    @Test
    fun anAddressSearchedFromAFragmentComesBackToThatFragment() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = AddressPickingFragment()
        host.supportFragmentManager.beginTransaction().add(fragment, "pick").commitNow()
        runBlocking { SearchAddressManager.startSearchForFragment(fragment, SearchType.END.type, "", 1) }
        val search = shadowOf(host).nextStartedActivityForResult
        shadowOf(host).receiveResult(search.intent, Activity.RESULT_OK, Intent().putExtra("picked", "West Lake"))

        assertEquals("West Lake", fragment.picked?.getStringExtra("picked"))
    }

    @Test
    fun journeyChangeOpensItsOwnMapPage() {
        HelloRouterRegister.register(pages.app, HelloRegisterConfig().apply {
            routerHost = object : RouterHost {
                override val scheme = "cytavel"
                override val host = "cytavel.com"
            }
        })
        // HitchPaxModifyJourneyActivity's JumpToMapSelect event.
        val params = HLPHPOIParams().apply {
            businessType = 1
            sceneType = 7
            pageType = 2
            searchAddressType = 1
            poiAddress = HLPHPOIAddress(cityCode = "0571", cityName = "Hangzhou", longitude = "120.2", latitude = "30.2")
            customMapSelectActivity = HitchModifyAddressMapSelectActivity::class.java
            extraParams = hashMapOf("fromWhere" to "fromModify", "circleRadius" to "3000")
        }
        HLPHPOIServiceManager.getBusinessService().getPoiMethodService().openPoiSelect(pages.host, params) {}
        val page = pages.open(HitchModifyAddressMapSelectActivity::class.java)
        assertFalse(page.isFinishing)
    }
}

/** A page part that opens the address search and keeps what comes back. */
class AddressPickingFragment : Fragment() {
    var picked: Intent? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        picked = data
    }
}
