package com.cytavel.hitch.business.match.newDriver.ui.action

import com.cytavel.mvi.core.UIAction

/**
 * Sealed, so any subclass must be declared in this package and module.
 */
sealed class FilterUIAction: UIAction {

    /** A tap on the quick filter with this id. */
    data class QuickFilterClickAction(val filterId: String) : FilterUIAction()
}
