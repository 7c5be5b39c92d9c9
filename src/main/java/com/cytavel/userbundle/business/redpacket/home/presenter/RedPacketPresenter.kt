/*
 * Defines the contract between a red packet home screen and its presenter: the nested View
 * receives ready-made strings, list items and enabled or visible flags, while the outer interface
 * lists the user actions the presenter must handle.
 */
package com.cytavel.userbundle.business.redpacket.home.presenter

import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

import java.util.ArrayList

interface RedPacketPresenter : BasePresenter {
    interface View : BaseView, ErrorMessageView, LoadingMessageView, LoadingView, MessageView {
        fun showTitle(title: String)
        fun showBalance(balanceText: String)
        fun showRules(rulesText: String)
        /**
         * Items arrive as plain strings, so the presenter formats each entry before passing it on.
         */
        fun showRedPacketList(items: ArrayList<String>)
        fun setLoadMoreEnabled(enabled: Boolean)
        fun setEmptyVisible(visible: Boolean)
        fun showEmptyState()
        fun setOpenButtonEnabled(enabled: Boolean)
    }

    fun loadHomeData()
    /**
     * The tab is a bare Int, and nothing here limits its range.
     */
    fun switchTab(tab: Int)
    fun openWallet()
    fun openHistory()
    fun openRules()
    fun refreshBalance()
}
