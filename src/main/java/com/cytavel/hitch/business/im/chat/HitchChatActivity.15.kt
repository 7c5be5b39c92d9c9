package com.cytavel.hitch.business.im.chat

import android.animation.AnimatorSet
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hitchplatform.utils.gone
import com.cytavel.support.kotlin.extensions.isVisible
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.im.call.HitchImCallManager
import com.cytavel.hitch.business.im.chat.anim.ImChatAnimIntegration
import com.cytavel.hitch.business.im.chat.dialog.ShieldImDialog
import com.cytavel.hitch.business.im.chat.model.entity.HitchImMessageData
import com.cytavel.hitch.business.im.chat.presenter.HitchChatPresenter
import com.cytavel.hitch.business.im.chat.sse.HitchImAIDataType
import com.cytavel.hitch.business.im.helper.AIAgentStyleHelper
import com.cytavel.hitch.business.im.voice.HitchVoiceMessageManager
import com.cytavel.hitch.business.im.voice.HitchVoicePermissionHelper
import com.cytavel.hitch.business.model.model.entity.HitchImStatusEntity
import com.cytavel.hitch.business.reward.DriverRewardDialogHelper
import com.cytavel.hitch.business.reward.model.DriverRewardDialogData
import com.cytavel.hitch.business.widget.keyboard.widget.KPSwitchRootLinearLayout
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.imbundle.ImManager
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.imbundle.interfaces.ImConnectCallback
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.recommend.extension.hide
import com.cytavel.recommend.extension.show
import com.cytavel.support.kotlin.extensions.visible
import com.cytavel.vehicle.wrapper.JsonWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HitchChatActivity : BaseActivity(), HitchChatPresenter.View,
    ShieldImDialog.ShieldImDialogCallBack, AIStateListener {

    private var animatorSet: AnimatorSet? = null

    val chat_page by lazy { findViewById<KPSwitchRootLinearLayout>(R.id.kpl_chat_page) }
    val tvTip by lazy { findViewById<TextView>(R.id.tvTip) }
    val voicePermissionHelper by lazy {
        HitchVoicePermissionHelper(this)
    }

    override fun init() {
        super.init()
        setPresenter(presenter)
        Logger.info("IMAsyncRender", "🚀 页面 init() 开始, timestamp=${System.currentTimeMillis()}")
        animIntegration.attach()
        // 连接IM
        HitchImManager.connect(application, object : ImConnectCallback {
            override fun onConnectFail(errMsg: String?) {
                presenter.showError(errMsg)
                // Only the failure whose message matches ImManager's own connect error triggers a
                // reconnect. Any other failure is just shown as an error.
                if (ImManager.connectErrorMessage() == errMsg) {
                    HitchImManager.reConnect(application)
                }
                // A failed connection leaves the bottom panel hidden, whatever state it was in
                // before.
                if (bottomPanel.isVisible()) {
                    bottomPanel.hide()
                }
            }

            override fun onConnectSuccess() {
                HitchImCallManager.initCall(application)
            }
        }, false)
        coroutine.launch {
            // Intent data is applied before any of the presenter state read below, including
            // bizType, businessType and the track params.
            presenter.setIntentData(intent)

            invokeNewMessageNotice()

            HitchUbt.trackPageHash(HitchPageUbtLogValues.PAGE_HITCH_IM_CHAT,
                presenter.getTrackParams())
            if (presenter.isSendingEnabled() && presenter.bizType == 4 && presenter.businessType == 1) {
                HitchUbt.trackExposeHash(
                    HitchExposeUbtLogValues.IM_EXPOSE_CHAT_MORE_CAMERA, presenter.getReportParams()
                )
            }

            invokeSecondaryPanel()

            // Each withContext suspends until its IO work finishes. So the voice manager is
            // created only after loadChatData, and onReconnect/loadHistory run only after both
            // loads.
            withContext(Dispatchers.IO) {
                loadChatData()
            }
            // 初始化语音消息管理类
            voiceMessageManager = HitchVoiceMessageManager(this@HitchChatActivity, this@HitchChatActivity)
            voiceMessageManager?.setVoiceCallback(createVoiceCallback())
            withContext(Dispatchers.IO) {
                loadAiState()
            }

            presenter.onReconnect()
            presenter.loadHistory()
        }
        initTimeChooseDialog()
        observeOvertimeWaiting()
        // 给recyclerView添加滚动监听器
        chatRecycler.addOnScrollListener(newScrollListener())
    }

    override fun isTintStatusBar(): Boolean = true

    override fun showRewardSuccess(dialogData: DriverRewardDialogData) {
        // The reward dialog is shown only while the page is at least RESUMED. Otherwise it is
        // handed to DriverRewardDialogHelper to be shown later.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            showRewardDialog(dialogData)
        } else {
            DriverRewardDialogHelper.deferReward(dialogData)
        }
    }


    /**
     * Both edges are inclusive, and the size comes from the measured width and height. For a 50x30
     * view at screen (100, 200), x 100..150 and y 200..230 count as inside. x and y must be screen
     * coordinates, not view-local ones.
     */
    fun isPointInView(v: View, x: Int, y: Int): Boolean {
        val location = IntArray(2)
        v.getLocationOnScreen(location)
        val left = location[0]
        val top = location[1]
        val right = left + v.measuredWidth
        val bottom = top + v.measuredHeight

        return y in top..bottom && x in left..right
    }

    override fun hideInputBar() {
        // The mode switch happens only when the icon is visible. A hidden icon leaves the input
        // bar as it is.
        if (modeIcon?.isVisible() == true) {
            modeIcon?.performClick()
        }
    }

    override fun updatePaxImStatus(imStatusEntity: HitchImStatusEntity) {
        tvSubtitle.visibility = View.VISIBLE
        tvSubtitle.text = imStatusEntity.statusText
        tvSubtitle.setOnClickListener { onOnlineStatusClick(imStatusEntity, it) }
    }

    override fun updateIntentRecognition(hitPaxIntentPreRecognition: Boolean, aiAgentEnabled: Boolean, allowSendMsg: Boolean, loadOrInfoSuccess: Boolean) {
        Logger.info("IMAsyncRender", "═══════════════════════════════════════════════════")
        Logger.info("IMAsyncRender", "⚙️ prepareAiAgent: aiAgentEnabled=$aiAgentEnabled, allowSendMsg=$allowSendMsg, loadOrInfoSuccess=$loadOrInfoSuccess, bizType=${presenter.bizType}, isFirstLoad=${animIntegration.isFirstLoad()}")
        Logger.info("IMAsyncRender", "═══════════════════════════════════════════════════")
        var showType = ""
        //AI智能助手相关view的显示/隐藏
        if (aiAgentEnabled && presenter.bizType == 1) {//aiAgentEnabled代表当前页面开启AI能力Ai助手
            showType = "1"
            //开启动态AI助手
            AIAgentStyleHelper.setAIAgentStyle(true)
            //应用头部/面板样式
            AIAgentStyleHelper.applyStyle(findViewById(R.id.hitch_layout_chat_title), keyboardPanel, tvPan)
            if (loadOrInfoSuccess) {
                llTopOrderCard.gone()
                // Outside the first load, the card is made visible here. On the first load, its
                // visibility is left to animIntegration.enter.
                if (!animIntegration.isFirstLoad()) llTopOrderCard2.visible()
                Logger.info("IMAsyncRender", "📥 订单卡片(AI模式) 入队动画, llTopOrderCard2.visibility=${llTopOrderCard2.visibility}, height=${llTopOrderCard2.layoutParams?.height}")
                animIntegration.enter(llTopOrderCard2, chatRecycler)
            } else {
                Logger.info("IMAsyncRender", "⚠️ 订单卡片 跳过: loadOrInfoSuccess=false")
                llTopOrderCard.gone()
                llTopOrderCard2.gone()
            }
            if (allowSendMsg) {
                aiThinkingLayout?.show()
                updateAiAssistantStyle()
                Logger.info("IMAsyncRender", "📥 底部功能区(AI模式) 入队动画, llAiAssistant.visibility=${llAiAssistant.visibility}, height=${llAiAssistant.layoutParams?.height}, llInputMsg.height=${llInputMsg.layoutParams?.height}")
                animIntegration.showBottomModule(llAiAssistant, ImChatAnimIntegration.BottomModuleType.WITH_AI_AGENT, chatRecycler, llInputMsg)
            } else {
                Logger.info("IMAsyncRender", "⚠️ AI协商面板 跳过: allowSendMsg=false")
                llAiAssistant.hide()
            }
        } else {//代表关闭Ai助手特殊功能
            showType = "2"
            //关闭动态AI动画
            AIAgentStyleHelper.setAIAgentStyle(false)

            if (loadOrInfoSuccess) {
                // Same first-load rule as in AI mode, applied to the plain order card.
                if (!animIntegration.isFirstLoad()) llTopOrderCard.visible()
                llTopOrderCard2.gone()
                Logger.info("IMAsyncRender", "📥 订单卡片(普通模式) 入队动画, llTopOrderCard.visibility=${llTopOrderCard.visibility}, height=${llTopOrderCard.layoutParams?.height}")
                animIntegration.enter(llTopOrderCard, chatRecycler)
            } else {
                Logger.info("IMAsyncRender", "⚠️ 订单卡片 跳过: loadOrInfoSuccess=false")
                llTopOrderCard.gone()
                llTopOrderCard2.gone()
            }
            if (hitPaxIntentPreRecognition && allowSendMsg) {
                aiThinkingLayout?.gone()
                llAiAssistant?.show()

                // These listeners are set again on every call, replacing whatever handlers the
                // layouts had before.
                albumLayout?.setOnClickListener { onPrepareAiClick(it) }
                modifyTripLayout?.setOnClickListener { onPrepareAiSecondClick(it) }
                emojiLayout?.setOnClickListener { onPrepareAiAgentClick(it) }
            } else {
                llAiAssistant?.gone()
            }
            // In plain mode the keyboard panel is animated in only on the first load. Later calls
            // leave it untouched.
            if (animIntegration.isFirstLoad()) {
                animIntegration.showBottomModule(keyboardPanel, ImChatAnimIntegration.BottomModuleType.WITH_QUICK_REPLY, chatRecycler)
            }
        }
        val rePortEvent: BaseUbtEvent = ExposeEvent("hitch", "hitch_im_chat", "hitch_im_chat_journey", "hitch_im_chat_journey", 1)
        // The extra params are added after the fixed keys, so any key they share overrides ver,
        // user_role or show_type.
        rePortEvent.putAllBusinessInfo(hashMapOf("ver" to "1", "order_status" to "${presenter.getUnreadCount()}", "user_role" to "${presenter.businessType}", "show_type" to showType).apply { putAll(presenter.getExtraParams()) })

        HiUBT.getInstance().track(rePortEvent)
    }

    /**
     * Surrounding whitespace is dropped, so whitespace-only input yields an empty string.
     */
    override fun getInputText(): String = etMessage.text.toString().trim()

    fun isAiRecommendMessage(message: ImMessage?): Boolean {
        // Null data, or data that does not parse as HitchImMessageData, counts as not a
        // recommendation.
        if (message?.data == null) return false
        val data = JsonWrapper.fromJsonOrNull(message?.data, HitchImMessageData::class.java) ?: return false
        // Only these four recommendation aiType values match. Any other AI type returns false.
        return data.aiType in setOf(
            HitchImAIDataType.DEFAULT_RECOMMENDATION.value,
            HitchImAIDataType.RECOMMENDATION_SUGGESTION.value,
            HitchImAIDataType.RECOMMENDATION_REPLY.value,
            HitchImAIDataType.RECOMMENDATION_REWRITE.value
        )
    }
}
