package com.cytavel.ecoexpress.business.taxi.orderProcess.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cytavel.eco.data.model.ApiState
import com.cytavel.ecoexpress.business.common.base.EcoViewModel
import com.cytavel.ecoexpress.business.common.data.order.model.EcoInsuranceLinkResult
import com.cytavel.ecoexpress.business.common.data.order.model.EcoOrderDetailResult
import com.cytavel.ecoexpress.business.common.data.repo.EcoPaxRepo
import com.cytavel.ecoexpress.business.taxi.cancelSecondConfirm.dialog.CancelOrderConfirmDialogInfo
import com.cytavel.ecoexpress.business.taxi.cancelSecondConfirm.model.AggTaxiConfirmCancelOrderReq
import com.cytavel.ecoexpress.business.taxi.cancelSecondConfirm.model.AggTaxiGetCancelConfirmConfigReq
import com.cytavel.ecoexpress.business.taxi.orderProcess.model.AggTaxiCancelOrderInfo
import kotlinx.coroutines.launch

/**
 * 网约车订单详情页: the taxi order's detail, its cancel and insurance link, shared by the page's
 * modules through the activity. The hosting page sets orderGuid.
 */
class AggTaxiOrderProcessVm : EcoViewModel() {

    val state = MutableLiveData<ApiState.State>()

    var orderGuid: String = ""

    private val orderDetail = MutableLiveData<EcoOrderDetailResult>()
    private val cancelResult = MutableLiveData<AggTaxiCancelOrderInfo?>()
    private val confirmResult = MutableLiveData<Pair<Boolean, Boolean>>()
    private val insuranceLink = MutableLiveData<EcoInsuranceLinkResult>()
    private val cancelConfirmDialog = MutableLiveData<CancelOrderConfirmDialogInfo?>()
    private val pageClosed = MutableLiveData<Unit>()

    fun orderGuid() = orderGuid

    fun orderRepository() = EcoPaxRepo.orderRepository()

    fun currentOrderDetailLiveData(): LiveData<EcoOrderDetailResult> = orderDetail

    /** The same order detail, under the name the page's modules observe it by. */
    fun orderDetailLiveData(): LiveData<EcoOrderDetailResult> = orderDetail

    fun cancelResultLiveData() = cancelResult

    fun confirmResultLiveData() = confirmResult

    fun insuranceLinkLiveData() = insuranceLink

    fun cancelConfirmDialogData(): LiveData<CancelOrderConfirmDialogInfo?> = cancelConfirmDialog

    fun closePageLiveData(): LiveData<Unit> = pageClosed

    /** Reloads the order detail; source 0 shows loading and errors, others refresh silently. */
    fun refreshOrder(refreshSource: Int = 0) = refreshOrderDetail(orderGuid, refreshSource, state, orderDetail)

    fun closePage() {
        pageClosed.value = Unit
    }

    /** The order is gone on the server: the page closes. */
    fun onOrderNotFound() = closePage()

    fun showCancelConfirmDialog(data: CancelOrderConfirmDialogInfo?) {
        cancelConfirmDialog.value = data
    }

    fun launchCancelOrder(data: AggTaxiConfirmCancelOrderReq) {
        viewModelScope.launch { cancelOrder(this@AggTaxiOrderProcessVm, data) }
    }

    fun launchConfirmCancelOrder(cancelType: Int, toOrderCancelPage: Boolean) {
        viewModelScope.launch { confirmCancelOrder(this@AggTaxiOrderProcessVm, cancelType, toOrderCancelPage) }
    }

    fun launchInsuranceViewer(userType: Int, orderGuid: String) {
        viewModelScope.launch { getInsuranceLink(this@AggTaxiOrderProcessVm, orderGuid, userType) }
    }

    fun launchProCancelOrderDialogConfig(request: AggTaxiGetCancelConfirmConfigReq) {
        viewModelScope.launch { getProCancelOrderDialogConfig(this@AggTaxiOrderProcessVm, request) }
    }
}
