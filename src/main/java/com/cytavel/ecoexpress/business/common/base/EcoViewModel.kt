package com.cytavel.ecoexpress.business.common.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.eco.data.model.ApiResult
import com.cytavel.eco.data.model.ApiState
import com.cytavel.ecoexpress.business.common.data.order.model.EcoOrderDetailRequest
import com.cytavel.ecoexpress.business.common.data.order.model.EcoOrderDetailResult
import com.cytavel.ecoexpress.business.common.data.repo.EcoPaxRepo
import kotlinx.coroutines.launch

/**
 * Base of the eco pages' view models (taxi and carpool order maps); ViewModelProvider builds its
 * subclasses with their no-argument constructors.
 */
abstract class EcoViewModel : ViewModel() {

    /**
     * Reloads an order's detail into [detail]. Source 0 shows loading and errors on [state]; any other
     * source (a poll, a callback) refreshes silently.
     */
    protected fun refreshOrderDetail(
        orderGuid: String,
        refreshSource: Int,
        state: MutableLiveData<ApiState.State>,
        detail: MutableLiveData<EcoOrderDetailResult>
    ) {
        viewModelScope.launch {
            if (refreshSource == 0) state.value = ApiState.showLoading()
            val result = EcoPaxRepo.orderRepository().getOrderDetail(EcoOrderDetailRequest(orderGuid))
            if (refreshSource == 0) state.value = ApiState.hideLoading()
            when (result) {
                is ApiResult.Success -> result.data?.let { detail.value = it }
                is ApiResult.Error -> if (refreshSource == 0) state.value = ApiState.error(result.code, result.msg)
                is ApiResult.TokenError -> if (refreshSource == 0) state.value = ApiState.tokenError()
                else -> Unit
            }
        }
    }
}
