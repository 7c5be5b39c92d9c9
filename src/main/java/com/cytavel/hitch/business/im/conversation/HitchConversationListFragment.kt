/*
 * Shows the user's hitch conversations in a RecyclerView and hands row actions to a presenter,
 * which calls back through the View methods to fill the list or drop a deleted row. When the view
 * is created, it connects to the IM service, binds the presenter and builds the list, in that
 * order. Taps on a row or on its delete button send analytics events before the row goes to the
 * presenter. The source value, read from the arguments in onCreate, is sent as "0" or "1" in the
 * page-out and click events.
 */
package com.cytavel.hitch.business.im.conversation

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.im.conversation.adapter.HitchConversationAdapter
import com.cytavel.hitch.business.im.conversation.presenter.HitchConversationPresenter
import com.cytavel.hitch.business.im.conversation.presenter.HitchConversationPresenterImpl
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.imbundle.ImData
import com.cytavel.imbundle.ImManager
import com.cytavel.imbundle.db.table.ImConversation
import com.cytavel.imbundle.interfaces.ImConnectCallback
import kotlinx.android.synthetic.main.hitch_fragment_conversation_list.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 *  会话列表
 */
class HitchConversationListFragment : BaseFragment(), HitchConversationPresenter.View {
    /**
     * Created on first access, which is setPresenter in onViewCreated. It gets the host activity
     * and this fragment as its View.
     */
    private val conversationPresenter: HitchConversationPresenter by lazy {
        HitchConversationPresenterImpl(mActivity, this)
    }
    private val conversationAdapter by lazy { HitchConversationAdapter() }

    /**
     * Stays -1 when there is no "key_from" argument. Any value other than 0, including -1, is
     * reported as "1".
     */
    private var source = -1

    override fun getContentViewId(): Int {
        return R.layout.hitch_fragment_conversation_list
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing arguments bundle and a missing key both give -1.
        source = arguments?.getInt("key_from", -1) ?: -1
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        // The unread total is queried on the IO dispatcher and awaited before trackPageOut runs,
        // so the event is sent only after the query returns.
        lifecycleScope.launchWhenCreated {
            HitchUbt.trackPageOut(
                HitchPageOutUbtLogValues.PAGE_HITCH_MESSAGE_LIST_OUT,
                "source" to if (source == 0) "0" else "1",
                "im_unread" to withContext(Dispatchers.IO) { ImData.getAllConversationUnreadCount().toString() }
            )
        }
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_HITCH_MESSAGE_LIST)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The connect call runs on every view creation, and a successful connect needs no action
        // here.
        HitchImManager.instance.connect(mActivity.application, object : ImConnectCallback {
            override fun onConnectSuccess() {
            }

            override fun onConnectFail(errMsg: String) {
                // Only the failure whose message equals ImManager.getReconnectErrorMsg() triggers a
                // reconnect. Any other failure is left alone.
                if (ImManager.getReconnectErrorMsg() == errMsg) {
                    // If the fragment has no activity or application when the callback arrives,
                    // the reconnect is skipped.
                    mActivity?.let { activity ->
                        activity.application?.run {
                            HitchImManager.instance.reConnect(this)
                        }
                    }
                }

            }
        })
        setPresenter(conversationPresenter)
        initRecyclerView()
    }

    private fun initRecyclerView() {
        rvConversation.layoutManager = LinearLayoutManager(mActivity)
        rvConversation.adapter = conversationAdapter
        // getOrNull and the as? cast make a tap on an out-of-range position, or on a
        // non-ImConversation item, do nothing.
        conversationAdapter.setOnItemChildClickListener { adapter, view, position ->
            val conversation = adapter.data.getOrNull(position) as? ImConversation
            conversation?.let { item ->
                val userGuid = item.userGuid
                val messageType = item.messageType
                when (view.id) {
                    R.id.tvDelete -> {
                        // Rows matching this guid or message types 14, 15 or 16 (the system rows,
                        // per the existing comment) get an extra delete event before the general
                        // one that every row gets.
                        if (userGuid == "1000001"
                            || messageType == 14
                            || messageType == 15
                            || messageType == 16
                        ) {
                            //系统 全责埋点
                            HitchUbt.trackClick(
                                HitchClickUbtLogValues.CLICK_HITCH_MESSAGE_LIST_DELETE_MESSAGE_ITEM,
                                "message_unread" to item.unread.toString(),
                                "opposite_user_new_id" to (item.myUserGuid ?: ""),
                                "message_account" to (userGuid ?: "")
                            )
                        }
                        // Unlike onFragmentHide, this reads the unread total directly on the click
                        // thread.
                        HitchUbt.trackClick(
                            HitchClickUbtLogValues.CLICK_HITCH_MESSAGE_LIST_DELETE_IM_ITEM,
                            "source" to if (source == 0) "0" else "1",
                            "im_unread" to ImData.getAllConversationUnreadCount().toString(),
                            "opposite_user_new_id" to (userGuid ?: "")
                        )
                        // Both the position and item.id go to the presenter. The row is removed
                        // later, by id, in showTotalUnread.
                        conversationPresenter.deleteConversation(
                            userGuid,
                            position,
                            item.bizType,
                            item.id
                        )
                    }
                    R.id.llConversationItem -> {
                        if (userGuid == "1000001"
                            || messageType == 14
                            || messageType == 15
                            || messageType == 16
                        ) {
                            //系统 全责埋点
                            HitchUbt.trackClick(
                                HitchClickUbtLogValues.CLICK_HITCH_MESSAGE_LIST_MESSAGE_ITEM,
                                "message_unread" to item.unread.toString(),
                                "opposite_user_new_id" to (item.myUserGuid ?: ""),
                                "message_account" to (userGuid ?: "")
                            )
                        }
                        // ubtMap is copied first, so source, im_unread and opposite_user_new_id
                        // replace any same-named keys from it.
                        HitchUbt.trackClickHash(
                            HitchClickUbtLogValues.CLICK_HITCH_MESSAGE_LIST_IM_ITEM,
                            HashMap<String, String>().also {
                                it.putAll(item.ubtMap)
                                it["source"] = if (source == 0) "0" else "1"
                                it["im_unread"] = ImData.getAllConversationUnreadCount().toString()
                                it["opposite_user_new_id"] = userGuid ?: ""
                            }
                        )
                        // The row and the fragment's source value both go to the presenter.
                        conversationPresenter.enterChatPage(item, source)
                    }
                }
            }
        }
        // The empty view is only registered here. Its visibility is set in showConversationList
        // and showTotalUnread.
        conversationAdapter.setEmptyView(R.layout.hitch_view_no_conversation_empty_view, rvConversation)
    }

    override fun showConversationList(listData: List<ImConversation>) {
        // setNewData replaces the whole list. The empty view is shown when the new list is empty
        // and hidden otherwise.
        conversationAdapter.setNewData(listData)
        conversationAdapter.emptyView?.visibility =
            if (conversationAdapter.data.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Removes the row whose id matches the given one, using indexOfLast if ids repeat. For
     * example, with ids [5, 7, 9] and id 7, position 1 is removed, leaving [5, 9]. If nothing
     * matches, nothing changes. The empty view is shown only once the list becomes empty.
     */
    override fun showTotalUnread(deletedConversationId: Long) {
        val deletedPosition =
            conversationAdapter.data.indexOfLast { it.id == deletedConversationId }
        if (deletedPosition >= 0) {
            conversationAdapter.remove(deletedPosition)
            if (conversationAdapter.data.isEmpty()) {
                conversationAdapter.emptyView?.visibility = View.VISIBLE
            }
        }
    }

    fun onRetry() {
    }

}
