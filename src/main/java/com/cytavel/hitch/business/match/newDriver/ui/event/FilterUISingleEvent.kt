package com.cytavel.hitch.business.match.newDriver.ui.event

import com.cytavel.hitch.business.match.newDriver.model.QuickFilterItem
import com.cytavel.mvi.core.UISingleEvent

/**
 * Sealed, so it is abstract: only its subtypes can be emitted, never this type itself.
 */
sealed class FilterUISingleEvent :UISingleEvent {

    /** The quick filters to show and the ids selected among them. */
    data class UpdateQuickFilterEvent(val filters: List<QuickFilterItem>, val selectedId: Set<String>) : FilterUISingleEvent()
}
