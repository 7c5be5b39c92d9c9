package com.cytavel.mvi.ktx

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.mvi.core.UIAction
import com.cytavel.mvi.core.UISingleEvent
import com.cytavel.mvi.core.UIState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

data class CounterState(val count: Int = 0, val label: String = "a") : UIState

sealed class CounterAction : UIAction {
    object Increment : CounterAction()
    data class Rename(val label: String) : CounterAction()
}

data class CounterEvent(val message: String) : UISingleEvent

class CounterViewModel(application: Application) : MVIAndroidViewModel<CounterState, CounterAction, CounterEvent>(application) {
    override fun createInitialUiState() = CounterState()

    override fun handleAction(action: CounterAction) {
        val state = uiState.value!!
        when (action) {
            CounterAction.Increment -> setUiState(state.copy(count = state.count + 1))
            is CounterAction.Rename -> {
                setUiState(state.copy(label = action.label))
                submitSingleEvent(CounterEvent("renamed"))
            }
        }
    }
}

@RunWith(RobolectricTestRunner::class)
class ObserveKtTest {

    @Test
    fun propertyObserverFiresOnlyWhenItsPropertiesChangeAndEventsReachTheOwner() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val vm = ViewModelProvider(activity, ViewModelProvider.AndroidViewModelFactory(activity.application))
            .get(CounterViewModel::class.java)
        val counts = mutableListOf<Int>()
        val events = mutableListOf<String>()
        activity.observeStatePair(vm, CounterState::count, CounterState::count) { counts.add(it.first) }
        activity.observeEvent(vm) { events.add(it.message) }
        ShadowLooper.idleMainLooper()

        vm.submitAction(CounterAction.Increment)
        ShadowLooper.idleMainLooper()
        vm.submitAction(CounterAction.Rename("b"))
        ShadowLooper.idleMainLooper()

        assertEquals(listOf(0, 1), counts)
        assertEquals(listOf("renamed"), events)
    }
}
