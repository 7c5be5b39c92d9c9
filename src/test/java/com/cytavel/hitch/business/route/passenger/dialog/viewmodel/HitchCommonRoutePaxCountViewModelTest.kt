package com.cytavel.hitch.business.route.passenger.dialog.viewmodel

import android.os.Looper
import androidx.lifecycle.viewModelScope
import com.cytavel.hitch.business.route.passenger.dialog.model.HitchCRPaxType
import com.cytavel.hitch.business.route.passenger.dialog.ui.action.HitchCommonRoutePaxCountUIAction.PaxCountSure
import com.cytavel.hitch.business.route.passenger.dialog.ui.action.HitchCommonRoutePaxCountUIAction.PaxCountUpdate
import com.cytavel.hitch.business.route.passenger.dialog.ui.event.HitchCommonRoutePaxCountUISingleEvent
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
class HitchCommonRoutePaxCountViewModelTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun withoutAnAdultConfirmIsGreyAndMoreThanFourPeopleOnlyToasts() {
        val vm = HitchCommonRoutePaxCountViewModel(RuntimeEnvironment.getApplication())
        val events = mutableListOf<HitchCommonRoutePaxCountUISingleEvent>()
        vm.viewModelScope.launch { vm.uiSingleEventFlow.collect { events.add(it) } }
        idle()

        // the default rows hold one adult
        assertFalse(vm.uiState.value!!.buttonAshOrNot)
        vm.submitAction(PaxCountUpdate(HitchCRPaxType.ADULT.type, 0))
        idle()
        assertTrue(vm.uiState.value!!.buttonAshOrNot)

        vm.submitAction(PaxCountUpdate(HitchCRPaxType.ADULT.type, 3))
        vm.submitAction(PaxCountUpdate(HitchCRPaxType.CHILDREN.type, 2))
        vm.submitAction(PaxCountSure)
        idle()
        assertFalse(vm.uiState.value!!.buttonAshOrNot)
        assertTrue(events.last() is HitchCommonRoutePaxCountUISingleEvent.ToastEvent)

        vm.submitAction(PaxCountUpdate(HitchCRPaxType.CHILDREN.type, 1))
        vm.submitAction(PaxCountSure)
        idle()
        assertEquals(HitchCommonRoutePaxCountUISingleEvent.SureToResultEvent(3, 1, 0), events.last())
    }
}
