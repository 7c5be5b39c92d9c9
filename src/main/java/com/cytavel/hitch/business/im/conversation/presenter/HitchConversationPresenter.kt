package com.cytavel.hitch.business.im.conversation.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.imbundle.db.table.ImConversation

interface HitchConversationPresenter : BasePresenter {
    fun loadConversationList(showLoading: Boolean = false)

    fun enterChatPage(item: ImConversation, linkType: Int = 0)

    fun deleteConversation(targetUserID: String?, conversationType: Int, bizType: Int, id: Long)

    interface View : ErrorMessageView, LoadingView {
        fun showConversationList(list: List<ImConversation>)

        fun showTotalUnread(totalUnread: Long)
    }
}
