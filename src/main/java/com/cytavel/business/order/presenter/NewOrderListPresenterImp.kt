/*
 * Loads the new-order list for one order type from the TRADE gateway and keeps the loaded pages in
 * a single NewOrderListEntity. refresh clears that entity and reloads the first page. loadNextPage
 * asks for the page after the stored position. updateFirstPage fetches page one again without
 * clearing anything. Each method launches on the inherited coroutine and reports to the fragment
 * view.
 */
package com.cytavel.business.order.presenter

import android.content.Context
import androidx.fragment.app.Fragment
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.business.order.NewOrderFragment
import com.cytavel.business.order.model.NewOrderListEntity
import com.cytavel.business.order.model.api.OrderListApi
import com.cytavel.business.order.net.OrderListService
import com.cytavel.business.order.net.TradeNetClient
import com.cytavel.networking.http.core.await
import kotlinx.coroutines.launch

class NewOrderListPresenterImp : AbstractMustLoginPresenter, NewOrderListPresenter {

    /**
     * All three requests share this state: it holds the loaded items and the paging values that
     * loadNextPage sends.
     */
    private val listEntity = NewOrderListEntity()
    private var type: String
    var view: NewOrderFragment? = null

    constructor(context: Context, view: NewOrderFragment?) : super(context, view) {
        this.view = view
        type = ""
        // When view is null this check fails, so type stays empty.
        if (this.view is Fragment) {
            // order type comes from the fragment arguments, defaulting to EV_BIKE
            type =
                (this.view as Fragment).arguments?.getString("type") ?: "EV_BIKE"
        }
    }

    private fun showEndDesc() {
        // The end text appears only once the server marks the list as complete (no next page).
        if (listEntity.isLoadEnd()) {
            view?.showEndDesc(listEntity.endDesc)
        }
    }

    override fun refresh() {
        view?.showLoading()
        coroutine.launch {
            val api = OrderListApi(type)
            val response = TradeNetClient.createService(OrderListService::class.java)
                .getNewOrderList(api)
                .await(this@NewOrderListPresenterImp)
            // Loading is hidden as soon as the response arrives, whether the request succeeded or
            // not.
            view?.hideLoading()
            if (response.isSuccess) {
                listEntity.clear()
                val data = response.data as NewOrderListEntity
                listEntity.updateFromNet(data)
                // If the merged data is null, neither the list nor the empty state is shown, but
                // the tip and finishRefresh3 are still called.
                listEntity.data?.let {
                    if (it.isNotEmpty()) {
                        view?.showOrderList(it)
                        showEndDesc()
                    } else {
                        view?.showEmpty()
                    }
                }
                view?.showTip(data.tip)
                view?.finishRefresh3()
            } else {
                view?.showRefreshError()
            }

        }
    }

    override fun loadNextPage() {
        coroutine.launch {
            // Sends pageNo, hasNext and offset as they were left by the last successful refresh or
            // page load.
            val api = OrderListApi(type, listEntity.pageNo, listEntity.hasNext, listEntity.offset)
            val response = TradeNetClient.createService(OrderListService::class.java)
                .getNewOrderList(api)
                .await(this@NewOrderListPresenterImp)
            // On failure no view method runs, so showLoadMoreComplete is not called.
            if (response.isSuccess) {
                val data = response.data as NewOrderListEntity
                listEntity.updateFromNet(data)
                view?.showLoadMoreComplete()
                showEndDesc()
            }
        }
    }

    override fun updateFirstPage() {
        coroutine.launch {
            val api = OrderListApi(type)
            val response = TradeNetClient.createService(OrderListService::class.java)
                .getNewOrderList(api)
                .await(this@NewOrderListPresenterImp)
            if (response.isSuccess) {
                (response.data as NewOrderListEntity).data?.let {
                    // listEntity is not cleared here, so the paging state from earlier pages is
                    // left for refreshTopData to handle.
                    listEntity.refreshTopData(it)
                }
                listEntity.data?.let {
                    view?.showOrderList(it)
                }
            }
        }
    }

}
