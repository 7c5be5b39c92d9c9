package com.cytavel.business.order.presenter

import android.content.Context

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.business.order.model.OrderListResponseV2
import com.cytavel.business.order.model.myorder.QueryParams
import com.cytavel.business.order.net.OrderListService
import com.cytavel.business.order.net.UserNetClient
import com.cytavel.networking.http.core.await
import com.cytavel.userbundle.business.orderlist.model.OrderListRequest

import kotlinx.coroutines.launch

/**
 * Loads one list of the order page (OrderFragmentV2) from the user order list request, a page at
 * a time: each answer's lastOrderId asks for the next page, and a blank one ends the list.
 */
class OrderListPresenterImplV2(context: Context, val view: OrderListPresenterV2.View) :
    AbstractMustLoginPresenter(context, view), OrderListPresenterV2 {

    private var params = QueryParams()
    private var lastOrderId: String? = ""
    private var loaded = false

    private suspend fun request(lastOrderId: String?): OrderListResponseV2? {
        val request = OrderListRequest(lastOrderId = lastOrderId ?: "", orderStatus = params.orderStatus ?: "")
        request.bizType = params.bizType
        val res = UserNetClient.createService(OrderListService::class.java)
            .getOrderListV2(request)
            .await(this)
        return if (res.isSuccess) res.data ?: OrderListResponseV2() else null
    }

    override fun loadOrders(params: QueryParams) {
        this.params = params
        loadFirstPage()
    }

    /** The first page, with the loading indicator. */
    override fun loadFirstPage() {
        view.showLoading()
        refreshOrders()
    }

    /** The first page again; the list is replaced only when it arrives. */
    override fun refreshOrders() {
        coroutine.launch {
            val resp = request("")
            view.hideLoading()
            view.onCancelResult(resp != null)
            if (resp == null) {
                // Placeholder rows give way to the error view; loaded rows stay.
                if (!loaded) view.setData(emptyList())
                view.showErrorView(true)
                return@launch
            }
            loaded = true
            lastOrderId = resp.lastOrderId
            val orders = resp.orderList.orEmpty()
            view.showResponse(resp)
            view.showTip(resp.tip)
            view.showOrderCounts(resp.unpaidNum, resp.ongoingNum)
            view.setData(orders)
            if (orders.isEmpty()) {
                view.showEmptyView(resp)
            } else {
                view.clearList()
                view.showListState(true, false, lastOrderId.isNullOrBlank(), resp.bottomContent)
            }
        }
    }

    /** OrderFragmentV2 calls this on pull to refresh. */
    override fun onPauseView() = refreshOrders()

    /** OrderFragmentV2 calls this to load the next page. */
    override fun onResumeView() {
        val from = lastOrderId
        if (from.isNullOrBlank()) {
            view.refreshComplete()
            return
        }
        coroutine.launch {
            val resp = request(from)
            view.showRefreshResult(resp != null)
            resp ?: return@launch
            lastOrderId = resp.lastOrderId
            view.showResponse(resp)
            view.appendItems(resp.orderList.orEmpty())
            if (lastOrderId.isNullOrBlank()) {
                view.showMoreResponse(resp)
            } else {
                view.showListState(false, false, false, resp.bottomContent)
            }
        }
    }

    override fun onDestroyView() = onDestroy()
}
