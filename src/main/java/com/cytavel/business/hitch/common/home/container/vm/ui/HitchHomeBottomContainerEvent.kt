package com.cytavel.business.hitch.common.home.container.vm.ui

import com.cytavel.mvi.core.UISingleEvent

sealed class HitchHomeBottomContainerEvent : UISingleEvent {

    /** The current tab's content is made again by its protocol. */
    object ReloadFragment : HitchHomeBottomContainerEvent()

    /** The cached content of a tab that is not shown is dropped, so its next show makes it again. */
    data class RemoveFragmentFromList(val containerKey: String) : HitchHomeBottomContainerEvent()
}
