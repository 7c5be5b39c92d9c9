/*
 * Defines the contract for the new-order list screen. NewOrderListPresenterImp implements refresh,
 * paging and first-page updates, and it drives this View with the list, tip, end text, empty state
 * and error state.
 */
package com.cytavel.business.order.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.business.order.model.NewOrderEntity
import com.cytavel.business.order.model.TipEntity

interface NewOrderListPresenter : BasePresenter {


    fun refresh()

    fun loadNextPage()

    fun updateFirstPage()

    interface View : ErrorMessageView, LoadingView, MessageView {
        fun showLoadMoreComplete()
        // The tip and the end text may be null, but the list passed to showOrderList is never
        // null.
        fun showTip(data: TipEntity?)
        fun showEndDesc(desc: String?)
        fun showOrderList(list: java.util.ArrayList<NewOrderEntity>)
        fun finishRefresh3()

        fun showEmpty()

        fun showRefreshError()
    }
}
