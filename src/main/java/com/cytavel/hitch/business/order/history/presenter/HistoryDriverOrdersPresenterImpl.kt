/*
 * Fetches the driver's history orders page by page from HitchDriverRepo inside coroutines.
 * planStartTime is the paging cursor: each non-empty page stores its last item's
 * driverPlanStartTime, and the next request sends it. initData asks with direction 1 and reports
 * an empty or failed result through showEmpty. loadMore uses direction 2 and reports the same
 * cases through noMoreData.
 */
package com.cytavel.hitch.business.order.history.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hitch.business.model.history.model.api.DriverOrderListRequest
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import kotlinx.coroutines.launch

class HistoryDriverOrdersPresenterImpl(
    context: Context,
    val view: HistoryDriverOrdersPresenter.View
) :
    AbstractMustLoginPresenter(
        context,
        view
    ), HistoryDriverOrdersPresenter {

    /**
     * "0" means no cursor yet; in that case the request leaves planStartTime unset.
     */
    private var planStartTime: String = "0"

    fun initData() {
        val request = DriverOrderListRequest()
        request.direction = LOAD_DIRECTION
        if (planStartTime != "0") {
            request.planStartTime = planStartTime
        }
        coroutine.launch {
            val result = HitchDriverRepo.getDriverOrderList(request, this@HistoryDriverOrdersPresenterImpl)
            if (result.isSuccess()) {
                val listSize = result.data?.list?.size ?: 0
                if (listSize > 0) {
                    view.showOrders(false, result.data?.list!!)
                    // The last item's driverPlanStartTime becomes the cursor, so the order of the
                    // returned list decides where the next page starts.
                    planStartTime = result.data?.list!!.get(result.data?.list!!.size - 1).driverPlanStartTime
                } else {
                    view.showEmpty()
                }
            } else {
                view.showEmpty()
            }
        }
    }

    fun loadMore() {
        val request = DriverOrderListRequest()
        request.direction = LOAD_MORE_DIRECTION
        if (planStartTime != "0") {
            request.planStartTime = planStartTime
        }
        coroutine.launch {
            val result = HitchDriverRepo.getDriverOrderList(request, this@HistoryDriverOrdersPresenterImpl)
            if (result.isSuccess()) {
                val listSize = result.data?.list?.size ?: 0
                if (listSize > 0) {
                    view.showOrders(true, result.data?.list!!)
                    planStartTime = result.data?.list!!.get(result.data?.list!!.size - 1).driverPlanStartTime
                } else {
                    // An empty page ends paging on the view, and the cursor keeps its last value.
                    view.noMoreData()
                }
            } else {
                view.noMoreData()
            }
        }
    }

    companion object {
        private const val LOAD_DIRECTION = 1
        private const val LOAD_MORE_DIRECTION = 2
    }

}
