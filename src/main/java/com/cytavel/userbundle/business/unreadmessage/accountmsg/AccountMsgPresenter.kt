/*
 * Declares the contract between the account message screen's presenter and its view. The presenter
 * handles refresh, paging, read, delete and page reload requests over lists of ActivityMsgInfo. It
 * pushes results back through View, which appends or removes rows, shows the empty state and list,
 * and supplies the texts for the load-more footer and the delete dialog.
 */
package com.cytavel.userbundle.business.unreadmessage.accountmsg

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity.ActivityMsgInfo

interface AccountMsgPresenter : BasePresenter{

    fun refreshMessages()

    fun loadMoreMessages()

    fun onMessageRead(messages: List<ActivityMsgInfo>?, position:Int)

    fun onMessageDelete(messages: List<ActivityMsgInfo>?, position:Int)

    fun reloadPage()

    interface View : ErrorMessageView, LoadingView, MessageView {

        fun getLoadMoreText(): String?

        fun setPageTitle(title: String)

        fun appendMessages(data: MutableList<ActivityMsgInfo>, isLoadMore: Boolean)

        fun removeMessageAt(position: Int)

        fun showEmptyState()

        fun getDeleteHint(): String

        fun getCancelText(): String

        fun getConfirmText(): String

        fun setListVisible(visible: Boolean)

    }

}
