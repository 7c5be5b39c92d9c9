/*
 * Hosts a conversation list driven by MessageListViewModel in an MVI loop: clicks and lifecycle
 * events go to the view model as MessageListUIAction objects, and its state and single events come
 * back through observers. Conversation-list state goes to MessageListAdapter, guideType state
 * shows or removes a notification-guide header, and single events open chat screens,
 * message-center routes, a web page or system notification settings. The business source comes
 * from the fragment arguments in onCreate and is passed to the view model and the adapter when the
 * view is built. Showing and hiding the page start and stop message-push receiving and send page
 * enter and exit actions.
 */
package com.cytavel.hitch.business.newtab

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.assistant.VehicleImAssistantActivity
import com.cytavel.hitch.business.im.chat.HitchChatActivity
import com.cytavel.hitch.business.messagepush.getMessageListPageUri
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.cytavel.hitch.business.newtab.adapter.MessageListAdapter
import com.cytavel.hitch.business.newtab.ui.action.MessageListUIAction
import com.cytavel.hitch.business.newtab.ui.event.MessageListUISingleEvent
import com.cytavel.hitch.business.newtab.ui.state.ConversationUIModel
import com.cytavel.hitch.business.newtab.ui.state.MessageListUIState
import com.cytavel.hitch.business.newtab.uitls.TabUtils
import com.cytavel.hitch.business.newtab.viewmodel.MessageListViewModel
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.imageloader.ImageLoaderManager
import com.cytavel.imbundle.db.table.ImConversation
import com.cytavel.messagekit.view.HLMessagePusher
import com.cytavel.mvi.ktx.observeSelectedState
import com.cytavel.mvi.ktx.observeSingleEvent
import com.cytavel.mvi.ktx.observeState
import com.cytavel.mvi.ktx.viewModel
import com.cytavel.router.HelloRouter
import com.cytavel.viewkit.atom.container.protocol.bottom.HLPHBottomHomeContainerProtocol

class HomePageNewMessageFragment : BaseFragment() {
    
    /**
     * View references found in initView and cleared in onDestroy; each use goes through a null
     * check because they can be null outside the view's lifetime.
     */
    private var recyclerView: RecyclerView? = null
    private var clearView: View? = null
    private var guideView: View? = null

    // MVI ViewModel
    private val mViewModel: MessageListViewModel by lazy(LazyThreadSafetyMode.NONE) {
        // Created on first access; LazyThreadSafetyMode.NONE does no locking, so the first access
        // must happen on the main thread.
        viewModel<MessageListViewModel>()
    }
    // 业务场景参数
    private var source: String = "platform" // 默认平台
    /**
     * Only stored and cleared in this class; nothing here reads it.
     */
    private var messageManager: HomePageNewMessageManager? = null
    // 底部容器
    private var bottomHomeProtocol: HLPHBottomHomeContainerProtocol? = null

    // RecyclerView Adapter
    lateinit var adapter: MessageListAdapter

    companion object {
        /**
         * Stores the source under "key_source"; onCreate reads it back and falls back to
         * "platform" when the key is missing.
         */
        fun newInstance(source: String): HomePageNewMessageFragment {
            val fragment = HomePageNewMessageFragment()
            val args = Bundle()
            args.putString("key_source", source)
            fragment.arguments = args
            return fragment
        }
    }


    /**
     * Sets the manager reference; onDestroy clears it.
     */
    fun setMessageManager(manager: HomePageNewMessageManager) {
        this.messageManager = manager
    }

    override fun getContentViewId(): Int {
        return R.layout.hitch_fragment_home_page_new_message
    }

    /**
     * Order matters: the adapter must exist before initObservers and initListeners use it, and the
     * observers must be registered before loadData runs.
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {
        if (view == null) return
        // Uses the source that onCreate read from the arguments.
        mViewModel.updateSource(source)
        // 加载顶部背景图
        loadTopBackground(view)

        // 初始化视图
        recyclerView = view.findViewById(R.id.recyclerView)
        clearView = view.findViewById(R.id.llMessageClear)

        // 初始化RecyclerView
        adapter = MessageListAdapter(childFragmentManager, source, null)
        // Item animations are turned off, so list updates apply at once with no animation.
        recyclerView?.apply {
            layoutManager = LinearLayoutManager(this@HomePageNewMessageFragment.context)
            // 关闭RecyclerView动画
            itemAnimator = null
            // Inside apply, a bare adapter would mean the RecyclerView's own property, so the
            // fragment's field has to be named through the fragment's this.
            adapter = this@HomePageNewMessageFragment.adapter
        }

        // 设置观察者和监听器
        initObservers()

        initListeners()

        // 加载数据
        mViewModel.loadData()
    }

    /**
     * The image is resized before the image request starts. If the layout has no ivTopBackground
     * view, nothing happens.
     */
    private fun loadTopBackground(rootView: View) {
        val ivTopBackground = rootView.findViewById<ImageView>(R.id.ivTopBackground)
        ivTopBackground?.let { imageView ->
            // 动态设置背景图高度
            val statusBarHeight = this.statusBarHeight
            // Example: with a status bar of 72 px and a density of 3.0, the height is 72 + 600 =
            // 672 px.
            val backgroundHeight = statusBarHeight + (200 * resources.displayMetrics.density).toInt() // 200dp + 状态栏高度

            imageView.layoutParams?.height = backgroundHeight
            imageView.requestLayout()

            // 从资源服务器加载背景图
            ImageLoaderManager.loadImage("https://resource.cdn.example/im_list_top_bg.png", imageView)
        }
    }

    /**
     * Looks up the platform's status_bar_height dimension by name. If the lookup returns 0, the
     * height is 0 and the background is only 200dp tall.
     */
    private val statusBarHeight: Int
        get() {
            val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
            return if (resourceId > 0) {
                resources.getDimensionPixelSize(resourceId)
            } else {
                0
            }
        }

    private fun initListeners() {
        // 清除按钮点击
        clearView?.setOnClickListener {
            mViewModel.submitAction(MessageListUIAction.OnClearAllUnreadClickAction)
        }

        // One listener handles every clickable child view. The view id picks the action, and
        // positions with no ConversationUIModel (such as a missing index) are ignored.
        adapter.setOnItemChildClickListener { quickAdapter, view, position ->
            val item = quickAdapter.data.getOrNull(position)
            val model = item as? ConversationUIModel ?: return@setOnItemChildClickListener
            when (view.id) {
                R.id.tvDelete -> {
                    // 删除会话
                    mViewModel.submitAction(MessageListUIAction.OnConversationDeleteClickAction(model))
                }
                R.id.llConversationItem -> {
                    // 会话项点击
                    mViewModel.submitAction(MessageListUIAction.OnConversationItemClickAction(model))
                }
                // The fold flag is the state to switch to: a tap on the folded row sends false,
                // which expands it, and a tap on the expanded row sends true.
                R.id.llFoldedState -> {
                    // 收缩状态点击，切换到展开
                    mViewModel.submitAction(MessageListUIAction.OnFoldItemClickAction(false))
                }
                R.id.llExpandedState -> {
                    // 展开状态点击，切换到收缩
                    mViewModel.submitAction(MessageListUIAction.OnFoldItemClickAction(true))
                }
            }
        }
        recyclerView?.let {
            // The empty view is attached to the RecyclerView. Its visibility is then changed by
            // the conversation-list observer.
            adapter.setEmptyView(R.layout.hitch_view_no_conversation_empty_view, it)
        }
    }

    private fun initObservers() {
        // Runs for every state change, not only list changes, and reports the current list for
        // exposure each time.
        observeState(mViewModel) { state ->
            mViewModel.submitAction(MessageListUIAction.OnModuleExposeAction(state.conversationList))
        }
        // The empty view is shown only when the list has no items; its visibility is set before
        // the adapter gets the data.
        observeSelectedState(mViewModel, MessageListUIState::conversationList) { list ->
            val isEmpty = list.isEmpty()
            adapter.emptyView?.visibility = if (isEmpty) View.VISIBLE else View.GONE
            val recyclerView = this.recyclerView ?: return@observeSelectedState
            // RecyclerView does not allow adapter data changes while it is computing layout or
            // animating, so in those cases the update is deferred and run later.
            if (recyclerView.isComputingLayout || recyclerView.isAnimating) {
                // A config flag chooses whether the deferred update waits for the next animation
                // frame or for the message queue; both paths set the same data and report the same
                // exposure.
                if (isPostControlEnabled()) {
                    recyclerView.postOnAnimation {
                        adapter.setNewData(list.toMutableList())
                        mViewModel.submitAction(MessageListUIAction.OnModuleExposeAction(list))
                    }
                } else {
                    recyclerView.post {
                        adapter.setNewData(list.toMutableList())
                        mViewModel.submitAction(MessageListUIAction.OnModuleExposeAction(list))
                    }
                }
            } else {
                // The list is copied into a new mutable list, so the adapter never shares the view
                // model's list.
                adapter.setNewData(list.toMutableList())
                mViewModel.submitAction(MessageListUIAction.OnModuleExposeAction(list))
            }
        }

        // An empty guideType removes the guide header; any other value shows it.
        observeSelectedState(mViewModel, MessageListUIState::guideType) { guideType ->
            showNotificationGuide(guideType)
        }
        observeSingleEvent(mViewModel) { event ->
            handleSingleEvent(event)
        }
    }

    /**
     * Reads a boolean from a remote module config. Any exception, such as missing config, counts
     * as disabled.
     */
    private fun isPostControlEnabled(): Boolean {
        return try {
            ConfigCenterManager
                .getInstance()
                .getModuleConfig("ph_client_middle_terminal")
                .getValue("conrol_post", false) == true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Each navigation event is handled once; a missing context makes the URL case do nothing.
     */
    private fun handleSingleEvent(event: MessageListUISingleEvent) {
        when (event) {
            is MessageListUISingleEvent.NavigateToChat -> {
                navigateToChat(event.conversation, event.fromSource)
            }
            is MessageListUISingleEvent.NavigateToServiceNotice -> {
                navigateToServiceNotice(event.businessType)
            }
            is MessageListUISingleEvent.NavigateToPromotion -> {
                navigateToPromotion(event.businessType)
            }
            is MessageListUISingleEvent.NavigateToOrderRecommend -> {
                navigateToOrderRecommend()
            }
            is MessageListUISingleEvent.NavigateToNotificationSetting -> {
                navigateToNotificationSetting()
            }
            is MessageListUISingleEvent.NavigateToUrl -> {
                context?.let { ctx ->
                    HitchWebStarter.start(ctx, event.url)
                }
            }
        }
    }

    /**
     * Nothing happens when the fragment has no context. Only bizType 1 and 4 open a screen; any
     * other type shows a toast.
     */
    private fun navigateToChat(conversation: ImConversation, businessType: String) {
        context?.let { ctx ->
            // 检查业务类型
            when (conversation.bizType) {
                1, 4 -> {
                    // Conversations with either of two specific user guids, or with message type
                    // 14, 15 or 16, open the assistant screen instead of the normal chat.
                    if (conversation.userGuid.equals("1000001") ||
                        conversation.userGuid.equals("1000005") ||
                        conversation.messageType == 14 ||
                        conversation.messageType == 15 ||
                        conversation.messageType == 16) {

                        val userGuid = conversation.userGuid
                        // The assistant screen needs a user guid, so a null or empty one stops the
                        // navigation with no message to the user.
                        if (userGuid.isNullOrEmpty()) {
                            return
                        }

                        // The last argument is 2 when businessType is "ph" and 1 for any other
                        // value, for example "platform".
                        VehicleImAssistantActivity.start(
                            ctx,
                            conversation.nickname ?: "",
                            userGuid,
                            "2",
                            if (businessType == "ph") 2 else 1
                        )
                    } else {
                        // 普通会话
                        HitchChatActivity.start(ctx, HitchImDataEntity().apply {
                            // 对方信息
                            targetUserId = conversation.userGuid ?: ""
                            targetUserAvatarUrl = conversation.avatar ?: ""
                            targetUserAvatarIndex = conversation.avatarIndex
                            targetUserName = conversation.nickname ?: ""
                            // A nickname starting with that prefix sets userRole to 2; any other
                            // nickname leaves the entity's default role.
                            if (targetUserName.startsWith("尾号")) {
                                userRole = 2
                            }
                            // Chats opened from this list always allow sending and always use
                            // source type 3.
                            allowSendMsg = 1
                            sourceType = 3
                            // 订单信息
                            imBizType = conversation.bizType
                            // Example: a bizType 4 conversation gets journeyType 4, while bizType
                            // 1 keeps the entity's default journey type.
                            if (conversation.bizType == 4) {
                                journeyType = 4
                            }
                            orderId = conversation.passengerOrderGuid ?: ""
                            driverOrderId = conversation.driverOrderGuid ?: ""
                        })
                    }
                }
                else -> {
                    ToastUtils.showShort(R.string.hitch_im_do_not_support_current_biz)
                }
            }
        }
    }

    /**
     * The route depends on businessType, and only "ph" adds a business source. When TabUtils
     * reports the hitch app, a single route replaces the choice for every type.
     */
    private fun navigateToServiceNotice(businessType: String) {
        val content = context ?: return
        var messageRoute = when(businessType){
            "ph" -> "mainapp://mainapp.example/message_center?listType=notice&businessSource=hitch"
            "platform" -> "mainapp://mainapp.example/message_center?listType=notice"
            else -> {
                "mainapp://mainapp.example/message_center?listType=notice"
            }
        }
        if (TabUtils.isHitchApp() == true) {
            messageRoute = "rideapp://rideapp.example/message_center?listType=notice&innerApp=rideApp"
        }
        HelloRouter.navigate(content, messageRoute)
    }

    /**
     * Same rule as the service notice route, but for the activity list: "ph" adds its own business
     * source, and the hitch app replaces the route entirely.
     */
    private fun navigateToPromotion(businessType: String) {
        val content = context ?: return
        val route = when(businessType){
            "ph" -> "mainapp://mainapp.example/message_center?listType=activity&businessSource=hitchActivity"
            "platform" -> "mainapp://mainapp.example/message_center?listType=activity"
            else -> "mainapp://mainapp.example/message_center?listType=activity"
        }
        var messageRoute = route
        if (TabUtils.isHitchApp() == true) {
            messageRoute = "rideapp://rideapp.example/message_center?listType=activity&innerApp=rideApp"
        }
        HelloRouter.navigate(content, messageRoute)
    }

    /**
     * Takes its route from the fragment's source rather than from an event value; every source
     * value gives the same route, and only the hitch-app check changes it.
     */
    private fun navigateToOrderRecommend() {
        val content = context ?: return
        var route = when(source){
            "ph" -> "mainapp://mainapp.example/message_center?listType=notice&businessSource=hitchOrder"
            "platform" -> "mainapp://mainapp.example/message_center?listType=notice&businessSource=hitchOrder"
            else -> "mainapp://mainapp.example/message_center?listType=notice&businessSource=hitchOrder"
        }
        if (TabUtils.isHitchApp() == true) {
            route = "rideapp://rideapp.example/message_center?listType=notice&businessSource=hitchOrder&innerApp=rideApp"
        }
        HelloRouter.navigate(content, route)
    }

    fun setBottomHomeProtocol(protocol: HLPHBottomHomeContainerProtocol) {
        this.bottomHomeProtocol = protocol
    }

    /**
     * Inflates the guide once and keeps it until the view is destroyed. It starts hidden, and
     * showGuideView makes it visible.
     */
    private fun ensureGuideView() {
        if (guideView != null) return
        val ctx = context ?: return
        guideView = View.inflate(ctx, R.layout.hitch_view_notification_guide, null)?.apply {
            val params = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The guide has 16dp side margins and a 10dp top margin, with no bottom margin.
            val margin = resources.getDimensionPixelSize(R.dimen.dimen_16)
            val top = resources.getDimensionPixelSize(R.dimen.dimen_10)
            params.setMargins(margin, top, margin, 0)
            layoutParams = params
        }
        guideView?.visibility = View.GONE
    }

    /**
     * "WX" picks the WeChat tip. Any other non-empty value picks the system notification tip, and
     * the hard-coded text is used only when there is no context.
     */
    private fun showNotificationGuide(guideType: String) {
        if (guideType.isEmpty()) {
            removeHeaderGuide()
        } else {
            val content = when {
                guideType == "WX" -> context?.getString(R.string.hitch_im_wx_notify_tips) ?: "避免错过重要通知，开启微信提醒"
                else -> context?.getString(R.string.hitch_im_system_notify_tips) ?: "避免错过重要通知，开启系统通知"
            }
            showGuideView(
                text = content,
                onOpen = { mViewModel.submitAction(MessageListUIAction.OnNotificationOpenClickAction) },
                onClose = { mViewModel.submitAction(MessageListUIAction.OnNotificationCloseClickAction) }
            )
        }
    }

    private fun removeHeaderGuide() {
        val guide = guideView ?: return
        // Removes the guide only when there are header views; if the guide was never created,
        // nothing happens.
        if (adapter.headerLayoutCount > 0) {
            adapter.removeHeaderView(guide)
        }
    }

    /**
     * The text and both click handlers are set again on every call. The header is added only when
     * the guide is not already a child of the adapter's header layout, so repeated state emissions
     * do not add it twice.
     */
    private fun showGuideView(text: String, onOpen: () -> Unit, onClose: () -> Unit) {
        ensureGuideView()
        val guide = guideView ?: return
        guide.findViewById<TextView>(R.id.tvNotificationTip)?.text = text
        guide.findViewById<View>(R.id.tvOpenNotification)?.setOnClickListener { onOpen() }
        guide.findViewById<View>(R.id.ivCloseGuide)?.setOnClickListener { onClose() }
        val headerLayout = adapter.headerLayout
        if (headerLayout == null || headerLayout.indexOfChild(guide) == -1) {
            adapter.addHeaderView(guide)
        }
        guide.visibility = View.VISIBLE
    }

    /**
     * Opens the system notification settings page for this app's package; with no context, nothing
     * happens.
     */
    private fun navigateToNotificationSetting() {
        context?.let {
            val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, it.packageName)
            startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 获取业务场景参数
        arguments?.let {
            // Missing arguments keep the default "platform"; a missing key also gives "platform".
            source = it.getString("key_source", "platform")
        }
    }

    /**
     * The clear-unread exposure is reported only when the clear button is visible at the moment
     * the page is shown.
     */
    override fun onFragmentShow() {
        super.onFragmentShow()
        activity?.let {
            mViewModel.onPageShow(it)
            it.initImmersionBar()
        }
        // Starts receiving pushes for the message-list page; onFragmentHide stops it, so the two
        // calls come in pairs.
        HLMessagePusher.getInstance().receiveMessage(this, getMessageListPageUri())
        mViewModel.submitAction(MessageListUIAction.OnPageEnterAction)
        if (clearView?.visibility == View.VISIBLE) {
            mViewModel.submitAction(MessageListUIAction.OnClearUnreadExposeAction)
        }
    }

    /**
     * Sends the view model's hide call and the exit action before unregistering the push receiver
     * for the host activity.
     */
    override fun onFragmentHide() {
        super.onFragmentHide()
        mViewModel.onPageHide()
        mViewModel.submitAction(MessageListUIAction.OnPageExitAction)
        HLMessagePusher.getInstance().unregisterReceiver(activity)
    }

    /**
     * Releasing the adapter here ties it to the view's lifetime. guideView is cleared so that a
     * new view inflates a new guide instead of reusing one attached to the old header.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // 清理Adapter资源
        adapter.release()
        guideView = null
    }

    /**
     * Tears down the activity's ImmersionBar and drops the remaining view and manager references.
     */
    override fun onDestroy() {
        super.onDestroy()
        activity?.let {
            ImmersionBar.with(it).destroy()
        }
        recyclerView?.adapter = null
        recyclerView = null
        clearView = null
        guideView = null
        messageManager = null
    }

    /**
     * Sets up a transparent status bar with dark text that does not fit system windows, so content
     * draws behind the status bar; loadTopBackground adds the status bar height to the background
     * for this.
     */
    private fun Activity.initImmersionBar() {
        val immersionBar = ImmersionBar.with(this)
        immersionBar.fitsSystemWindows(false).transparentStatusBar().statusBarDarkFont(true).keyboardEnable(false).init()
    }

}
