package com.cytavel.hitch.business.order.details.newdriver.listenorderinnavi.ui.action

import com.cytavel.mvi.core.UIAction

/**
 * Dialogs opened over the navigation page, by key, so that new orders are not offered while one
 * is in front.
 */
sealed class ListenOrderInNaviUIAction : UIAction {
    data class SetDialogShowing(val key: String, val showing: Boolean = true) : ListenOrderInNaviUIAction()

    data class RemoveDialogShowing(val key: String) : ListenOrderInNaviUIAction()
}
