/*
 * Serves HitchDriverInfoUIState through the MVI base view model. New state reaches it only when a
 * caller pushes a complete state through updateState.
 */
package com.cytavel.hitch.business.order.details.passenger.dialog.driverinfo.vm

import android.app.Application

import com.cytavel.hitch.business.order.details.passenger.dialog.driverinfo.ui.action.HitchDriverInfoUIAction
import com.cytavel.hitch.business.order.details.passenger.dialog.driverinfo.ui.event.HitchDriverInfoUISingleEvent
import com.cytavel.hitch.business.order.details.passenger.dialog.driverinfo.ui.state.HitchDriverInfoUIState
import com.cytavel.mvi.core.MVIAndroidViewModel

class HitchDriverInfoVM(application: Application) :
    MVIAndroidViewModel<HitchDriverInfoUIState, HitchDriverInfoUIAction, HitchDriverInfoUISingleEvent>(application) {

    /**
     * Both models hold their defaults until updateState is called.
     */
    override fun createInitialUiState(): HitchDriverInfoUIState {
        return HitchDriverInfoUIState()
    }

    /**
     * Replaces the whole state in one step and does not merge it with the previous state.
     */
    fun updateState(state: HitchDriverInfoUIState) {
        setUiState(state)
    }

    override fun handleAction(action: HitchDriverInfoUIAction) {
    }
}
