package com.cytavel.hlph.drivercommon.vm.ui

import com.cytavel.mvi.core.UIAction

sealed class PlatformDriverAction : UIAction {

    /** Builds the driver tabs for the page opened from [source]. */
    data class Init(val source: String) : PlatformDriverAction()

    /** Asks for the corners of the tabs other than [currentContainerKey]. */
    data class GetTabAdConfig(val currentContainerKey: String, val source: String) : PlatformDriverAction()

    data class TrackTabBadgeClick(val containerKey: String, val text: String) : PlatformDriverAction()
}
