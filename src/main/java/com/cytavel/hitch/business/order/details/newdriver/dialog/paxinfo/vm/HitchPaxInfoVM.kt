/*
 * Holds a dialog's UI state, which callers replace through updateState; it starts as a default
 * HitchPaxInfoUIState.
 */
package com.cytavel.hitch.business.order.details.newdriver.dialog.paxinfo.vm

import android.app.Application
import com.cytavel.hitch.business.order.details.newdriver.dialog.paxinfo.ui.state.HitchPaxInfoUIState
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.mvi.core.UIAction
import com.cytavel.mvi.core.UISingleEvent

class HitchPaxInfoVM(application: Application) :
    MVIAndroidViewModel<HitchPaxInfoUIState, UIAction, UISingleEvent>(application) {

    fun getLoadingStateData() = HitchPaxInfoUIState()

    /**
     * Passes the caller's whole state to setUiState without reading the current one.
     */
    fun updateState(uiState: HitchPaxInfoUIState) {
        setUiState(uiState)
    }

    override fun createInitialUiState(): HitchPaxInfoUIState {
        return getLoadingStateData()
    }

    /**
     * Every action is ignored, so in this class state changes come only through updateState.
     */
    override fun handleAction(action: UIAction) {

    }
}
