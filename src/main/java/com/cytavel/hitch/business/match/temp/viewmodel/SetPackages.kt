/*
 * Copies the package list from a package-order response into the UI state, starting from a default
 * state when none is set.
 */
package com.cytavel.hitch.business.match.temp.viewmodel

import com.cytavel.hitch.business.match.temp.ui.state.HitchTempMatchOrderListUIState
import com.cytavel.hitch.business.model.match.model.api.PackageOrderResponse
import com.cytavel.networking.http.core.HiResponse

internal fun HitchTempMatchOrderListVM.setPackages(response: HiResponse<PackageOrderResponse>) {
    val state = uiState.value ?: HitchTempMatchOrderListUIState()
    val res = response.data
    // A response with null data leaves packageOrders null, just as refreshUiState does.
    updateUiState(state.copy(packageOrders = res?.packages))
}
