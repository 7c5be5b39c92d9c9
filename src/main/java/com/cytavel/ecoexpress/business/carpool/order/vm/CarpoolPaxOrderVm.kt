package com.cytavel.ecoexpress.business.carpool.order.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cytavel.eco.data.model.ApiState
import com.cytavel.ecoexpress.business.carpool.cancelSecondConfirm.model.CarpoolPaxCancelOrderReq
import com.cytavel.ecoexpress.business.carpool.cancelSecondConfirm.model.CarpoolPaxPreCancelOrderReq
import com.cytavel.ecoexpress.business.common.base.EcoViewModel
import com.cytavel.ecoexpress.business.common.data.order.model.EcoInsuranceLinkResult
import com.cytavel.ecoexpress.business.common.data.order.model.EcoOrderDetailResult
import com.cytavel.ecoexpress.business.common.data.repo.EcoPaxRepo
import com.cytavel.ecoexpress.business.taxi.cancelSecondConfirm.dialog.CancelOrderConfirmDialogInfo
import kotlinx.coroutines.launch

/**
 * 顺风车拼车乘客订单页: the carpool order's detail, its cancel and insurance link, shared by the
 * page's modules through the activity. The hosting page sets orderGuid.
 */
class CarpoolPaxOrderVm : EcoViewModel() {

    val state = MutableLiveData<ApiState.State>()

    var orderGuid: String = ""

    /** The cancel confirm config of a cancel that waits for the passenger's answer. */
    val cancelOrderResult = MutableLiveData<CancelOrderConfirmDialogInfo?>()

    val confirmCancelResult = MutableLiveData<Pair<Boolean, Boolean>>()

    val insuranceLink = MutableLiveData<EcoInsuranceLinkResult>()

    val pageClosed = MutableLiveData<Unit>()

    private val orderDetail = MutableLiveData<EcoOrderDetailResult>()

    fun orderDetailLiveData(): LiveData<EcoOrderDetailResult> = orderDetail

    fun orderRepository() = EcoPaxRepo.orderRepository()

    /** Reloads the order detail; source 0 shows loading and errors, others refresh silently. */
    fun loadOrderDetail(refreshSource: Int = 0) = refreshOrderDetail(orderGuid, refreshSource, state, orderDetail)

    /** A cancelled order is shown as it now stands. */
    fun onCancelOrderSuccess() = loadOrderDetail()

    fun showCancelConfirm(data: CancelOrderConfirmDialogInfo?) {
        cancelOrderResult.value = data
    }

    /** The order is gone on the server: the page closes. */
    fun handleOrderNotFound() {
        pageClosed.value = Unit
    }

    fun launchCancelOrder(req: CarpoolPaxCancelOrderReq) {
        viewModelScope.launch { cancelOrder(req) }
    }

    fun launchConfirmCancelOrder(status: Int?, cancelType: Int, toOrderCancelPage: Boolean) {
        viewModelScope.launch { confirmCancelOrder(status, cancelType, toOrderCancelPage) }
    }

    fun launchInsuranceViewer(userType: Int, orderGuid: String) {
        viewModelScope.launch { getInsuranceLink(orderGuid, userType) }
    }

    fun launchProCancelOrderDialogConfig(req: CarpoolPaxPreCancelOrderReq) {
        viewModelScope.launch { requestProCancelOrderDialogConfig(req) }
    }
}
