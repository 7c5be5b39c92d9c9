/*
 * Shows a pull-to-refresh, paged list of messages for one account and acts as the View of an
 * AccountMsgPresenter, which pushes data and states back through the overridden callbacks. Setup
 * follows the lifecycle: onCreate copies the account arguments, initView finds the views and
 * builds the empty view, and onActivityCreated registers the presenter and wires the list, which
 * needs those views to exist already. Item taps and the pull gestures are forwarded to the
 * presenter. The presenter answers with appendMessages, removeMessageAt, showEmptyState and the
 * loading toggle.
 */
package com.cytavel.userbundle.business.unreadmessage.accountmsg

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.hellobikeatlas.R
import com.cytavel.userbundle.business.unreadmessage.adapter.UserPushMsgAdapter
import com.cytavel.userbundle.business.unreadmessage.message.observer.MessageHistoryLoadingObserversHolder
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity.ActivityMsgInfo
import com.cytavel.userbundle.business.unreadmessage.view.EmptyView
import com.cytavel.userbundle.business.unreadmessage.view.MessageFooterView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader

class AccountMsgFragment : BaseFragment(), AccountMsgPresenter.View {

    /**
     * Created on first use, which calls requireContext, so the presenter must not be touched
     * before the fragment is attached.
     */
    private val presenterLazy = lazy {
        AccountMsgPresenterImpl(requireContext(), this)
    }
    private val presenter: AccountMsgPresenter get() = presenterLazy.value

    private var accountType = ""
    private var msgCategory = ""
    private var innerApp: String? = null
    private var accountName = ""

    private var recyclerView: RecyclerView? = null
    private var errorLayout: ViewGroup? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var loadingMessageView: ViewGroup? = null
    private var loadingImageView: View? = null
    /**
     * Built lazily for the same reason as the presenter.
     */
    private val adapterLazy = lazy { UserPushMsgAdapter(requireContext(), null) }
    private val messageAdapter get() = adapterLazy.value
    private var emptyView: EmptyView? = null
    //消息到底
    private var footerView: MessageFooterView? = null

    /**
     * Passing true shows the loading overlay and spins its image; passing false hides it and stops
     * the spin. Nothing happens before initView has found the overlay.
     */
    override fun setListVisible(visible: Boolean) {
        if (loadingMessageView == null) return

        if (visible) {
            loadingMessageView?.visibility = View.VISIBLE
            // Makes one full turn around the image's center every 2000 ms, repeated forever at
            // constant speed.
            val rotateAnim = RotateAnimation(
                0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
            )
            rotateAnim.duration = 2000
            rotateAnim.repeatCount = Animation.INFINITE
            rotateAnim.interpolator = LinearInterpolator()
            loadingImageView?.animation = rotateAnim
        } else {
            loadingMessageView?.visibility = View.GONE
            loadingImageView?.clearAnimation()
        }
    }

    /**
     * With loadMore the messages are appended and the footer is closed. Otherwise the list is
     * replaced only when the new page has items, so an empty reload keeps what was shown, and the
     * header is closed either way.
     */
    override fun appendMessages(messages: MutableList<ActivityMsgInfo>, loadMore: Boolean) {
        if (loadMore) {
            messageAdapter.addData(messages)
            refreshLayout?.finishLoadMore()
        } else {
            if (messages.isNotEmpty()) {
                messageAdapter.setNewData(messages.toMutableList())
                messageAdapter.notifyDataSetChanged()
            }
            refreshLayout?.finishRefresh()
        }
    }

    /**
     * The position is bounds-checked, then the message's ID is looked up again in the current data
     * and the last entry with that ID is removed. For example, position 2 with ID "x", also held
     * at index 5, removes index 5. Entries without an ID are never removed, and the empty view is
     * shown once the list empties.
     */
    override fun removeMessageAt(position: Int) {
        if (position < 0 || position >= messageAdapter.data.size) return
        val targetMsg = messageAdapter.getItem(position) ?: return
        val targetMsgId = targetMsg.msgId
        if (targetMsgId.isNullOrEmpty()) return

        // 查找列表中目标消息的位置
        var finalIndex = -1
        messageAdapter.data.forEachIndexed { index, m ->
            if (targetMsgId == m.msgId) {
                finalIndex = index
            }
        }

        if (finalIndex >= 0) {
            // 从列表中删除
            messageAdapter.remove(finalIndex)

            // 删除后检查是否为空，如果为空则展示 emptyView
            if (messageAdapter.data.isNullOrEmpty()) {
                messageAdapter.emptyView?.visibility = View.VISIBLE
            }
        }
    }

    override fun setPageTitle(pageTitle: String) {
        (activity as? AccountMsgActivity)?.let {
            it.setTopBarTitle(pageTitle)
        }
    }

    override fun getDeleteHint(): String = innerApp ?: ""
    override fun getCancelText(): String {
        return "sp_push_cache_account_" + accountType
    }

    override fun getConfirmText() = accountType

    override fun getLoadMoreText() = msgCategory

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        refreshLayout = rootView?.findViewById(R.id.mRefreshLayout)
        recyclerView = rootView?.findViewById(R.id.mRv)
        errorLayout = rootView?.findViewById(R.id.errorLayout)
        loadingMessageView = rootView?.findViewById(R.id.loadingMessageView)
        loadingImageView = loadingMessageView?.findViewById(R.id.loading_img)

        // Its reload link flags history loading in the shared observer holder before asking the
        // presenter for messages.
        emptyView = EmptyView(context)
        emptyView?.tvReloadView?.setOnClickListener {
            MessageHistoryLoadingObserversHolder.updateLoadingObservable(true)
            presenter.loadMoreMessages()
        }
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
    }

    /**
     * Leaving the page asks the presenter to reload and flushes the adapter's pending exposure
     * events.
     */
    override fun onFragmentHide() {
        super.onFragmentHide()
        presenter.reloadPage()
        messageAdapter.uploadPendingExpose()
    }

    /**
     * Must run after initView, since it uses the refresh layout, recycler view and empty view
     * found there.
     */
    private fun initRecyclerView() {
        refreshLayout?.let {
            it.setHeaderTriggerRate(0.5f)
            it.setFooterTriggerRate(0.5f)
            it.setRefreshHeader(ClassicsHeader(it.context))
            it.setRefreshFooter(ClassicsFooter(it.context))
            it.setEnableRefresh(true)
            it.setEnableOverScrollDrag(true)
            it.setOnLoadMoreListener { presenter.refreshMessages() }
            it.setOnRefreshListener {
                //消息到底
                removeFooter()
                presenter.loadMoreMessages()
            }
        }

        recyclerView?.layoutManager = LinearLayoutManager(requireContext())
        val itemAnimator = recyclerView?.itemAnimator as SimpleItemAnimator?
        itemAnimator?.supportsChangeAnimations = false
        messageAdapter.setEmptyView(emptyView)
        // Only taps on the item body and on the delete button reach the presenter, which gets the
        // adapter's live list and the tapped position.
        messageAdapter.setOnItemChildClickListener { _, view, position ->
            when (view?.id) {
                R.id.llMessageItem -> presenter.onMessageRead(messageAdapter.data, position)
                R.id.tvMessageDelete -> presenter.onMessageDelete(messageAdapter.data, position)
                else -> {}
            }
        }
        recyclerView?.adapter = messageAdapter
    }

    /**
     * 结束加载更多并展示到底提示
     */
    override fun showEmptyState() {
        // Closes the load-more footer before appending the end-of-list view.
        refreshLayout?.finishLoadMore()
        addFooter()
    }

    /**
     * 消息到底
     *
     */
    private fun addFooter() {
        // Returns early when detached, because creating the footer view needs a context.
        val context = this.context ?: return
        if (!this.isAdded) {
            return
        }
        // The footer is added only when none is attached, so repeated calls do not stack it, and
        // one view instance is reused.
        if (messageAdapter.footerLayoutCount == 0) {
            if (footerView == null) {
                footerView = MessageFooterView(context)
            }
            messageAdapter.addFooterView(footerView)
        }
    }

    private fun removeFooter() {
        // Drops the end-of-list footer so that a later showEmptyState can add it again.
        if (messageAdapter.footerLayoutCount > 0) {
            messageAdapter.removeAllFooterView()
        }
    }

    override fun getContentViewId() = R.layout.fragment_user_push_msg

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments fall back to empty strings, except innerApp, which stays null.
        accountType = arguments?.getString("accountType") ?: ""
        msgCategory = arguments?.getString("msgCategory") ?: ""
        innerApp = arguments?.getString("innerApp")
        accountName = arguments?.getString("accountName") ?: ""
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setPresenter(presenter)
        initRecyclerView()
    }
}
