package com.cytavel.userbundle.business.unreadmessage.message.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.unreadmessage.model.entity.ReadSection

/**
 * Presenter of the message center list: pages of messages, newest first, with deletion and
 * opening a message's link.
 */
interface MessageHistroryPresenter : BasePresenter {

    /** Shows the cached list, if any, until the first page arrives. */
    fun initialize()

    fun refreshMessages()

    fun loadMoreMessages()

    fun deleteMessage(msgId: String, position: Int)

    fun openMessage(url: String?, msgId: String?)

    interface View : ErrorMessageView, LoadingView {

        fun showFooter(has: Boolean)

        fun hideFooter()

        fun removeItem(position: Int)

        fun finishRefreshOrLoadMore(isRefreshing: Boolean)

        fun setLoadingMore(m: Boolean)

        fun showInitialMessages(ms: MutableList<ReadSection>?)

        fun appendMessages(ms: MutableList<ReadSection>?)

        fun showToast(msg: String?)

        fun showLoading(loading: Boolean)

        fun getInnerApp(): String?

        fun getBusinessSourceName(): String?

        /** The SP key under which the first page is cached. */
        fun getCachedListTagValue(): String?
    }
}
