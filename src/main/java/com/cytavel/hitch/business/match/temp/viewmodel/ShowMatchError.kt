/*
 * Records a failed match request in the UI state. Refreshing stops and the plugin error is set to
 * true, carrying the response's msg.
 */
package com.cytavel.hitch.business.match.temp.viewmodel

import com.cytavel.hitch.business.match.temp.ui.state.HitchTempMatchOrderListUIState
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderList
import com.cytavel.networking.http.core.HiResponse

internal fun HitchTempMatchOrderListVM.showMatchError(
    matchResponse: HiResponse<DriverMatchOrderList>
) {
    val state = uiState.value ?: HitchTempMatchOrderListUIState()
    // Only refreshing and plugin change. Order data and every other field keep their previous
    // values, so earlier results stay in state after an error.
    updateUiState(state.copy(
            isRefreshing = false,
            plugin = HitchTempMatchOrderListUIState.PluginError(true, matchResponse.msg)
    ))
}
