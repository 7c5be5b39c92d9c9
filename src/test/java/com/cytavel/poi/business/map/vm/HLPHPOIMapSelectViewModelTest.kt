package com.cytavel.poi.business.map.vm

import android.os.Looper
import androidx.lifecycle.viewModelScope
import com.cytavel.hlph.map.usergrowth.recommend.model.HLPHAreaInfo
import com.cytavel.poi.business.map.model.HLPHPOIMapSelectArg
import com.cytavel.poi.business.map.ui.action.HLPHPOIMapSelectUIAction
import com.cytavel.poi.business.map.ui.event.HLPHPOIMapSelectUISingleEvent
import com.cytavel.servicepoi.model.HLPHPOIAddress
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HLPHPOIMapSelectViewModelTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun viewModelWithEvents(): Pair<HLPHPOIMapSelectViewModel, MutableList<HLPHPOIMapSelectUISingleEvent>> {
        val vm = HLPHPOIMapSelectViewModel(RuntimeEnvironment.getApplication())
        val events = mutableListOf<HLPHPOIMapSelectUISingleEvent>()
        vm.viewModelScope.launch { vm.uiSingleEventFlow.collect { events.add(it) } }
        idle()
        return vm to events
    }

    private fun startArgAt(lat: String?, lon: String?) = HLPHPOIMapSelectArg(searchAddressType = 1).apply {
        poiAddress = HLPHPOIAddress().apply {
            latitude = lat
            longitude = lon
            shortAddr = "Gate 2"
        }
    }

    @Test
    fun areasShowTheListAPickMovesTheStationAndASelectionEnablesConfirm() {
        val (vm, events) = viewModelWithEvents()
        val gate = HLPHAreaInfo("gate")
        val hall = HLPHAreaInfo("hall")

        vm.submitAction(HLPHPOIMapSelectUIAction.AoiListUpdatedAction(listOf(gate, hall)))
        idle()
        assertTrue(vm.uiState.value!!.bottomAoiListState.visible)
        assertFalse(vm.uiState.value!!.bottomAoiListState.confirmEnable)

        vm.submitAction(HLPHPOIMapSelectUIAction.AoiItemClickAction(hall))
        idle()
        assertEquals(HLPHPOIMapSelectUISingleEvent.SetStationAreaSingleEvent(hall), events.last())

        vm.submitAction(HLPHPOIMapSelectUIAction.AoiSelectedAction(hall))
        idle()
        assertEquals(hall, vm.uiState.value!!.bottomAoiListState.selectedAreaInfo)
        assertTrue(vm.uiState.value!!.bottomAoiListState.confirmEnable)

        vm.submitAction(HLPHPOIMapSelectUIAction.AoiListUpdatedAction(emptyList()))
        idle()
        assertFalse(vm.uiState.value!!.bottomAoiListState.visible)
    }

    @Test
    fun initStartsTheMapAtTheAddressOrOnlyCentresOnTheUserWithoutRecommend() {
        val (vm, events) = viewModelWithEvents()
        vm.submitAction(HLPHPOIMapSelectUIAction.InitAction(startArgAt("31.2", "121.5")))
        idle()
        val init = events.last() as HLPHPOIMapSelectUISingleEvent.MapInitLocationSingleEvent
        assertEquals(31.2, init.location!!.lat, 0.0)
        assertEquals(121.5, init.location!!.lon, 0.0)
        assertTrue(vm.uiState.value!!.navigationState.isStartType)

        val (noRecommend, noRecommendEvents) = viewModelWithEvents()
        noRecommend.setLoadRecommend(false)
        noRecommend.submitAction(HLPHPOIMapSelectUIAction.InitAction(startArgAt("31.2", "121.5")))
        idle()
        assertEquals(HLPHPOIMapSelectUISingleEvent.MapMoveToMyLocationSingleEvent, noRecommendEvents.last())
    }
}
