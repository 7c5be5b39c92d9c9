package com.cytavel.hlph.drivercommon.vm.ui

import com.cytavel.mvi.core.UISingleEvent

sealed class PlatformDriverEvent : UISingleEvent {

    data class UpdateTabCornerEvent(
        val containerKey: String,
        val tabCorner: String?,
        val tabCornerUrl: String?
    ) : PlatformDriverEvent()

    /** A title bar icon was tapped; [iconType] is its key, for example "conversation_list". */
    data class OnIconClickEvent(val iconType: String) : PlatformDriverEvent()
}
