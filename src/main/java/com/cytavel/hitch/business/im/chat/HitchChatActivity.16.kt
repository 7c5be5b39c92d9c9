package com.cytavel.hitch.business.im.chat

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import com.bumptech.glideMock.Glide
import com.cytavel.allpay.HelloAllPay
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.chat.dialog.ShieldImDialog
import com.cytavel.hitch.business.im.chat.model.entity.HitchChatItemEntity
import com.cytavel.hitch.business.im.chat.model.entity.HitchImMessageData
import com.cytavel.hitch.business.im.chat.presenter.HitchChatPresenter
import com.cytavel.hitch.business.im.chat.sse.AISSEState
import com.cytavel.hitch.business.im.chat.sse.HitchImAIDataType
import com.cytavel.hitch.business.im.chat.vm.HitchChatOvertimeWaitingUIAction
import com.cytavel.hitch.business.im.chat.widget.AiNegotiationPopupView
import com.cytavel.hitch.business.im.helper.AIAgentStyleHelper
import com.cytavel.hitch.business.im.voice.HitchVoiceMessageManager
import com.cytavel.hitch.business.im.voice.HitchVoicePlayPopTips
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.cytavel.hitch.business.pushguide.PushGuideManager
import com.cytavel.hitch.event.HitchAIRecommentRefreshEvent
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.imbundle.ImManager
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.router.HelloRouter
import com.cytavel.ui.util.HMUIKeyboardHelper
import com.cytavel.vehicle.wrapper.JsonWrapper
import kotlinx.coroutines.Job
import org.greenrobot.eventbus.EventBus

class HitchChatActivity : BaseActivity(), HitchChatPresenter.View,
    ShieldImDialog.ShieldImDialogCallBack, AIStateListener {

    private val etMessage by lazy { findViewById<EditText>(R.id.chat_et_chat) }

    private val flQuick by lazy { findViewById<FrameLayout>(R.id.rl_quick_price_root) }

    private val voicePlayPopTips by lazy { HitchVoicePlayPopTips(this, findViewById(android.R.id.content)) }

    private var voiceMessageManager: HitchVoiceMessageManager? = null

    private var currentJob: Job? = null

    private lateinit var aiNegotiationPopupView: AiNegotiationPopupView

    private var aiDataType:HitchImAIDataType? = null
    private var cachedAiData: List<String>? = null

    override fun updateMessage(msg: ImMessage) {
        Logger.info("HitchChatActivity", "${msg.msgId}接受到了新消息：${msg.data}")
        // Every incoming message except type 7 clears the AI recommendation row, and this runs
        // before the AI-mode check, so it happens even when AI agent style is off.
        if (msg.type != 7) {
            Logger.info("HitchChatActivity", "非已读消息")
            getAdapter().updateAiRecommendMessage(0, messageId = null)
        }
        // 判断当前是否开启了 AI助手模式
        if (!AIAgentStyleHelper.isAIAgentStyle()) {
            Logger.info("HitchChatActivity", "aiAgentEnabled未开启")
            // 当前未启用AI助手模式，不进行任何处理
            return
        }
        if (getPresenter().bizType != 1) {
            return
        }
        if (msg.type != 1) {
            return
        }
        // 过滤自己发送的消息
        if (msg.fromUserGuid == ImManager.getCurrentUserGuid()) {
            Logger.info("HitchChatActivity", "过滤自己发送的消息")
            return
        }
        // 过滤非当前聊天对象的消息
        if (msg.fromUserGuid != getPresenter().getChatTitle()) {
            Logger.info("HitchChatActivity", "过滤非当前聊天对象的消息")
            return
        }
        // A single received message is wrapped as a one-item list for the auto trigger.
        autoTriggerAiAssistant(listOf(HitchChatItemEntity(HitchChatItemEntity.getSenderMessageType(msg.type), msg)),true)
    }

    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        // This runs on every layout pass; a gap over 200dp between root and list height triggers
        // gotoBottom, and quick replies refresh either way.
        val heightDiff = rv_message.rootView.height - rv_message.height
        if (heightDiff > HMViewUtil.dp2px(200f)) {
            updateError(HitchChatDialog.from(getPresenter().bizType).gotoBottom)
        }
        refreshQuickReplies()
    }

    fun isSelfMessage(message: ImMessage?): Boolean{
        return message?.fromUserGuid == getPresenter().userNewId && isAiRecommendMessage(message)
    }

    private val failBack by lazy {
        { error: String, code: Int ->
            runOnUiThread {
                // The callback can arrive after the page is closing, so nothing UI-related runs
                // then.
                if (isFinishing || isDestroyed) {
                    return@runOnUiThread
                }
                val chatPageName = PageEnum.PAGE_CHAT.ubtCodeNum.toString()
                // This error text wins over any code: the page reports RESULT_OK to its caller and
                // closes.
                if (error.contains("车主已停单")) {
                    setResult(Activity.RESULT_OK)
                    finish()
                    return@runOnUiThread
                }
                when (code) {
                    // These two codes open journey editing with request code 723, which
                    // onActivityResult answers by posting a refresh event.
                    400002, 500003 -> {
                        HelloRouter.build(this, "pax_modify_journey").requestCode(723)
                            .putString(
                                "paxJourneyGuid",
                                getPresenter().paxOrderId
                            )
                            .putInt("paxJourneyStatus", 0).start()
                    }
                    else -> {
                        val builder = ErrorDialogInfo.Builder()
                            .description(error)
                            .cancelText(R.string.dialog_cancel)
                            .confirmText(R.string.dialog_confirm)
                            .uiValues(chatPageName, "重新提交弹窗")
                            .uiEvents("重新提交弹窗看看其它司机",
                                "重新提交弹窗重新填写",
                                "重新提交弹窗重新提交")
                        publishRxEvent(builder.build())
                    }
                }
            }
        }
    }

    /**
     * 打开修改行程
     */
    fun openModifyJourney() {
        HelloRouter.build(this,
            "pax_modify_journey"
        ).requestCode(723)
            .putString(
                "paxJourneyGuid",
                getPresenter().paxOrderId
            )
            .putInt(
                "paxJourneyStatus",
                getPresenter().getUnreadCount()
            ).start()
    }

    fun isMessageValid(message: ImMessage?): Boolean {
        // A null payload or local state 2 makes a message invalid.
        return message?.data != null && message.localState.toInt() != 2
    }

    fun isCallerTwoMessage(message: ImMessage?): Boolean {
        if (message?.data == null) {
            return false
        }
        // Unparseable JSON yields null, so the result is false.
        val messageData = JsonWrapper.fromJsonOrNull(message.data, HitchImMessageData::class.java)
        return messageData?.caller == 2
    }

    private val pushGuideListener = PushGuideListener {
        PushGuideDialog.show(this, it, "im")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Capture results are consumed first and never reach the request-code handling below.
        if(easyCapture.handleActivityResult(requestCode, resultCode, data)){
            return
        }
        if (requestCode == 723) {
            // The modify-journey result is checked before the RESULT_OK filter below because
            // resultCode 1 also counts as success here; RESULT_OK itself is -1, so without this
            // early branch a result of 1 would be dropped.
            if (RESULT_OK == resultCode || 1 == resultCode) {
                EventBus.getDefault().post(HitchAIRecommentRefreshEvent(getPresenter().paxOrderId))
            }
            return
        }
        // Every request code below only reacts to RESULT_OK.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            302 -> {
                getPresenter().refresh()
            }
            // 地址重新选择
            200 -> {
                if (data != null) {
                    // The running chat job is cancelled before the new address is applied; a
                    // result without data changes nothing.
                    cancelChatJob()
                    val reChooseAddress =
                        data.getSerializableExtra("key_im_select_address") as SearchHisInfo?

                    getPresenter().reselectAddress(reChooseAddress)
                }
            }
            17 -> {
                // Missing extras fall back to an empty string and 0.
                val remark = data?.getStringExtra("key_im_remark") ?: ""
                val fee = data?.getIntExtra("key_im_money", 0) ?: 0
                val id = data?.getStringExtra("key_im_transfer_id") ?: ""
                getPresenter().handleTransferResult(remark, fee, id)
            }
            else -> Unit
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        rv_message.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
        PushGuideManager.removePushGuideListener(pushGuideListener)
        voiceMessageManager?.onDestroy()
        // The job is dropped after cancelling so no later code can reuse the cancelled one.
        currentJob?.cancel()
        currentJob = null
        refreshQuickReplies()
        animIntegration.release()//消亡integration
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val data = intent?.getSerializableExtra("key_hitch_im_data") as? HitchImDataEntity
        if (data != null) {
            // The same business type and chat target reuse this page by swapping the intent;
            // anything else closes it and opens a fresh chat. An intent without this extra is
            // ignored.
            if (data.imBizType == getPresenter().bizType && data.targetUserId == getPresenter().getChatTitle()) {
                getPresenter().intentData = intent
            } else {
                finish()
                start(this , data)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        getPresenter().onViewPause(this)
    }

    override fun onResume() {
        super.onResume()
        PushGuideManager.run {
            writeLog("Chat activity resume")
            // Inside run, plain this is PushGuideManager, so the activity is passed explicitly.
            if(shouldShowPushGuideDialog(this@HitchChatActivity)){
                showPushGuideDialog()
            }
        }
        getPresenter().onViewResume(this)
    }

    fun overtimeWaitingDoPlayDoPay(
        payData:AllPayCoreModel,
        paySceneId:String,
    ){
        HelloAllPay.pay(this,payData,object : AggregateResultListener {
            override fun onFail(code: Int, result: String?) {
                // The view model hears the result at once, while the follow-up UI waits in
                // launchWhenResumed until the page is resumed again.
                getOvertimeVmOf(this@HitchChatActivity).submitAction(HitchChatOvertimeWaitingUIAction.OvertimeWaitingOnPayFail)
                lifecycleScope.launchWhenResumed {
                    overtimeWaitingOnFail(
                        this@HitchChatActivity,
                        result
                    )
                }
            }
            override fun onSuccess() {
                getOvertimeVmOf(this@HitchChatActivity).submitAction(HitchChatOvertimeWaitingUIAction.OvertimeWaitingOnPaySuccess)
                lifecycleScope.launchWhenResumed {
                    overtimeWaitingOnSuccess(
                        this@HitchChatActivity
                    )
                }
            }
        })
    }

    fun getDriverOwnerIcon(): ImageView {
        return findViewById(R.id.iconArrow)
    }

    fun getIconArrow2(): ImageView {
        return findViewById(R.id.iconArrow2)
    }

    fun setupAiPopup(){
        val hitchImAiAgentTitleConfig = MainConfigMgr.getMainConfigInfo()?.hitchImAiAgentTitleConfig
        hitchImAiAgentTitleConfig?.aiConfigs?.let { originalAiConfigs ->
            val aiConfig = originalAiConfigs.find {it.type == 4 } ?: originalAiConfigs.firstOrNull()
            if(aiConfig != null) {
                // Title and icon are only replaced when the config value is non-empty, so the
                // layout defaults stay otherwise.
                if (aiConfig.aiMainTitleText.isNotEmpty()) {
                    getAiTitleView().text = aiConfig.aiMainTitleText
                }
                if (aiConfig.aiIconUrl.isNotEmpty()){
                    try {
                        // Glide is only started on a live activity; load errors fall back to the
                        // built-in assistant icon.
                        if (!isDestroyed && !isFinishing) {
                            Glide.with(this).m(aiConfig.aiIconUrl)
                                .error(R.drawable.hitch_ic_ai_assistant)
                                .m(getAiIconView())
                        }
                    }catch (e : Exception){
                        e.printStackTrace()
                    }
                }
            }

            Logger.info("AiNegotiationPopupView", "应用配置: type=\$4, title=${aiConfig?.aiMainTitleText}"
                )
        }
    }

    /**
     * AI数据分发到UI层
     */
    fun dispatchAiData(
        state: AISSEState,
        dataType: HitchImAIDataType,
        data: List<String>,
        messageId: String,
        isFirstFinished: Boolean
    ) {
        // Posts to the main thread so that callers on other threads can deliver AI state safely to
        // the views.
        runOnUiThread {
            val activityInstance = this
            onAiStateChanged(activityInstance, state, dataType, data, isFirstFinished, messageId)
        }
    }

    /**
     * AI数据完成后按类型更新弹窗或消息列表，并上报曝光
     */
    fun handleAiDataComplete(
        dataType: HitchImAIDataType,
        data: List<String>,
        messageId: String,
        isCacheDataFromLocal: Boolean
    ) {
        Logger.info("HitchChatActivity", "AI数据完成，类型: ${dataType.name}, 数据量: ${data.size}")
        // Rewrite results and empty lists never replace the cached AI data.
        if (dataType != HitchImAIDataType.RECOMMENDATION_REWRITE && data.isNotEmpty()) {
            aiDataType = dataType
            cachedAiData = data
            Logger.info("HitchChatActivity", "缓存AI数据，类型: ${dataType.name}, 数据量: ${data.size}")
        }
        when (dataType) {
            HitchImAIDataType.REPLY -> {
                // The popup is only opened when hidden and the keyboard is down; data is still fed
                // to it otherwise.
                if (aiNegotiationPopupView.visibility == View.GONE && !HMUIKeyboardHelper.isKeyboardShowing(this)) {
                    Logger.info("HitchChatActivity", "AI数据完成 展示弹窗")
                    showAiNegotiationPopup()
                }
                // When the popup is in another mode, only non-empty data is pushed with the third
                // flag true; in REPLY mode even an empty list is passed.
                if (aiNegotiationPopupView.currentPopupMode != AiNegotiationPopupView.PopupMode.REPLY) {
                    if (data.isNotEmpty()) {
                        aiNegotiationPopupView.completedReplyTextList(data, true, true)
                    }
                } else {
                    Logger.info("HitchChatActivity", "处理完成的回复数据: ${data.size}条")
                    aiNegotiationPopupView.completedReplyTextList(data, true, false)
                }
            }
            HitchImAIDataType.SUGGESTION -> {
                if (aiNegotiationPopupView.visibility == View.GONE && !HMUIKeyboardHelper.isKeyboardShowing(this)) {
                    Logger.info("HitchChatActivity", "AI数据完成 展示弹窗")
                    showAiNegotiationPopup()
                }
                if (aiNegotiationPopupView.currentPopupMode != AiNegotiationPopupView.PopupMode.SUGGESTION) {
                    if (data.isNotEmpty()) {
                        aiNegotiationPopupView.appendSuggestionTextList(data, true, true)
                    }
                } else if (data.isNotEmpty()) {
                    aiNegotiationPopupView.appendSuggestionTextList(data, true, false)
                }
            }
            HitchImAIDataType.SUMMARY_AND_DEFAULT_RECOMMENDATION -> {
                if (aiNegotiationPopupView.visibility == View.GONE && !HMUIKeyboardHelper.isKeyboardShowing(this)) {
                    Logger.info("HitchChatActivity", "AI数据完成 展示弹窗")
                    showAiNegotiationPopup()
                }
                // Locally cached data is shown directly, even when empty; fresh data must be
                // non-empty.
                if (isCacheDataFromLocal) {
                    aiNegotiationPopupView.showDefaultRecommendationsDirectly(data, true)
                } else if (data.isNotEmpty()) {
                    aiNegotiationPopupView.completedDefaultRecommendationList(data, true)
                }
            }
            HitchImAIDataType.RECOMMENDATION_REWRITE -> {
                // The recommendation row is prepared before its content is set to state 2.
                prepareAiRecommendMessage()
                getAdapter().updateAiRecommendMessage(2, data, messageId)
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_AI_RECOMMEND_MESSAGE,
                    *buildUbtPairs("1", data.size.toString())
                )
            }
            HitchImAIDataType.CLEAR_RECOMMENDATION -> {
                getAdapter().updateAiRecommendMessage(0, messageId = null)
            }
            else -> Unit
        }
        // Popup exposure is tagged 1, 2 or 3 by type with the item count, e.g. three replies log
        // ("1", "3"). Clear and rewrite add no popup exposure here.
        when (dataType) {
            HitchImAIDataType.REPLY -> {
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_AI_RECOMMEND_POP,
                    *buildUbtPairs("1", data.size.toString())
                )
            }
            HitchImAIDataType.SUGGESTION -> {
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_AI_RECOMMEND_POP,
                    *buildUbtPairs("2", data.size.toString())
                )
            }
            HitchImAIDataType.SUMMARY_AND_DEFAULT_RECOMMENDATION -> {
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_AI_RECOMMEND_POP,
                    *buildUbtPairs("3", data.size.toString())
                )
            }
            else -> Unit
        }
    }
}
