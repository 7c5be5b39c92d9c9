/*
 * A single UIAction for the order list that carries a refresh flag.
 */
package com.cytavel.hitch.business.match.newDriver.ui.action

import com.cytavel.mvi.core.UIAction

sealed class OrderListUIAction: UIAction {

    data class RefreshUIAction(val refresh: Boolean): OrderListUIAction()

}
