package com.cytavel.hlph.drivercommon.container.vm.ui.event

import com.cytavel.mvi.core.UISingleEvent

sealed class HLPHHomeContainerEvent : UISingleEvent {

    /** The current container's content is made again by its protocol. */
    object ReloadFragment : HLPHHomeContainerEvent()

    /** The cached content of a container that is not shown is dropped. */
    data class RemoveFragmentFromList(val key: String) : HLPHHomeContainerEvent()

    /** A tab that showed a corner was tapped; [text] is the corner it showed. */
    data class TabCornerClicked(val containerKey: String, val text: String) : HLPHHomeContainerEvent()
}
