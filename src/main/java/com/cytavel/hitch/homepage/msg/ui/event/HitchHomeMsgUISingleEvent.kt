package com.cytavel.hitch.homepage.msg.ui.event

import com.cytavel.mvi.core.UISingleEvent

sealed class HitchHomeMsgUISingleEvent : UISingleEvent {
    data class ShowToast(val msg: String?) : HitchHomeMsgUISingleEvent()
}
