/*
 * Loads a passenger's history orders one page at a time through HitchPassengerRepo and passes the
 * results to the view. initData resets the shared pageIndex to 1 and shows either the first page
 * or an empty state. loadMore advances the same counter and appends the next page, or signals that
 * there is no more data. Both requests run in the presenter's coroutine scope.
 */
package com.cytavel.hitch.business.order.history.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hitch.business.model.history.model.api.PassengerOrderListRequest
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import kotlinx.coroutines.launch

class HistoryPaxOrdersPresenterImpl(context: Context, val view : HistoryPaxOrdersPresenter.View) : AbstractMustLoginPresenter(context, view), HistoryPaxOrdersPresenter {

    /**
     * A 1-based page counter shared by both methods; loadMore raises it before building its
     * request, so the first loadMore after initData asks for page 2.
     */
    private var pageIndex: Int = 1

    override fun initData() {
        pageIndex = 1
        val passengerOrderListRequest = PassengerOrderListRequest().apply {
            this.pageIndex = this@HistoryPaxOrdersPresenterImpl.pageIndex
        }
        coroutine.launch {
            val response = HitchPassengerRepo.getPassengerHistoryOrderLists(passengerOrderListRequest,this@HistoryPaxOrdersPresenterImpl)
            if(response.isSuccess) {
                // A null data object or null list counts as size 0, which takes the empty branch
                // instead of reaching the !! below.
                if((response.data?.list?.size ?: 0) > 0) {
                    // Passing false marks this as a fresh list rather than an appended page;
                    // loadMore passes true.
                    view.showOrders(false,response.data?.list!!)
                } else {
                    view.showEmpty()
                }
            } else {
                view.showEmpty()
            }
        }
    }

    override fun loadMore() {
        this.pageIndex ++
        val passengerOrderListRequest = PassengerOrderListRequest().apply {
            this.pageIndex = this@HistoryPaxOrdersPresenterImpl.pageIndex
        }
        coroutine.launch {
            val response = HitchPassengerRepo.getPassengerHistoryOrderLists(passengerOrderListRequest,this@HistoryPaxOrdersPresenterImpl)
            if(response.isSuccess) {
                if((response.data?.list?.size ?: 0) > 0) {
                    view.showOrders(true,response.data?.list!!)
                } else {
                    // When a later page comes back empty, the list so far stays shown and the view
                    // is only told that paging has ended.
                    view.noMoreData()
                }
            } else {
                view.noMoreData()
            }
        }
    }
}
