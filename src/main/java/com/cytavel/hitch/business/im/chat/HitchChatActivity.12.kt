package com.cytavel.hitch.business.im.chat

import androidx.lifecycle.lifecycleScope
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.chat.adapter.HitchImTempEntity
import com.cytavel.hitch.business.im.chat.adapter.HitchTempMsgAdapter
import com.cytavel.hitch.business.im.chat.dialog.ShieldImDialog
import com.cytavel.hitch.business.im.chat.model.api.VehicleImModifyItineraryTimeEntity
import com.cytavel.hitch.business.im.chat.presenter.HitchChatPresenter
import com.cytavel.hitch.business.im.chat.sse.HitchImAIDataType
import com.cytavel.hitch.business.im.chat.widget.AiNegotiationPopupView
import com.cytavel.hitch.business.widget.HitchProgressLoadingView
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.imbundle.ImManager
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.support.kotlin.extensions.setVisible
import kotlinx.coroutines.Job

class HitchChatActivity : BaseActivity(), HitchChatPresenter.View, ShieldImDialog.ShieldImDialogCallBack,
    AIStateListener {

    /**
     * 更新快捷回复显示/隐藏
     * @param showQuickRe 是否显示快捷回复
     */
    fun updateQuickReplyVisibility(showQuickRe: Boolean) {
        // For bizType 4 the showQuickRe flag is ignored; visibility follows isSendingEnabled and
        // businessType instead.
        if (presenter.bizType == 2) {
            refreshMoreOptions(showQuickRe)
        } else if (presenter.bizType == 1 && presenter.businessType == 1) {
            aiFrameLayout?.setVisible(showQuickRe)
            emojiIcon?.setVisible(false)
        } else if (presenter.bizType == 4) {
            if (presenter.isSendingEnabled && presenter.businessType == 1) {
                aiFrameLayout?.setVisible(false)
                tvCamera?.setVisible(true)
            } else if (presenter.isSendingEnabled && presenter.businessType == 2) {
                aiFrameLayout?.setVisible(true)
                cameraLayout?.setVisible(true)
            } else {
                aiFrameLayout?.setVisible(false)
                emojiIcon?.setVisible(false)
            }
        } else {
            emojiIcon?.setVisible(showQuickRe)
            aiFrameLayout?.setVisible(false)
        }
    }



    var chatJob: Job? = null

    fun cancelChatJob() {
        chatJob?.cancel()
        chatJob = null
    }

    /**
     * 检查是否可以发送时间卡片
     * @param quickMessageTempList 快捷消息内容
     * */
    fun checkCanSendTimeCard(quickMessageTempList: MutableList<HitchImTempEntity>) {
        // Runs only for passenger orders without the AI agent; history is cleared first so the
        // check starts from an empty state.
        if (presenter.isPassengerOrder && !presenter.isAIAgentEnabled) {
            presenter.clearHistory()
            // Cancelling the previous job keeps at most one check running, so repeated calls never
            // stack up.
            cancelChatJob()
            // launchWhenResumed suspends the block while the activity is not resumed, so it never
            // runs in the background.
            chatJob = lifecycleScope.launchWhenResumed {
                checkCanSendTimeCardBlock(quickMessageTempList, this@HitchChatActivity)
            }
        }
    }

    val quickAdapter: HitchTempMsgAdapter by lazy {
        HitchTempMsgAdapter(this)
    }

    val quickLoading: HitchProgressLoadingView by lazy(LazyThreadSafetyMode.NONE) {
        HitchProgressLoadingView(this)
    }

    var shieldDialogShown = false
    fun showShieldImDialog(){
        if(!shieldDialogShown){
            // The flag is set before launching, so calls made before the dialog appears cannot
            // queue a second one; the shown code never resets it.
            shieldDialogShown=true
            lifecycleScope.launchWhenCreated {
                ShieldImDialog.newInstance(presenter.orderId, ImManager.getImUserId(), presenter.businessType).apply {
                    setCallBack(this@HitchChatActivity)
                }.show(supportFragmentManager)
            }
        }
    }

    /**
     * 发送时间卡片并显示修改行程时间对话框
     */
    fun sendTimeCardAndModify(modifySource: String, cardId: String, paxJourneyId: String) {
        val adapter: HitchTempMsgAdapter = quickAdapter
        val data = adapter.data
        var timeCardItem: HitchImTempEntity? = null
        var modifyAd: HitchImTempEntity? = null

        // 在遍历时直接查找后面的元素，避免多次遍历
        for (item in data) {
            when (item.type) {
                1 -> timeCardItem = item
                4 -> modifyAd = item
            }
            // 如果两个都找到了，提前退出循环
            if (timeCardItem != null && modifyAd != null) {
                break
            }
        }

        timeCardItem?.let { item ->
            val minutes = item.timeCardMinutes
            // A failure here is logged, not rethrown, so the modify dialog step below still runs.
            try {
                presenter.setTimeCardConfigMinutes(minutes)
            } catch (e: Exception) {
               com.cytavel.publicbundle.logger.Logger.error("HitchChatActivity", "发送时间卡片失败", e)
            }
        } ?: com.cytavel.publicbundle.logger.Logger.warn("HitchChatActivity", "未找到 MSG_TYPE_TIME_CARD 类型的数据")

        modifyAd?.let { item ->
            item.itineraryEntity?.let { entity ->
                try {
                    // The literal 2 is passed as the dialog's modify type for this path.
                    showModifyItineraryTimeDialogPreCheck(entity, 2, modifySource, cardId, paxJourneyId)
                } catch (e: Exception) {
                    com.cytavel.publicbundle.logger.Logger.error("HitchChatActivity", "显示修改行程时间对话框失败", e)
                }
            } ?: com.cytavel.publicbundle.logger.Logger.warn("HitchChatActivity", "modifyItineraryTimeEntity 为 null")
        } ?: com.cytavel.publicbundle.logger.Logger.warn("HitchChatActivity", "modifyItineraryTimeEntity 为 null")
    }

    
    /**
     * 显示标题
     * @param title 标题
     */
    override fun showTitle(title: String) {
        // Posted to the UI thread so callers on any thread can update the title.
        runOnUiThread {
            title.updateTitle()
        }
    }

    /**
     * 刷新快捷回复内容
     */
    fun refreshQuickReplies() {

        cancelDialogAnimator()
        cancelSecondaryAnimator()
    }
    var aiList: List<String>? = null

    /**
     * 获取默认推荐语数据
     * @return 默认推荐语列表
     */
    fun getDefaultRecommendations(): List<String> {
        aiList?.let {
            // An empty aiList counts as absent and falls through to the built-in resource arrays.
            if(it.isEmpty()){
                return@let
            }else{
                return it
            }
        }
        // businessType 1 selects passenger arrays, anything else driver arrays; bizType 2 and 4
        // pick the express and eco-express variants.
        val stringList = if (presenter.businessType == 1) {
            when (presenter.bizType) {
                2 -> {
                    resources.getStringArray(R.array.quickReplyExpressPassenger).asList()
                }
                4 -> {
                    resources.getStringArray(R.array.quickReplyEcoExpressPassenger).asList()

                }
                else -> {
                    resources.getStringArray(R.array.quickReplyPassenger).asList()
                }
            }
        } else {
            when (presenter.bizType) {
                2 -> {
                    resources.getStringArray(R.array.quickReplyExpressDriver).asList()
                }

                4 -> {
                    resources.getStringArray(R.array.quickReplyEcoExpressDriver).asList()
                }

                else -> {
                    resources.getStringArray(R.array.quickReplyDriver).asList()
                }
            }
        }

        return stringList
    }
    var aiDataType: HitchImAIDataType? = null
    var cachedAiData: List<String>? = null
    lateinit var aiNegotiationPopupView: AiNegotiationPopupView
    /**
     * 切换 AI 浮层显示状态
     * 1. 第一次点击：显示推荐语列表（有本地缓存时直接使用缓存）
     * 2. 第二次点击：重置 AI 协商状态
     */
    fun toggleAiPopup() {

        // Only bizType 1 has the AI popup; other types ignore the toggle.
        if (1 != presenter.bizType) {
            return
        }

        // A second tap while selected resets negotiation instead of reopening the list.
        if (aiAgentSelected) {
            resetAiNegotiation()
        } else {
            aiAgentSelected = true
            aiThinkingLayout.isSelected = true
            
            // 直接从缓存中获取数据，不调用新接口
            val cachedType = aiDataType
            val cachedData = cachedAiData
            
            // Both the type and the data must be cached; either one null falls back to the
            // defaults.
            if (cachedType != null && cachedData != null) {
                // 有缓存数据，直接显示
                Logger.info("HitchChatActivity", "使用缓存数据，类型: ${cachedType.name}, 数据量: ${cachedData?.size}")
                expandTopOrderCard()
                handleAiDataComplete(
                    dataType = cachedType,
                    data = cachedData,
                    messageId = null,
                    isCacheDataFromLocal = true
                )
                trackAiRecommendExpose(aiDataType, cachedAiData)
            } else {
                // 没有缓存数据，显示固定推荐语
                Logger.info("HitchChatActivity", "没有缓存数据，显示固定推荐语")
                expandTopOrderCard()
                // 直接用默认推荐语显示
                aiNegotiationPopupView.showDefaultRecommendationsDirectly(getDefaultRecommendations(), isCacheDataFromLocal = true)
                // The exposure reports source "3" with the default list size, which comes from a
                // second getDefaultRecommendations call.
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_AI_RECOMMEND_POP,
                    *buildUbtPairs("3", getDefaultRecommendations().size.toString())
                )
            }
        }
    }
    var aiAgentSelected=false

    /**
     * 展示修改行程时间对话框
     */
    override fun onModifyItineraryTime(data: VehicleImModifyItineraryTimeEntity, modifyType: String, cardId: String) {
        val detail = presenter.paxOrderDetail
        // Without a loaded passenger order detail the request is silently dropped.
        if (detail != null) {
            showModifyItineraryTimeDialog(
                detail,
                data,
                modifySource = modifyType,
                cardId = cardId,
                paxOrderId = presenter.paxOrderId
            )
        }
    }

}
