package com.cytavel.business.hitch.common.retain.ui.event

import com.cytavel.mvi.core.UISingleEvent

sealed class HitchRetentionDialogUISingleEvent : UISingleEvent {
    object Dismiss : HitchRetentionDialogUISingleEvent()

    data class OperationsClick(val action: String?, val type: String?) : HitchRetentionDialogUISingleEvent()

    data class BottomButtonClick(val module: String, val type: String?) : HitchRetentionDialogUISingleEvent()
}
