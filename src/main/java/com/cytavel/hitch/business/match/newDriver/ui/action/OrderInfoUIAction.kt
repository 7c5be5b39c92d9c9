/*
 * A single UIAction that requests order info, flagged as load-more or not.
 */
package com.cytavel.hitch.business.match.newDriver.ui.action

import com.cytavel.mvi.core.UIAction

sealed class OrderInfoUIAction: UIAction {

    data class OrderInfoRequestAction(val isLoadMore: Boolean): OrderInfoUIAction()
}
