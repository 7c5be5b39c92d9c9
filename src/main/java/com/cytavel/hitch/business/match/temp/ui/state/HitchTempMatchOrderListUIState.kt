package com.cytavel.hitch.business.match.temp.ui.state

import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.model.match.model.api.PackageOrderInfo
import com.cytavel.mvi.core.UIState

/**
 * Every part defaults to null, so a state can carry only some of the loading flag, plugin error,
 * order state and package list.
 */
data class HitchTempMatchOrderListUIState(
    val matchLoading: Boolean? = null,
    val plugin: PluginError? = null,
    val order: OrderState? = null,
    val packageOrderList: List<PackageOrderInfo>? = null
) : UIState {
    data class OrderState(
        val empty: Boolean,
        val noMore: Boolean,
        val allOrderList: List<HitchMatchDriverEntity>,
        val newOrderList: List<HitchMatchDriverEntity>,
        val loadMore: Boolean
    )
    data class PluginError(
        val plugin: Boolean,
        val msg: String?
    )
}
