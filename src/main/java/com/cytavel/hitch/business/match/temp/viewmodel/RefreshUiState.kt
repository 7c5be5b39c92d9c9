/*
 * Sets packageOrders to null in the current or default UI state and keeps every other field.
 */
package com.cytavel.hitch.business.match.temp.viewmodel

import com.cytavel.hitch.business.match.temp.ui.state.HitchTempMatchOrderListUIState

internal fun HitchTempMatchOrderListVM.refreshUiState() {
    val state = uiState.value ?: HitchTempMatchOrderListUIState()
    updateUiState(state.copy(packageOrders = null))
}
