/*
 * Shows a paged list of activity messages with pull-to-refresh, load-more, a spinning loading
 * view, an empty view with a reload button, and a follow hint banner. onCreate reads the page
 * options, initView finds the views, and onActivityCreated registers the presenter and calls
 * setupViews to wire them. User gestures go to the presenter, which calls back through
 * refreshView, removeItem, setLoadingVisible and finishLoadMore to update the adapter and the
 * refresh layout. The adapter's data list is the shared state that both sides index by position.
 */
package com.cytavel.userbundle.business.unreadmessage.userpushmsg

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import com.cytavel.hellobikeatlas.R
import com.cytavel.library.lego.utils.log
import com.cytavel.userbundle.business.unreadmessage.adapter.UserPushMsgAdapter
import com.cytavel.userbundle.business.unreadmessage.message.MessageTracker
import com.cytavel.userbundle.business.unreadmessage.message.observer.MessageHistoryLoadingObserversHolder
import com.cytavel.userbundle.business.unreadmessage.ubt.ComplianceUbtHelper
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity.ActivityMsgInfo
import com.cytavel.userbundle.business.unreadmessage.utils.MessageApiUtils
import com.cytavel.userbundle.business.unreadmessage.view.EmptyView
import com.cytavel.userbundle.config.cacheKeyOf
import com.cytavel.userbundle.config.defaultCacheKey
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader

internal class UserPushMsgFragment : BaseFragment(),
    UserPushMsgPresenter.View {

    private var businessSource: String? = null//业务来源
    private var innerApp: String? = null //应用类型
    private var listType: String? = null // 消息列表数据源类型
    private var weChatHintLayout: LinearLayout? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var errorLayout: ViewGroup? = null
    private var loadingMessageView: ViewGroup? = null
    private var loadingImage: View? = null
    private var recyclerView: RecyclerView? = null
    private var emptyView: EmptyView? = null
    /**
     * Replaced in onCreate by a key derived from businessSource when that value is non-blank;
     * otherwise the default key stays.
     */
    private var cacheKey: String = defaultCacheKey()

    /**
     * Built on first use with requireContext(), so it must not be touched before the fragment is
     * attached; handleBundle checks context for this reason.
     */
    private val presenter: UserPushMsgPresenter by lazy { UserPushMsgPresenterImpl(requireContext(), this) }
    /**
     * The empty view is captured on first access, so emptyView must already be set by initView
     * before the adapter is first used.
     */
    private val adapter by lazy {  UserPushMsgAdapter(requireContext(), null).apply { setEmptyView(this@UserPushMsgFragment.emptyView) } }

    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
        onItemClick(adapter, view, position)
    }


    private fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        presenter.openMessage(this.adapter.data, position)
    }

    private fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        // Both actions pass the adapter's live list plus the position, and the presenter resolves
        // the item; clicks on other child views are ignored.
        when (view?.id) {
            R.id.llMessageItem -> {
                presenter.openMessage(this.adapter.data, position)
            }
            R.id.tvMessageDelete -> {
                presenter.deleteMessage(this.adapter.data, position)
            }
        }
    }

    private fun onReloadClick(v: View) {
        // Registered history observers are told that loading has started before the refresh is
        // requested.
        MessageHistoryLoadingObserversHolder.notifyLoading(true)
        presenter.refresh()
    }

    private fun onLoadMoreRequest(it: RefreshLayout) {
        presenter.loadMore()
    }

    private fun onRefreshRequest(it: RefreshLayout) {
        presenter.refresh()
    }

    override fun refreshView(
        list: List<ActivityMsgInfo>,
        isLoadMore: Boolean,
        adMap: Map<Int, ActivityMsgInfo>?
    ) {
        // Load-more pages are appended as they arrive; only a first page gets ad filtering and ad
        // placement.
        if (isLoadMore) {
            log("msgtracker", "add活动Msg")
            // The current size is the start offset for tracking, so this must run before addData;
            // with 20 items shown, the next 10 are tracked from index 20.
            MessageTracker.trackMessages(adapter.data.size, list)
            adapter.addData(list)
            refreshLayout?.finishLoadMore()
        } else {
            // An empty first page leaves the adapter's current data unchanged, and only the
            // refresh indicator is finished.
            if (list.isNotEmpty()) {
                log("msgtracker", "init活动Msg")
                list.toMutableList().let {
                    // Items that carry an ad unit id are dropped, so ads appear only where adMap
                    // places them.
                    it.removeAll { !TextUtils.isEmpty(it.adUnitId) }
                    adMap?.forEach {entry ->
                        if (it.size > entry.key) {
                            it.add(entry.key, entry.value)
                        }
                    }
                    MessageTracker.trackMessages(0, it)
                    adapter.setNewData(it)
                    adapter.notifyDataSetChanged()
                }

            }
            refreshLayout?.finishRefresh()
        }

    }

    /**
     * Ignored while detached, because creating the presenter needs a context.
     */
    fun handleBundle(bundle: Bundle) {
        if (context != null) {
            presenter.loadWithBundle(bundle)
        }
    }

    override fun getBusinessSource() = businessSource
    override fun getInnerApp() = innerApp
    override fun getCacheKey() = cacheKey

    private fun hasListType() = !listType.isNullOrBlank()

    fun setupViews() {
        // Refresh and load-more gestures both go straight to the presenter.
        refreshLayout?.apply {
            setHeaderTriggerRate(0.5f)
            setFooterTriggerRate(0.5f)
            setRefreshHeader(ClassicsHeader(context))
            setRefreshFooter(ClassicsFooter(context))
            setEnableRefresh(true)
            setEnableOverScrollDrag(true)
            setOnLoadMoreListener(::onLoadMoreRequest)
            setOnRefreshListener(::onRefreshRequest)
        }

        recyclerView?.run {
            layoutManager = LinearLayoutManager(requireContext())
            (itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false
        }

        // Only child clicks are registered here; onItemChildClick routes them by view id.
        adapter.setOnItemChildClickListener(::onItemChildClick)
        recyclerView?.adapter = this@UserPushMsgFragment.adapter
    }

    override fun setLoadingVisible(visible: Boolean){
        loadingMessageView?.apply {
            if (visible) {
                this.visibility = View.VISIBLE
                // The loading image turns once around its centre every 2000 ms, at a steady speed
                // and without end; hiding the view clears the animation.
                val animation = RotateAnimation(
                    0f, 360f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
                )
                animation.duration = 2000
                animation.repeatCount = Animation.INFINITE
                animation.interpolator = LinearInterpolator()
                loadingImage?.animation = animation
            } else {
                this.visibility = View.GONE
                loadingImage?.clearAnimation()
            }
        }
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?){
        weChatHintLayout = rootView?.findViewById(R.id.push_message_we_chat_hint_ll)
        refreshLayout = rootView?.findViewById(R.id.mRefreshLayout)
        recyclerView = rootView?.findViewById(R.id.mRv)
        errorLayout = rootView?.findViewById(R.id.errorLayout)
        loadingMessageView = rootView?.findViewById(R.id.loadingMessageView)
        loadingImage = loadingMessageView?.findViewById(R.id.loading_img)
        // The empty view is built in code, and its reload button triggers onReloadClick.
        emptyView = context?.let { EmptyView(it) }
        emptyView?.tvReloadView?.setOnClickListener { onReloadClick(it) }

        // Banner images and click handlers are wired only while a context exists.
        context?.let {
            val iv_left = rootView?.findViewById<ImageView?>(R.id.push_message_we_chat_left_icon)
            iv_left?.let { view ->
                Glide.with(this).load("https://resource.example/message_we_chat_left_icon.png").into(view)
            }

            val iv_right = rootView?.findViewById<ImageView?>(R.id.push_message_we_chat_right_icon)
            iv_right?.let { view ->
                Glide.with(this).load("https://resource.example/message_we_chat_right_icon.png").into(view)
            }

            // The left icon hides the banner on screen, logs the close and reports it through
            // MessageApiUtils.
            iv_left?.setOnClickListener(object : NoDoubleClickListener() {
                override fun onNoDoubleClick(v: View?) {
                    weChatHintLayout?.visibility = View.GONE
                    ComplianceUbtHelper.messageFollowCloseClickEvent()
                    MessageApiUtils.closeFollowHint(context)
                }
            })

            // Tapping the banner opens the follow page and logs the click; NoDoubleClickListener
            // filters repeated taps.
            rootView?.findViewById<LinearLayout?>(R.id.push_message_we_chat_hint_ll)
                ?.setOnClickListener(object : NoDoubleClickListener() {
                    override fun onNoDoubleClick(v: View?) {
                        if (context != null) {
                            MessageApiUtils.openPage(MessageApiUtils.getFollowPageUrl())
                        }
                        ComplianceUbtHelper.messageFollowClickEvent()
                    }
                })
        }

    }

    override fun finishLoadMore() {
        refreshLayout?.finishLoadMore()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The presenter is registered with the base fragment before the views are wired.
        setPresenter(presenter)
        setupViews()
    }

    override fun getContentViewId(): Int = R.layout.fragment_user_push_msg


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments take priority; saved state only fills values that are null or blank.
        var businessSource = arguments?.getString("businessSource", null)
        var innerApp = arguments?.getString("innerApp", null)
        var listType = arguments?.getString("listType", null)
        savedInstanceState?.apply {
            if (businessSource.isNullOrBlank()) {
                businessSource = this.getString("businessSource", null)
            }

            if (innerApp.isNullOrBlank()) {
                innerApp = this.getString("innerApp", null)
            }

            if (listType.isNullOrBlank()) {
                listType = this.getString("listType", null)
            }
        }
        if (!businessSource.isNullOrBlank()) {
            cacheKey = cacheKeyOf(requireNotNull(businessSource))
        }
        this.businessSource = businessSource
        this.innerApp = innerApp
        this.listType = listType
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        // Both the presenter and the adapter are told that the page is hidden.
        presenter.onHide()
        adapter.onPageHide()
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        // The follow check runs only when no listType was given; success shows the banner and logs
        // both exposures, and failure hides it.
        if (!hasListType()) {
            MessageApiUtils.checkFollowState(context, object : MessageApiUtils.ApiListener {
                override fun onFailed() {
                    // Callbacks can arrive after the activity has finished, so they return early
                    // in that case and check context before touching views.
                    if (isActivityFinish()) {
                        return
                    }
                    if (context != null) {
                        weChatHintLayout?.visibility = View.GONE
                    }
                }

                override fun onSuccess() {
                    if (isActivityFinish()) {
                        return
                    }
                    if (context != null) {
                        weChatHintLayout?.visibility = View.VISIBLE
                        ComplianceUbtHelper.messageFollowExpose()
                        ComplianceUbtHelper.messageFollowCloseExpose()
                    }
                }
            })
        }

    }

    override fun removeItem(position: Int) {
        // The position is used only to read the msgId; the item removed is the last one with that
        // id, and items without an id are left alone.
        val msgId = adapter.getItem(position)?.msgId
        if (TextUtils.isEmpty(msgId)) {
            return
        }
        val removeIndex = adapter.data.indexOfLast { msgId == it.msgId }
        if (removeIndex >= 0) {
            adapter.remove(removeIndex)
            if (adapter.data.isEmpty()) {
                // The empty view is shown explicitly once the last item is gone.
                adapter.emptyView?.visibility = View.VISIBLE //刷新空视图
            }
        }
    }

}
