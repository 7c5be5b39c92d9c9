/*
 * Turns off refreshing and resets the plugin error to false with an empty message, starting from a
 * default state when none is set.
 */
package com.cytavel.hitch.business.match.temp.viewmodel

import com.cytavel.hitch.business.match.temp.ui.state.HitchTempMatchOrderListUIState

internal fun HitchTempMatchOrderListVM.clearLoadingAndError() {
    updateUiState((uiState.value ?: HitchTempMatchOrderListUIState()).copy(isRefreshing = false,
            plugin = HitchTempMatchOrderListUIState.PluginError(false, "")))
}
