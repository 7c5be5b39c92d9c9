package com.cytavel.business.hitch.common.retain.ui.action

import com.cytavel.business.hitch.common.retain.ui.HitchRetentionDialogUICallback
import com.cytavel.business.hitch.common.retain.ui.event.HitchRetentionDialogUISingleEvent
import com.cytavel.business.hitch.common.retain.ui.state.HitchRetentionDialogUIState
import com.cytavel.mvi.core.UIAction

sealed class HitchRetentionDialogUIAction : UIAction {
    /** Shows the state the dialog was opened with. */
    data class Init(val state: HitchRetentionDialogUIState) : HitchRetentionDialogUIAction()

    /** Sends the event back to the dialog as a single event. */
    data class FireEvent(val event: HitchRetentionDialogUISingleEvent) : HitchRetentionDialogUIAction()

    data class OperationsClick(val click: HitchRetentionDialogUICallback.OperationsClick) : HitchRetentionDialogUIAction()
}
