package com.cytavel.hitch.business.im.chat

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.MainThread
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.business.im.chat.adapter.HitchImTempEntity
import com.cytavel.hitch.business.im.chat.dialog.ShieldImDialog
import com.cytavel.hitch.business.im.chat.model.entity.HitchChatItemEntity
import com.cytavel.hitch.business.im.chat.presenter.HitchChatPresenter
import com.cytavel.hitch.business.im.chat.sse.HitchImAIDataType
import com.cytavel.hitch.business.im.chat.widget.AiNegotiationPopupView
import com.cytavel.hitch.business.im.helper.AIAgentStyleHelper
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.imbundle.ImManager
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.routerprotocol.service.hitch.services.model.HitchImPaxOrderDetail
import com.cytavel.support.kotlin.extensions.visible
import com.cytavel.support.kotlin.extensions.visibleOrGone
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialog
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialogState
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialogType
import kotlinx.coroutines.Job
import org.jetbrains.anko.internals.AnkoInternals

class HitchChatActivity : BaseActivity(), HitchChatPresenter.View,
    ShieldImDialog.ShieldImDialogCallBack, AIStateListener {
    
    // UI控件
    val listQuickRe by lazy { findViewById<RecyclerView>(R.id.mRecycler) }
    val ivVoiceInput by lazy { findViewById<ImageView>(R.id.ivVoiceInput) }  // 语音输入按钮
    val llAiAssistant by lazy { findViewById<LinearLayout>(R.id.aiAssistantLayout) }  // AI 生成内容区域
    val llAiThinking by lazy { findViewById<LinearLayout>(R.id.aiThinkingLayout) }  // AI 思考中提示区
    lateinit var aiNegotiationPopupView: AiNegotiationPopupView
    
    protected var aiSuggestions: List<String>? = null  // AI回复建议
    
    private var dynamicDialogReqV: Job? = null  // 弹窗请求任务
    
    protected var chatJob: Job? = null
    protected var aiConnecting = false

    /**
     * 动态弹窗相关设置
     */
    @MainThread
    override fun showTransferDialog(data: HashMap<String, Any>) {
        // Cancel any pending request first, so a dialog queued while the screen was paused cannot
        // appear after a newer one.
        dynamicDialogReqV?.cancel()
        dynamicDialogReqV = null

        // The block waits until the activity is at least resumed. If it is destroyed first, the
        // job is cancelled and no dialog is shown.
        dynamicDialogReqV = lifecycleScope.launchWhenResumed {
            // Dismiss the dialog already showing before creating a new one, so at most one dynamic
            // dialog is on screen and the field refers to it.
            dynamicDialog?.dismiss()
            dynamicDialog = null
            HLPHDynamicDialog(this@HitchChatActivity).also {
                dynamicDialog = it
                it.show(HLPHDynamicDialogState(HLPHDynamicDialogType.PH_DSL_MIDDLE_DIALOG.type, data))
            }
        }
    }

    /**
     * 展示顶部订单信息并上报曝光
     */
    override fun showTopMsgOrderInfo(order: HitchImPaxOrderDetail, hasPreOrder: Boolean) {
        getModeSwitchIcon()?.visible()
        
        bindOrder(order, hasPreOrder)

        configPhoneView(order, hasPreOrder)
        
        adapter.setEditTimeSelectFunc {
            presenter.loadChatHistory(order.orderGuid)
        }

        // 行程曝光埋点
        val hiUbtEvent: BaseUbtEvent = ExposeEvent(
            "hitch",
            "hitch_im_chat",
            "hitch_im_chat_journey",
            "hitch_im_chat_journey",
            1
        )
        hiUbtEvent.putAllBusinessInfo(
            hashMapOf<String, Any>(
                "ver" to "1",
                "order_status" to presenter.getUnreadCount().toString(),
                "user_role" to presenter.businessType.toString()
            ).apply { putAll(presenter.getExtraParams()) }
        )
        HiUBT.getInstance().track(hiUbtEvent)
    }

    /**
     * 预约单语音通话按钮状态更新
     */
    override fun showPreOrderVoiceCall(enable: Boolean) {
        setupPhoneButton(
            enable = enable,
            click = {
                presenter.refreshChatList()
            }
        )
    }

    /**
     * AI辅助相关回调
     */
    fun onAiDataPreparing(dataType: HitchImAIDataType) {
        Logger.i("HitchChatActivity", "AI数据准备中")
        if (isAiStyleEnabled()) {
            showAiNegotiationPopup(dataType)
        }
    }

    fun onAiDataGenerating(dataType: HitchImAIDataType?, data: List<String>?, isFirstFinished: Boolean) {
        Logger.i("HitchChatActivity", "AI数据生成中: ${dataType?.name} $data")
        // The flag is set by any non-empty batch, even when the AI style is off. Nothing here
        // clears it.
        if (!data.isNullOrEmpty()) {
            aiConnecting = true
        }
        // An empty but non-null list passes this check and still reaches the popup update.
        if (!isAiStyleEnabled() || dataType == null || data == null) {
            return
        }

        // The second animation is completed before the recommendation is shown, so the new content
        // does not land mid-animation.
        aiNegotiationPopupView.completeSecondAnimation()

        // 更新AI建议
        updateAiRecommendation(dataType, data, isFirstFinished)
    }

    fun onAiDataCompleted(dataType: HitchImAIDataType?, data: List<String>?, messageId: String?) {
        Logger.i("HitchChatActivity", "AI数据生成完成: ${dataType?.name}  $data")
        if (!data.isNullOrEmpty()) {
            aiConnecting = true
        }
        if (!isAiStyleEnabled() || dataType == null || data == null) {
            return
        }
        // Same guards as the generating callback. The message id may be null and is passed on
        // unchecked.
        getOrPollSuspiciousEmails(dataType, data, messageId)
    }

    fun onAiDataError() {
        Logger.d("HitchChatActivity", "AI数据生成异常")
        if (isAiStyleEnabled()) {
            resetAiNegotiation()
        }
    }

    /**
     * 根据模板数据更新底部快捷操作区，并保存AI建议
     */
    override fun setAiList(list: ArrayList<HitchImTempEntity>, aiList: ArrayList<String>) {
        // Saved before the loop, so the suggestions are kept even when the template list is empty.
        this@HitchChatActivity.aiSuggestions = aiList  // 保存AI建议

        // Types other than 1, 4, 5 and 6 are ignored. When the same type appears twice, the last
        // block decides visibility, but exposure is tracked once per visible block.
        list.forEach { block ->
            when (block.type) {
                5 -> {
                    val canEdit = block.showEditJourney
                    getModifyTripLayout().visibleOrGone(canEdit)
                    if (canEdit) {
                        HitchUbt.trackExpose(
                            HitchExposeUbtLogValues.EXPOSE_HITCH_IM_CHAT_EDIT_JOURNEY,
                            *buildUbtPairs()
                        )
                    }
                }
                4 -> {
                    val canEdit = block.showEditTime
                    getAlbumLayout().visibleOrGone(canEdit)
                    if (canEdit) {
                        HitchUbt.trackExpose(
                            HitchExposeUbtLogValues.EXPOSE_HITCH_IM_CHAT_EDIT_TIME,
                            *buildUbtPairs()
                        )
                    }
                }
                1 -> {
                    val canEdit = block.showEditTime
                    getAlbumLayout()?.visibleOrGone(canEdit)
                    if (canEdit) {
                        HitchUbt.trackExpose(
                            HitchExposeUbtLogValues.EXPOSE_HITCH_IM_CHAT_EDIT_TIME,
                            *buildUbtPairs()
                        )
                    }
                }
                6 -> {
                    val hasCommon = block.showEmoji
                    getEmojiLayout().visibleOrGone(hasCommon)
                }
            }
        }
        
        if (AIAgentStyleHelper.instance.isAIAgentStyle()) {
            // Null layouts are dropped and only GONE is filtered out, so INVISIBLE layouts are
            // still animated.
            val tipWrapArray = listOfNotNull(
                getAlbumLayout(), getModifyTripLayout(), getEmojiLayout()
            ).filter { it.visibility != View.GONE }
            aiAnimIntegration.startEnterAnim(
                tipWrapArray,
                llAiThinking,
                // 协商弹窗尚未初始化时传 null
                if (::aiNegotiationPopupView.isInitialized) aiNegotiationPopupView else null,
                getChatRecycler()
            )
        }
    }

    /**
     * 发送消息回调监听
     */
    override fun removeMessage(msg: ImMessage) {
        Logger.i("HitchChatActivity", "文本消息送成功：${msg.data} ")

        // The list is refreshed before the AI checks, so it updates even when the AI assistant is
        // off.
        adapter.refreshMessage(0, extra = null)

        // 处理AI建议
        if (!AIAgentStyleHelper.instance.isAIAgentStyle()) {  // 总开关
            Logger.i("HitchChatActivity", "aiAgentEnabled未开启")
            return
        }
        if (presenter.bizType != 1) {
            return
        }
        if (isAiRecommendMessage(msg)) {
            // AI推荐消息不触发AI助手
            Logger.i("HitchChatActivity", "AI消息")
            return
        }
        // The current user's own message is skipped only outside the driver role. A driver's own
        // message still triggers the assistant.
        if (msg.fromUserGuid == ImManager.getCurrentUserGuid() && !isDriverRole()) {
            Logger.i("HitchChatActivity", "乘客自己发送的消息")
            return
        }
        // 只包含刚发送的消息
        val messageList = listOf(HitchChatItemEntity(
            HitchChatItemEntity.getSenderMessageType(msg.type),
            msg,
        ))
        // Only the just-sent message is passed, not the chat history.
        autoTriggerAiAssistant(messageList, true)
    }

    companion object {
        /**
         * The map starts empty and is created on first access.
         */
        private val ORDER_STATUS_TEXT_BG_COLOR_MAP: HashMap<Int, Int> by lazy { HashMap<Int, Int>() }

        /**
         * The entity may be null. It is passed as the "key_hitch_im_data" extra.
         */
        fun start(context: Context, entity: HitchImDataEntity?) {
            AnkoInternals.internalStartActivity(
                context,
                HitchChatActivity::class.java,
                arrayOf("key_hitch_im_data" to entity)
            )
        }
    }

    class SpaceItemDecoration(var context: Context) : RecyclerView.ItemDecoration() {
        /**
         * 20dp is converted to pixels once, on first use. For example, at density 3 this is 60px.
         */
        val offset: Int by lazy { DeviceUtil.dip2px(context, 20f) }

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Views being removed can report NO_POSITION (-1). They get only the bottom offset.
            val childAdapterPosition = parent.getChildAdapterPosition(view)
            // Every item gets the bottom offset and only the first also gets a top one, so the gap
            // between items is one offset, not two.
            outRect.bottom = offset
            // 首项额外留出顶部间距
            outRect.top = if (childAdapterPosition == 0) offset else 0
        }
    }
}
