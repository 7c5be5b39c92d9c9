/*
 * Declares the contract between an order list screen and its presenter: the presenter side has
 * loading, paging and lifecycle entry points, and the nested View receives list data and empty,
 * footer and error states. It holds no behavior, so an implementation decides which View callbacks
 * follow each call.
 */
package com.cytavel.business.order.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.business.order.model.OrderEntry
import com.cytavel.business.order.model.OrderListResponseV2
import com.cytavel.business.order.model.TipEntity
import com.cytavel.business.order.model.myorder.QueryParams

interface OrderListPresenterV2 : BasePresenter {

    /**
     * Takes explicit query parameters, unlike loadFirstPage and refreshOrders, which take no
     * arguments.
     */
    fun loadOrders(params: QueryParams)

    fun loadFirstPage()

    fun refreshOrders()

    /**
     * These three are lifecycle hooks for the hosting view, and this interface fixes no order for
     * calling them.
     */
    fun onDestroyView()

    fun onResumeView()

    fun onPauseView()

    /**
     * Inherits error, loading and message display from the shared common view interfaces, so
     * callers can use those alongside the order-specific callbacks below.
     */
    interface View :
        ErrorMessageView, LoadingView, MessageView {

        fun appendItems(items: List<OrderEntry>)

        fun clearList()

        fun onCancelResult(isSuccess: Boolean)

        fun showResponse(resp: OrderListResponseV2)

        fun showMoreResponse(resp: OrderListResponseV2)

        /**
         * 空列表展示
         */
        fun showEmptyView(resp: OrderListResponseV2, isBikeEnd: Boolean? = false)

        fun hideEmptyView()

        fun setData(items: List<OrderEntry>)

        fun refreshComplete()

        fun showTip(tip: TipEntity?)

        fun showListWithFooter(orderList: List<OrderEntry>?, bottomContent: String?)

        fun showListState(isFirst: Boolean, noListData: Boolean, noMoreData: Boolean, bottomContent: String?)

        fun showOrderCounts(unpaidNum: Int, ongoingNum: Int)

        fun showEndText(endText: String?, isBikeEnd: Boolean)

        fun showBannerUrl(url: String?)

        fun showNoMoreFooter()

        fun setLoadMoreVisible(isShow: Boolean)

        fun showOrderItems(orderList: List<OrderEntry>?)

        fun showRefreshResult(isSuccess: Boolean)

        fun showErrorView(isShow: Boolean)

        fun showBikeCurTimeLoadEnd(resp: OrderListResponseV2)

    }

}
