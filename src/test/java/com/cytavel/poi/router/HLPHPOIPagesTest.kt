package com.cytavel.poi.router

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R
import com.cytavel.networking.http.core.Fetch
import com.cytavel.poi.business.commonaddr.HLPHPOICommonAddressActivity
import com.cytavel.poi.business.commonaddr.ui.action.HLPHPOICommonAddressUIAction
import com.cytavel.poi.business.map.RealHLPHPOIMapSelectActivity
import com.cytavel.poi.business.model.HLPHPOIConstant
import com.cytavel.poi.business.search.HLPHPOISearchMainActivity
import com.cytavel.poi.business.search.city.HLPHPOICityListFragment
import com.cytavel.poi.business.search.model.HLPHPOISearchArg
import com.cytavel.poi.business.search.poi.HLPHPOIAddressListFragment
import com.cytavel.poi.data.business.commonaddr.model.HomeCompanyAddressItem
import com.cytavel.router.register.HelloRegisterConfig
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.router.register.RouterHost
import com.cytavel.servicepoi.HLPHPOIServiceManager
import com.cytavel.servicepoi.model.HLPHPOIAddress
import com.cytavel.servicepoi.model.HLPHPOIParams
import com.cytavel.servicepoi.model.HLPHPOISearchAddressType
import com.cytavel.servicepoi.model.HLPHPOIServiceSingleInstance
import com.cytavel.userbundle.RecordedBackend
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The POI pages, opened the way callers open them: the POI method service that the router serves. */
@RunWith(RobolectricTestRunner::class)
class HLPHPOIPagesTest {

    private lateinit var caller: Activity

    @Before
    fun setUp() {
        caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        HelloRouterRegister.register(caller.application, HelloRegisterConfig().apply {
            routerHost = object : RouterHost {
                override val scheme = "cytavel"
                override val host = "cytavel.com"
            }
        })
    }

    /** Asks the router's POI method service for a page and returns the intent it started. */
    private fun open(pageType: Int, address: HLPHPOIAddress? = null, business: Int = 9, addressType: Int = 2): Intent {
        val params = HLPHPOIParams().apply {
            this.pageType = pageType
            businessType = business
            searchAddressType = addressType
            poiAddress = address
        }
        HLPHPOIServiceManager.getBusinessService().getPoiMethodService().openPoi(caller, params, null)
        return shadowOf(caller).nextStartedActivity
    }

    private fun searchPage(sent: Intent): HLPHPOISearchMainActivity {
        assertEquals(HLPHPOISearchMainActivity::class.java.name, sent.component?.className)
        val page = Robolectric.buildActivity(HLPHPOISearchMainActivity::class.java, sent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return page
    }

    @Test
    fun addressPageWithAKnownCityShowsTheAddressList() {
        val home = HLPHPOIAddress(cityCode = "0571", cityName = "Hangzhou", longitude = "120.2", latitude = "30.2")
        val page = searchPage(open(1, home))
        assertTrue(page.supportFragmentManager.fragments.single { it.isVisible } is HLPHPOIAddressListFragment)
    }

    @Test
    fun cityPageShowsTheCityList() {
        val page = searchPage(open(0))
        assertTrue(page.supportFragmentManager.fragments.single { it.isVisible } is HLPHPOICityListFragment)
    }

    @Test
    fun mapPageOpensTheDefaultMapSelectPageForTheGivenAddressType() {
        val start = HLPHPOISearchAddressType.HL_PH_POI_SEARCH_ADDRESS_START
        val sent = open(2, addressType = start)
        assertEquals(RealHLPHPOIMapSelectActivity::class.java.name, sent.component?.className)
        val page = Robolectric.buildActivity(RealHLPHPOIMapSelectActivity::class.java, sent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(HLPHPOIConstant.poiSearchHint(start, false), page.poiSearchEditText.hint.toString())
    }

    @Test
    fun commonAddressPageOpensThroughItsRoute() {
        val sent = open(3, business = HLPHPOICommonAddressActivity.BUSINESS_TYPE_HITCH)
        assertEquals(HLPHPOICommonAddressActivity::class.java.name, sent.component?.className)
        val page = Robolectric.buildActivity(HLPHPOICommonAddressActivity::class.java, sent).setup().get()
        assertEquals(HLPHPOICommonAddressActivity.BUSINESS_TYPE_HITCH, page.businessType)
        // the address list lays its rows out one under another (the code sets no layout manager)
        assertTrue(page.findViewById<RecyclerView>(R.id.rv_common_address).layoutManager is LinearLayoutManager)
    }

    @Test
    fun deletingTheHomeAddressWithCloudSyncAsksTheServerToDeleteTheHomeAddress() {
        val backend = RecordedBackend("42", "tok-1").also { Fetch.getRetrofits().clear() }
        try {
            fun answer(action: String, json: String) = File(backend.folder, "$action.json").writeText(json)
            answer("hitch.biz.addressSynchronize", """{"code":0,"data":{"isUploadAddress":true,"uploadAddress":true}}""")
            answer("hitch.common.addressList", """{"code":0,"data":{"homeAddress":{"id":"h-1","shortAddr":"Home Lane"}}}""")
            answer("hitch.common.delAddress", """{"code":0,"data":null}""")
            val sent = open(3, business = HLPHPOICommonAddressActivity.BUSINESS_TYPE_HITCH)
            val page = Robolectric.buildActivity(HLPHPOICommonAddressActivity::class.java, sent).setup().get()
            fun home() = page.viewModel.uiState.value?.commonAddressList
                ?.filterIsInstance<HomeCompanyAddressItem>()?.firstOrNull { it.commonAddressType == 1 }
            backend.idleUntil { home()?.originModel != null }

            // what the row's action sheet submits for "delete"
            page.viewModel.submitAction(HLPHPOICommonAddressUIAction.DeleteAddressClickAction(home()!!))
            backend.idleUntil { "hitch.common.delAddress" in backend.sent }
            val request = backend.sent.getValue("hitch.common.delAddress")
            assertEquals("h-1", request.getString("id"))
            assertEquals(1, request.getInt("addressType"))
        } finally {
            backend.stop()
            Fetch.getRetrofits().clear()
        }
    }

    /** Two pages opened in the same moment (the service is instrumented, so its clock stands still) answer their own callers. */
    @Test
    @Config(instrumentedPackages = ["com.cytavel.poi.router"])
    fun twoPagesOpenedAtOnceEachAnswerTheirOwnCaller() {
        val first: (HLPHPOIAddress?) -> Unit = {}
        val second: (HLPHPOIAddress?) -> Unit = {}
        val params = HLPHPOIParams().apply { pageType = 1; businessType = 9; searchAddressType = 2 }
        val service = HLPHPOIServiceManager.getBusinessService().getPoiMethodService()
        service.openPoi(caller, params, first)
        val firstArg = shadowOf(caller).nextStartedActivity.getSerializableExtra("arg") as HLPHPOISearchArg
        service.openPoi(caller, params, second)
        assertSame(first, HLPHPOIServiceSingleInstance.callbackMap[firstArg.callbackKey])
    }
}
