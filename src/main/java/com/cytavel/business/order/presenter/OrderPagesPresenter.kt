/*
 * Declares the contract for a tabbed orders screen: the View receives tabs and toggles for the
 * invoice and help entries, and the presenter exposes the last known tabs and navigation actions.
 */
package com.cytavel.business.order.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.business.order.model.OrderTabInfo

interface OrderPagesPresenter : BasePresenter {

    interface View : ErrorMessageView, LoadingView, MessageView {

        fun showTabs(tabs: List<OrderTabInfo>)

        fun setInvoiceVisible(isShow: Boolean)

        fun setHelpVisible(showHelp: Boolean)

    }

    /**
     * The result is nullable, so callers must handle the case where no tabs are known.
     */
    fun getLastTabs(): List<OrderTabInfo>?

    fun openRideHistory()

    fun openInvoice()

}
