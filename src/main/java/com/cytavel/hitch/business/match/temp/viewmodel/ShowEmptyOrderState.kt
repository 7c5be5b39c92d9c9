/*
 * Switches the UI to an empty order list. Refreshing stops, the plugin error is cleared and
 * orderState is rebuilt with two empty lists.
 */
package com.cytavel.hitch.business.match.temp.viewmodel

import com.cytavel.hitch.business.match.temp.ui.state.HitchTempMatchOrderListUIState

internal fun HitchTempMatchOrderListVM.showEmptyOrderState(isLoadMore: Boolean) {
    val state = uiState.value ?: HitchTempMatchOrderListUIState()
    // The first two OrderState flags are fixed at true and false, while isLoadMore passes the
    // caller's value through unchanged.
    updateUiState(state.copy(isRefreshing = false,
            plugin = HitchTempMatchOrderListUIState.PluginError(false, ""),
            orderState = HitchTempMatchOrderListUIState.OrderState(true, false,
                    emptyList(), emptyList(),
                    isLoadMore = isLoadMore)
    ))
}
