/*
 * Declares the screen contract for the driver's history order list, with error and loading display
 * taken from the shared view interfaces.
 */
package com.cytavel.hitch.business.order.history.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.model.history.model.entity.DriverHistoryOderListInfo
import java.util.ArrayList

interface HistoryDriverOrdersPresenter : BasePresenter {
    interface View : ErrorMessageView, LoadingView {
        /**
         * The presenter passes loadMore false for the first page and true for later pages.
         */
        fun showOrders(loadMore: Boolean, dataList: ArrayList<DriverHistoryOderListInfo>)
        fun noMoreData()
        fun showEmpty()
    }
}
