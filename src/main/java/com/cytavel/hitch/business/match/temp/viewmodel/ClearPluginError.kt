/*
 * Resets only the plugin error to false with an empty message and leaves refreshing and all other
 * fields unchanged.
 */
package com.cytavel.hitch.business.match.temp.viewmodel

import com.cytavel.hitch.business.match.temp.ui.state.HitchTempMatchOrderListUIState

internal fun HitchTempMatchOrderListVM.clearPluginError() {
    updateUiState((uiState.value ?: HitchTempMatchOrderListUIState()).copy(
            plugin = HitchTempMatchOrderListUIState.PluginError(false, "")))
}
