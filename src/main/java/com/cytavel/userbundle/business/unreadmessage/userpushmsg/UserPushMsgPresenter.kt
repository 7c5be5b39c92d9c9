/*
 * Defines the contract for the message list screen: the view forwards open, delete, refresh,
 * load-more, hide and bundle requests to the presenter, which answers through the nested View
 * callbacks.
 */
package com.cytavel.userbundle.business.unreadmessage.userpushmsg

import android.os.Bundle

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity.ActivityMsgInfo

interface UserPushMsgPresenter : BasePresenter {

    fun deleteMessage(list: List<ActivityMsgInfo>?, position: Int)

    fun openMessage(list: List<ActivityMsgInfo>?, position: Int)

    fun loadMore()

    fun refresh()

    fun onHide()

    fun loadWithBundle(bundle: Bundle)

    interface View : ErrorMessageView, LoadingView, MessageView {

        // adMap maps a list index to an item to insert there; it defaults to null, and the
        // fragment ignores it on load-more pages.
        fun refreshView( //列表
            list: List<ActivityMsgInfo>, isLoadMore: Boolean,
            adMap: Map<Int, ActivityMsgInfo>? = null)

        fun getInnerApp(): String?

        fun getCacheKey(): String //消息缓存配置的key

        fun setLoadingVisible(visible: Boolean)

        fun finishLoadMore()

        fun getBusinessSource(): String?

        fun removeItem(position: Int)
    }
}
