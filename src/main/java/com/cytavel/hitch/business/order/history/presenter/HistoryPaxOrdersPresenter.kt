/*
 * Declares the passenger history order list contract: the presenter loads the first page and
 * further pages, and the view shows orders, end-of-data or an empty state.
 */
package com.cytavel.hitch.business.order.history.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.model.history.model.entity.PassengerHistoryOrderListInfo
import java.util.ArrayList

interface HistoryPaxOrdersPresenter : BasePresenter {
    /** Loads the first page. */
    fun initData()

    /** Appends the next page. */
    fun loadMore()

    interface View : ErrorMessageView, LoadingView {
        // loadMore tells whether dataList is a further page rather than the first one.
        fun showOrders(loadMore: Boolean, dataList: ArrayList<PassengerHistoryOrderListInfo>)
        fun noMoreData()
        fun showEmpty()
    }
}
