/*
 * Defines the contract between a my-orders list screen and its presenter. The presenter takes
 * refresh, paging, tab and per-order actions, and it sends results back through View, which also
 * inherits error, loading and message display.
 */
package com.cytavel.business.order.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.business.order.model.TipEntity
import com.cytavel.business.order.model.myorder.MyOrderEntity

interface MyOrderListPresenter : BasePresenter {


    fun refresh()

    fun handleOrderAction(myOrderEntity: MyOrderEntity, position: Int)

    fun handleTabAction(action: String)

    fun loadNextPage()

    fun updateFirstPage()

    fun cancelRequests()


    interface View : ErrorMessageView, LoadingView, MessageView {
        fun showLoadMoreComplete()

        fun showTip(data: TipEntity)

        fun showOrderAction(entity: MyOrderEntity?, position: Int)

        fun showEndDesc(desc: String)

        fun showOrderDialog(title: String, msg: String, action: String)

        fun showOrderList(list: ArrayList<MyOrderEntity>?)

        fun finishRefresh2()

        // This is the same java.util.ArrayList type as in showOrderList, and both methods accept
        // null.
        fun appendOrderList(list: java.util.ArrayList<MyOrderEntity>?)

        fun showEmpty()

        fun showRefreshError()
    }
}
