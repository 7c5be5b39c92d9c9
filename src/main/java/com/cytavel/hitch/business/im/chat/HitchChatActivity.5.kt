package com.cytavel.hitch.business.im.chat

import android.view.View
import android.widget.LinearLayout
import com.cytavel.allpay.HelloAllPay
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.recommend.extension.isViewVisible
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.chat.dialog.ShieldImDialog
import com.cytavel.hitch.business.im.chat.presenter.HitchChatPresenter
import com.cytavel.hitch.business.im.chat.widget.AiNegotiationPopupView
import com.cytavel.hitch.business.model.pay.model.entity.PrePaymentOrderInfo
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.support.kotlin.extensions.setVisible
import com.cytavel.ui.app.dialog.HMUIAlertDialog
import kotlinx.coroutines.Job

class HitchChatActivity : BaseActivity(), HitchChatPresenter.View, ShieldImDialog.ShieldImDialogCallBack,
    AIStateListener {

    private val inputMsgLayout = lazy { findViewById<LinearLayout>(R.id.llInputMsg) }
    private val disableChatLayout = lazy { findViewById<LinearLayout>(R.id.llDisableChat) }
    private val cameraLayout = lazy { findViewById<LinearLayout>(R.id.llCamera) }
    private val galleryLayout = lazy { findViewById<LinearLayout>(R.id.llGallery) }

    fun getCameraLayout(): LinearLayout = cameraLayout.value
    fun getGalleryLayout(): LinearLayout = galleryLayout.value
    fun getInputMsgLayout(): LinearLayout = inputMsgLayout.value
    fun getDisableChatLayout(): LinearLayout = disableChatLayout.value

    // 是否展示车主身份图标
    private var showDriverOwnerIcon: Boolean = true
    
    // AI相关标记位
    private var aiAgentSelected: Boolean = false
    
    // AI协程任务管理
    private var currentJob: Job? = null
    private var autoTriggerJob: Job? = null
    /**
     * Assigned only in initAiAssistantView, so resetAiNegotiation and hideAiNegotiationPopup throw
     * UninitializedPropertyAccessException if they run before it.
     */
    private lateinit var aiNegotiationPopupView: AiNegotiationPopupView
    private var alertDialog: HMUIAlertDialog? = null

    override fun showInputBar() {
        alertDialog?.dismiss()
    }

    override fun doPay(
        data: PrePaymentOrderInfo,
        paySceneId: String?,
        paySuc: (() -> Unit)?,
        payFail: (() -> Unit)?
    ) {
        val bean = OrderInfoBean()
        bean.amount = data.amount.formatMoney()
        bean.guid = data.guid
        bean.type = "1"
        bean.businessType = data.businessType
        val list = listOf(bean)
        HelloAllPay.pay(
            this,
            AllPayCoreModel(data.businessType, data.chargeType, (data.amount as Int?).formatMoney(), list),
            DoPayCallback(paySuc, this, paySceneId, payFail)
        )
    }

    fun refreshMoreOptions(showQuickReply: Boolean) {
        getAiFrameLayout()?.setVisible(showQuickReply)
        getEmojiIcon()?.setVisible(false)
        getCameraLayout().setVisible(true)
        getGalleryLayout().setVisible(true)
        // 曝光拍照和相册选项
        HitchUbt.trackExpose(HitchExposeUbtLogValues.IM_EXPOSE_CHAT_MORE_CAMERA)
        HitchUbt.trackExpose(HitchExposeUbtLogValues.IM_EXPOSE_CHAT_MORE_ALBUM)
        getAlbumOptionView()?.let {
            // The album option stays visible until the album tip key is stored as true in shared
            // preferences.
            it.setVisible(!HitchSPConfig.getSpHelper(application).getBoolean(HitchSPConfig.getAlbumOptionTipKey()))
        }
    }

    override fun updateDriverOwnerStatus(driverOwnerStatus: Int?) {
        // Only status 1 hides the icon, and nothing here shows it again; INVISIBLE keeps its space
        // so the layout does not shift.
        if (driverOwnerStatus == 1) {
            showDriverOwnerIcon = false
            getDriverOwnerIcon()?.visibility = View.INVISIBLE
        }
    }

    fun resetAiNegotiation() {
        aiAgentSelected = false
        getAiThinkingLayout().isSelected = false
        hideAiNegotiationPopup()
        resetAiState()
        // Cancel the pending automatic trigger and drop the reference, so it cannot fire after the
        // reset or be cancelled twice.
        autoTriggerJob?.cancel()
        autoTriggerJob = null
        if (aiNegotiationPopupView.isThinking()) {
            aiNegotiationPopupView.hideThinkingViewImmediately()
        }
    }

    override fun scrollToBottom() = scrollToEnd()

    /**
     * 页面仍存活、弹窗可见且思考区未隐藏时，隐藏AI协商弹窗并复原其透明度和位移
     */
    fun hideAiNegotiationPopup() {
        // Skip view changes once the activity is finishing or destroyed, since a late callback can
        // still reach here.
        if (!isDestroyed && !isFinishing) {
            if (aiNegotiationPopupView.visibility != View.GONE) {
                // The popup is hidden only while the thinking area is shown; on first load that
                // area stays GONE, so the popup is left as it is.
                if (getAiThinkingLayout().visibility != View.GONE) {
                    aiNegotiationPopupView.visibility = View.GONE
                    // Put alpha and offset back to their resting values so the next showing does
                    // not begin from a half-finished animation state.
                    aiNegotiationPopupView.alpha = 1.0f
                    aiNegotiationPopupView.translationY = 0.0f
                }
            }
        }
    }

    fun refreshPhoneState(isCallEnable: Boolean, phoneCallClick: (() -> Unit)) {
        getModeIcon()?.setImageResource(if (!isCallEnable) R.drawable.vehicle_im_icon_phone_disable else R.drawable.vehicle_im_icon_phone_enabled)
        // The tag holds the call-enabled flag as a Boolean for code that reads it back from the
        // view.
        getModeIcon()?.tag = isCallEnable
        // Each call replaces the previous click listener, so only the latest callback runs.
        getModeIcon()?.setOnClickListener { phoneCallClick() }
        getAdapter().setPhoneClickAction { ivPhone?.performClick() }
        getAdapter().setUbtParamsProvider { presenter.getUbtParams() }
        // call_allow is "1" when calls are enabled and "2" otherwise; call_ver is "1" when either
        // top order card is visible.
        HiUBT.getInstance().track(ExposeEvent("hitch", "hitch_im_chat", "im_call", "im_call", 1).apply {
            putAllBusinessInfo(hashMapOf(
                "user_role" to getPresenter().businessType.toString(),
                "pass_journey_guid" to getPresenter().orderId,
                "order_status" to getPresenter().getOrderStatus().toString(),
                "call_allow" to if (isCallEnable) "1" else "2",
                "call_ver" to if (findTopOrderCard()?.isViewVisible() == true || findTopOrderCard2()?.isViewVisible() == true) "1" else "0"
            ))
        })
    }

    /**
     * 初始化AI助手引导区
     */
    fun initAiAssistantView() {
        // 立即显示AI助手区域
        Logger.info("IMAsyncRender", "⚡ initAiAssistantView: llAiAssistant.visibility 即将设为 VISIBLE, 当前visibility=${getAiAssistantLayout().visibility}, height=${getAiAssistantLayout().layoutParams?.height}, isFirstLoad=${getAnimIntegration().isFirstLoad()}")

        // Made visible before the first-load check, so on first load it is visible but zero height
        // rather than GONE.
        getAiAssistantLayout().visibility = View.VISIBLE

        // 首次加载时 height=0，llAiThinking 保持 GONE，等推入动画后再展示
        if (getAnimIntegration().isFirstLoad()) {
            getAiAssistantLayout().layoutParams = getAiAssistantLayout().layoutParams?.apply {
                height = 0
            }
            getAiThinkingLayout().visibility = View.GONE
            Logger.info("IMAsyncRender", "🙈 llAiAssistant height=0 防闪烁, llAiThinking=GONE 等待推入动画")
        }

        // ✅ 初始化AI协商相关标记位（页面初始化）
        aiAgentSelected = false
        getAiThinkingLayout().isSelected = false

        resetAiState()

        // 初始化AiNegotiationPopupView
        aiNegotiationPopupView = findViewById(R.id.aiNegotiationPopupView)
        // The popup starts hidden and appears only through later AI actions.
        aiNegotiationPopupView.visibility = View.GONE
        setupAiPopup()

        aiNegotiationPopupView.setOnPopupActionListener(object : AiNegotiationPopupView.OnPopupActionListener {
            override fun onClose() {
                dismissAiPopup()
                markAiPopupClosed(true)
                // Close tracking sends popup type "1" for reply, "2" for suggestion and "3" for
                // default recommendations; suggestion always reports a count of "1".
                when (aiNegotiationPopupView.currentPopupMode) {
                    AiNegotiationPopupView.PopupMode.REPLY -> {
                        val params = buildAiPopupUbtParams("1", aiNegotiationPopupView.adapterItemCount.toString())
                        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_CLOSE_AI_RECOMMEND_POP, *params)
                    }
                    AiNegotiationPopupView.PopupMode.SUGGESTION -> {
                        val params = buildAiPopupUbtParams("2", "1")
                        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_CLOSE_AI_RECOMMEND_POP, *params)
                    }
                    AiNegotiationPopupView.PopupMode.DEFAULT_RECOMMENDATIONS -> {
                        val params = buildAiPopupUbtParams("3", aiNegotiationPopupView.adapterItemCount.toString())
                        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_CLOSE_AI_RECOMMEND_POP, *params)
                    }
                    else -> {
                    }
                }
            }

            override fun onContentDisplayCompleted() {
                Logger.info("HitchChatActivity", "内容展示完成，执行简单scrollToEnd")
                simpleScrollToEnd()
            }

            override fun onModeChanged(mode: AiNegotiationPopupView.PopupMode) {
            }

            override fun onPlayTransitionAnimationStart() {
                Logger.info("HitchChatActivity", "开始思考动画，执行简单scrollToEnd")
                simpleScrollToEnd()
            }

            override fun onSendMessage(content: String, type: Int, order: Int) {
                presenter.sendAiMessage(content, type)
                Logger.info("HitchChatActivity", "发送了AI消息$type")
                // Sends from reply mode are tracked as "1"; every other mode, suggestion included,
                // is tracked as "3".
                when (aiNegotiationPopupView.currentPopupMode) {
                    AiNegotiationPopupView.PopupMode.REPLY -> {
                        val params = buildAiPopupUbtParams("1", order = order.toString())
                        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_SEND_AI_RECOMMEND_CONTENT, *params)
                    }
                    else -> {
                        val params = buildAiPopupUbtParams("3", order = order.toString())
                        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_SEND_AI_RECOMMEND_CONTENT, *params)
                    }
                }
            }

            override fun onStreamingCompleted() {}

            override fun onThinkingAnimationCompleted() {
                Logger.info("HitchChatActivity", "思考动画结束，执行简单scrollToEnd")
                simpleScrollToEnd()
            }
        })

        // Click handlers are attached last, after the popup and its listener exist, because those
        // handlers may use the popup.
        getAiThinkingLayout().setOnClickListener(this::onAiThinkingClick)
        getAlbumLayout().setOnClickListener(this::onAlbumClick)
        getModifyTripLayout().setOnClickListener(this::onModifyTripClick)
        getEmojiLayout().setOnClickListener(this::onEmojiClick)
    }

}
