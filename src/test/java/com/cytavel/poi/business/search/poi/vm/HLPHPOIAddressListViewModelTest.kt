package com.cytavel.poi.business.search.poi.vm

import android.os.Looper
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.poi.business.search.model.HLPHPOISearchArg
import com.cytavel.poi.business.search.poi.ui.action.HLPHPOIAddressListUIAction
import com.cytavel.servicepoi.model.HLPHPOIAddress
import com.cytavel.servicepoi.model.HLPHPOISearchEmptyInfo
import com.cytavel.servicepoi.model.HLPHPOISearchParams
import com.cytavel.servicepoi.model.HLPHPOISearchResult
import com.cytavel.servicepoi.model.HLPHPOIServiceSingleInstance
import com.cytavel.servicepoi.model.IHLPHPOIDataSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HLPHPOIAddressListViewModelTest {

    @Test
    fun anEmptySearchOffersTheButtonOnlyWhenTheAnswerNamesOne() {
        // the caller's data source finds nothing; it names a button for "cafe" only
        HLPHPOIServiceSingleInstance.dataSourceMap["empty-search"] = object : IHLPHPOIDataSource {
            override suspend fun getPoiResult(searchParams: HLPHPOISearchParams) = HiResponse(0, "", HLPHPOISearchResult(
                poiList = emptyList(),
                emptyInfo = HLPHPOISearchEmptyInfo("Nothing found", if (searchParams.keyword == "cafe") "Pick on the map" else null)
            ))
        }
        val vm = HLPHPOIAddressListViewModel(RuntimeEnvironment.getApplication())
        vm.submitAction(HLPHPOIAddressListUIAction.InitAction(HLPHPOISearchArg().apply { dataSourceKey = "empty-search" }))
        val city = HLPHPOIAddress(cityCode = "0571", cityName = "Hangzhou")

        vm.submitAction(HLPHPOIAddressListUIAction.SearchPoiAction(city, "cafe", 1))
        shadowOf(Looper.getMainLooper()).idle()
        val named = vm.uiState.value!!.exceptionState!!
        assertTrue(named.openMapSelectVisible)
        assertEquals("Pick on the map", named.openMapSelectText)

        vm.submitAction(HLPHPOIAddressListUIAction.SearchPoiAction(city, "tea", 1))
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(vm.uiState.value!!.exceptionState!!.openMapSelectVisible)
    }
}
