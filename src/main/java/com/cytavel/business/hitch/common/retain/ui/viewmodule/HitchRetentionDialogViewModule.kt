package com.cytavel.business.hitch.common.retain.ui.viewmodule

import android.app.Application
import com.cytavel.business.hitch.common.retain.ui.HitchRetentionDialogUICallback
import com.cytavel.business.hitch.common.retain.ui.action.HitchRetentionDialogUIAction
import com.cytavel.business.hitch.common.retain.ui.event.HitchRetentionDialogUISingleEvent
import com.cytavel.business.hitch.common.retain.ui.state.HitchRetentionDialogUIState
import com.cytavel.mvi.core.MVIAndroidViewModel

/**
 * Holds the retention dialog's state; a radio click selects that row alone, or clears it when it
 * was selected.
 */
class HitchRetentionDialogViewModule(application: Application) :
    MVIAndroidViewModel<HitchRetentionDialogUIState, HitchRetentionDialogUIAction, HitchRetentionDialogUISingleEvent>(application) {

    override fun createInitialUiState() = HitchRetentionDialogUIState()

    override fun handleAction(action: HitchRetentionDialogUIAction) {
        when (action) {
            is HitchRetentionDialogUIAction.Init -> setUiState(action.state)
            is HitchRetentionDialogUIAction.FireEvent -> submitSingleEvent(action.event)
            is HitchRetentionDialogUIAction.OperationsClick -> when (val click = action.click) {
                is HitchRetentionDialogUICallback.OperationsClick.RadioBox -> {
                    val state = uiState.value ?: return
                    val radio = state.radioOperations
                    setUiState(state.copy(radioOperations = radio.copy(items = radio.items.map { item ->
                        item.copy(selected = item.value == click.value && !click.selected)
                    })))
                }
            }
        }
    }
}
