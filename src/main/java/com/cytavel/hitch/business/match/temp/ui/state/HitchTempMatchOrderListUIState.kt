/*
 * Immutable UI state for a temporary match order list: every field defaults to null, so one state
 * can carry only some parts, while nested types group the order-list view flags and a plugin error
 * message.
 */
package com.cytavel.hitch.business.match.temp.ui.state

import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.model.match.model.api.PackageOrderInfo
import com.cytavel.mvi.core.UIState

data class HitchTempMatchOrderListUIState(
    val isRefreshing: Boolean? = null,
    val plugin: PluginError? = null,
    val orderState: OrderState? = null,
    val packageOrders: List<PackageOrderInfo>? = null
) : UIState {
    data class OrderState(
        val showEmptyView: Boolean,
        val showErrorView: Boolean,
        val listData: List<HitchMatchDriverEntity>,
        val dataChanged: List<HitchMatchDriverEntity>,
        val isLoadMore: Boolean
    )
    data class PluginError(
        val plugin: Boolean,
        val msg: String?
    )
}
