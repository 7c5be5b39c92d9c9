package com.cytavel.hitch.business.im.chat

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.MainThread
import androidx.lifecycle.lifecycleScope
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.vehicle.ext.toIntOrDefault
import com.cytavel.hitch.R
import com.cytavel.hitch.business.im.chat.anim.ImChatAnimIntegration
import com.cytavel.hitch.business.im.chat.dialog.ShieldImDialog
import com.cytavel.hitch.business.im.chat.global.model.api.VehicleCheckModifyJourneyRequest
import com.cytavel.hitch.business.im.chat.global.model.entity.VehicleClickModifyJourneyButtonEntity
import com.cytavel.hitch.business.im.chat.model.entity.HitchChatItemEntity
import com.cytavel.hitch.business.im.chat.presenter.HitchChatPresenter
import com.cytavel.hitch.business.im.chat.sse.HitchImAIDataType
import com.cytavel.hitch.business.im.chat.vm.HitchChatOvertimeWaitingUIAction
import com.cytavel.hitch.business.im.chat.widget.AiNegotiationPopupView
import com.cytavel.hitch.business.im.helper.AIAgentStyleHelper
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.widget.HitchProgressLoadingView
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.recommend.extension.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.ui.util.HMUIKeyboardHelper
import com.cytavel.vehicle.ui.iconfont.IconFontTextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HitchChatActivity : BaseActivity(), HitchChatPresenter.View,
    ShieldImDialog.ShieldImDialogCallBack, AIStateListener
{

    companion object {
        /**
         * The map is built on first access and then reused for the life of the process.
         */
        val ORDER_STATUS_TEXT_BG_COLOR_MAP by lazy {
            buildOrderStatusTextBgColorMap()
        }
    }

    private lateinit var modifyJourneyCallback: (VehicleClickModifyJourneyButtonEntity, String) -> Unit
    private var autoTriggerJob: Job? = null
    fun onModifyPeopleNumClick(modifySourceType: String) {
        // 修改同行人数按钮点击 - 已选择AI助手且为AI样式时，重置AI状态
        if (aiAgentSelected && AIAgentStyleHelper.instance.isAIAgentStyle()) {
            resetAiNegotiation()
        }
        if (presenter.isModifyingJourney()) {
            // The modify type string is parsed to an int, and 0 is used if parsing fails. The
            // request is only sent while a journey modification is in progress.
            requestModifyJourney(ChatConst.ModifyType.MODIFY_PEOPLE_NUM.value.toIntOrDefault(0),modifySourceType,messageCallback,modifyJourneyCallback)
        }
    }

    override fun showOvertimeWaitingCreateDialog(passengerOrderDetail: PassengerOrderDetail, entrySource: Int) {
        overtimeVm.submitAction(
            HitchChatOvertimeWaitingUIAction.CheckAndShowOvertimeWaitingCreateDialog(passengerOrderDetail, entrySource)
        )
    }

    override fun onAllowSendMsg(enable: Boolean, errMsg: String, isConnecting: Boolean, showQuickReply: Boolean) {
        Logger.info("IMAsyncRender", "📥 onAllowSendMsg: enable=$enable, isConnecting=$isConnecting, showQuickReply=$showQuickReply, isAIAgentStyle=${AIAgentStyleHelper.instance.isAIAgentStyle()}, isFirstLoad=${animIntegration.isFirstLoad()}")
        with(llInputMsg) {
            show(enable)

            // ⚡ AI模式首次加载：llInputMsg 保持隐藏，等待与 llAiAssistant 一起触发合并展开动画
            if (enable && AIAgentStyleHelper.instance.isAIAgentStyle() && animIntegration.isFirstLoad()) {
                // This runs after show(enable), so in AI style on first load the input row stays
                // hidden even when sending is allowed, until the combined expand animation.
                setVisibility(View.GONE)
                Logger.info("IMAsyncRender", "🙈 llInputMsg(AI模式) 首次加载设为 GONE, 等待与 llAiAssistant 一起展开")
            }
        }

        // 快捷回复功能区域显示控制 - 使用统一动画集成管理
        if (!AIAgentStyleHelper.instance.isAIAgentStyle()) {
            val beforeVisibility = rlBottomPan.visibility
            val beforeHeight = rlBottomPan.layoutParams?.height
            Logger.info("IMAsyncRender", "⚡ rlBottomPan.show($enable), 当前visibility=$beforeVisibility, height=$beforeHeight")
            rlBottomPan.show(enable)
            // 防闪烁：首次加载时将高度设为0，之后再触发动画
            if (enable && animIntegration.isFirstLoad()) {
                // On first load the panel is made visible at height 0, so no full-height frame
                // appears before the animation expands it.
                rlBottomPan.layoutParams = rlBottomPan.layoutParams?.apply { height = 0 }
                Logger.info("IMAsyncRender", "🙈 rlBottomPan 首次加载设置 height=0 防闪烁")
            }
        }
        if (enable) {
            presenter.initView()
            val bizType = presenter.bizType
            // Quick reply is shown when the flag asks for it, or when bizType is 1, 2 or 3
            // whatever the flag says.
            val isIn = showQuickReply || 2 == bizType || 1 == bizType || 3 == bizType
            // 快捷回复功能区域 - 快捷回复支持状态
            showQuickReply(isIn)
            // 优先使用动画集成管理器统一调度入队动画
            // 仅在非AI样式且非首次加载时，播放底部区域的进场动画
            if (!AIAgentStyleHelper.instance.isAIAgentStyle() && !animIntegration.isFirstLoad()) {
                val bottomModuleType = when {
                    isIn -> ImChatAnimIntegration.BottomModuleType.WITH_QUICK_REPLY
                    else -> ImChatAnimIntegration.BottomModuleType.FALLBACK
                }
                val bVis = rlBottomPan.visibility
                val bH = rlBottomPan.layoutParams?.height
                Logger.info("IMAsyncRender", "📥 底部功能区 入队动画, 形态=$bottomModuleType, rlBottomPan.visibility=$bVis, height=$bH")
                animIntegration.enqueueBottomModuleAnim(rlBottomPan, bottomModuleType, chatRecycler)
            }
        } else {
            if (HMUIKeyboardHelper.isKeyboardVisible(this@HitchChatActivity)) {
                HMUIKeyboardHelper.hideKeyboard(etMessage)
            }
        }
        llDisableChat.show(!enable)
        
        // AI样式首次加载时，禁止聊天区域先以高度0显示，供动画展开
        if (!enable && AIAgentStyleHelper.instance.isAIAgentStyle() && animIntegration.isFirstLoad()) {
            llDisableChat.visibility = View.VISIBLE
            llDisableChat.layoutParams = llDisableChat.layoutParams?.apply { height = 0 }
            Logger.info("IMAsyncRender", "🙈 llDisableChat(AI模式) 首次加载设为 VISIBLE+height=0 供动画展开")
        }
        
        ivLoading.show(isConnecting)
        tvDisableChat.text = errMsg
        adapter.updateExtraParams(presenter.extraParams)

        // 不允许发送消息时：隐藏AI助手区域，重置AI协商并播放兜底动画
        if (!enable) {
            aiAssistantLayout.hide()
            // aiNegotiationPopupView is lateinit, so the reset only runs once it has been
            // assigned.
            if (this::aiNegotiationPopupView.isInitialized) {
                resetAiNegotiation()
            }
            // 使用统一动画集成管理（兜底状态底部模块入队动画）
            if (!isConnecting && errMsg.isNotEmpty()) {
                Logger.info("IMAsyncRender", "📥 底部功能区(兜底) 入队动画, llDisableChat.visibility=${llDisableChat.visibility}, errMsg=$errMsg")
                animIntegration.enqueueBottomModuleAnim(llDisableChat, ImChatAnimIntegration.BottomModuleType.FALLBACK, chatRecycler)
            }
        }
    }

    fun onModifyJourneyClick() {
        // A modify check is started only when no journey modification is in progress. The click is
        // tracked either way.
        if (!presenter.isModifyingJourney()) {
            presenter.checkModifyJourney(VehicleCheckModifyJourneyRequest().apply {
                orderGuid = presenter.orderId
            }, messageCallback) { invokeRefreshPanel() }
        }
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_IM_CHAT_EDIT_JOURNEY, *buildUbtPairs())
    }

    fun onModifyTimeClick(cardId: String?, paxJourneyId: String? = null) {
        // 修改时间按钮点击 - 已选择AI助手且为AI样式时，重置AI状态
        if (aiAgentSelected && AIAgentStyleHelper.instance.isAIAgentStyle()) {
            resetAiNegotiation()
        }
        // The source is the driver-side value during a journey modification and the passenger-side
        // value otherwise.
        val modifySource = if (presenter.isModifyingJourney())
            ChatConst.ModifySourceType.IM_DRIVE_MODIFY_TIME.value
        else ChatConst.ModifySourceType.IM_PAX_MODIFY_TIME.value
        // A null cardId is passed on as an empty string.
        sendTimeCardAndModify(modifySource, cardId ?: "", paxJourneyId)
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_IM_CHAT_EDIT_TIME, *buildUbtPairs())
    }

    @MainThread
    override fun showMessageList(messages: List<HitchChatItemEntity>) {
        // 仅在首次进入页面的初始加载阶段触发 autoTriggerAiAssistant：
        // - isInitialLoad=true：第二次调用时触发一次，之后置为 false
        // - isInitialLoad=false：非初始加载，跳过
        if (isInitialLoad) {
            Logger.info("HitchChatActivity", "onShowChatMessageList第${++showMessageListCount}次调用，messages.size=${messages.size}")
            // Call 1 is skipped and call 2 triggers the AI assistant once, then ends the initial
            // phase. No count above 2 is reached while isInitialLoad is true.
            when(showMessageListCount) {
                2-> { // 第二次调用时不检查消息数量
                    if (!autoTriggerDone) { // 🔧 防止重复触发 AI 协商
                        Logger.info("HitchChatActivity", "首次进入页面第二次调用，执行autoTriggerAiAssistant（isShouldCheckMessage==false）")
                        autoTriggerDone = true
                        autoTriggerAiAssistant(messages, false)
                    }
                    isInitialLoad = false // 首次进入只执行一次
                }
                else -> {
                    Logger.info("HitchChatActivity", "首次进入页面第一次调用，跳过autoTriggerAiAssistant")
                }
            }
        } else {
            Logger.info("HitchChatActivity", "非初始加载，跳过autoTriggerAiAssistant（已在onSendingMessage/onMessageReceived中触发）")
        }
        // Any diff still running from an earlier call is cancelled, so only the newest message
        // list is applied to the adapter.
        autoTriggerJob?.cancel()
        autoTriggerJob = lifecycleScope.launch {
            // A snapshot of the adapter data is diffed off the main thread. If the adapter changed
            // meanwhile, the diff is stale and the whole method runs again. The retry passes
            // through the initial-load counter too, so a retry of the first call counts as the
            // second call.
            val copyOf = ArrayList(adapter.data)
            val diffResult = withContext(Dispatchers.Default) {
                // 在Default线程计算差异
                calculateMessageDiff(copyOf, messages)

            }

            // 计算期间数据被改动时，重新计算
            if (copyOf == adapter.data) {
                adapter.submitMessages(messages, diffResult)
                // Scrolling only happens for a non-empty list, which avoids scrolling to position
                // -1.
                if (adapter.itemCount > 0)
                    recyclerView?.scrollToPosition(adapter.itemCount - 1)
                voiceManager?.updateMessageList(messages)
            } else {
                showMessageList(messages)
            }
        }
    }

    val ivLoading: HitchProgressLoadingView by lazy { findViewById<HitchProgressLoadingView>(R.id.iv_loading) }

    val ivAiIcon: ImageView by lazy {
        findViewById<ImageView>(R.id.ai_img)
    }

    val ivClose: IconFontTextView by lazy {
        findViewById<IconFontTextView>(R.id.icon_close)
    }

    val ivMore: FrameLayout by lazy {
        findViewById<FrameLayout>(R.id.iv_more)
    }

    private val tvOpen: TextView by lazy {
        findViewById<TextView>(R.id.tv_open)
    }

    // AI协商相关
    lateinit var aiNegotiationPopupView: AiNegotiationPopupView
    private var aiAgentSelected = false

    private var aiConnecting: Boolean = false

    // 是否处于首次进入页面的初始加载阶段
    private var isInitialLoad: Boolean = true
    // 防止兜底触发后重复执行
    private var autoTriggerDone: Boolean = false


    private var showMessageListCount = 0

    /**
     * 显示AI协商弹窗
     */
    fun showAiNegotiationPopup(dataType: HitchImAIDataType? = null) {
        Logger.info("HitchChatActivity", "当前键盘状态："+HMUIKeyboardHelper.isKeyboardVisible(this))
        // Recommendation types start the thinking process. The assistant is auto-selected only
        // while the keyboard is hidden, so typing is not interrupted. A null type resets the
        // negotiation, and any other type only sets the adapter AI status to 1.
        when(dataType) {
            HitchImAIDataType.DEFAULT_RECOMMENDATION,
            HitchImAIDataType.RECOMMENDATION_REPLY,
            HitchImAIDataType.RECOMMENDATION_SUGGESTION -> {
                // 如果键盘未打开，才自动打开AI助手弹窗
                if (!HMUIKeyboardHelper.isKeyboardVisible(this)) autoSelectAiAgent()
                aiNegotiationPopupView.startThinkingProcess()
            }
            null -> {
                Logger.info("HitchChatActivity", "AI数据准备中，但dataType为null或未知类型，不显示弹窗")
                resetAiNegotiation()
            }
            else -> {
                adapter.updateAiStatus(1, callback = null)
            }
        }
    }


    /**
     * AI连接成功
     */
    fun onAiConnected() {
        Logger.info("HitchChatActivity", "AI连接成功")
        // This clears the connecting flag only. No other AI state changes here.
        aiConnecting = false
    }


    /**
     * 更新AI推荐内容
     */
    fun updateAiRecommendation(dataType: HitchImAIDataType, data: List<String>, isFirstFinished: Boolean) {
        // Empty data lists are ignored, so existing popup text is never cleared by an empty
        // update.
        when (dataType) {
            HitchImAIDataType.RECOMMENDATION_REPLY -> {
                if (data.isNotEmpty()) aiNegotiationPopupView.updateCurrentReplyText(data)
            }

            HitchImAIDataType.RECOMMENDATION_SUGGESTION -> {
                if (data.isNotEmpty()) aiNegotiationPopupView.appendSuggestionTextList(data)
            }

            HitchImAIDataType.DEFAULT_RECOMMENDATION -> {
                if (data.isNotEmpty()) aiNegotiationPopupView.updateCurrentDefaultRecommendation(data, isFirstFinished)
            }

            else -> {}
        }
    }

}
