package com.cytavel.hitch.business.match.temp.viewmodel

import com.cytavel.hitch.business.match.temp.ui.state.HitchTempMatchOrderListUIState

/**
 * Loading and order state are left untouched; only the error is reset.
 */
internal fun HitchTempMatchOrderListVM.clearPluginError() {
    uiState.value = (uiState.value ?: HitchTempMatchOrderListUIState()).copy(
            pluginError = HitchTempMatchOrderListUIState.PluginError(false, ""))
}
