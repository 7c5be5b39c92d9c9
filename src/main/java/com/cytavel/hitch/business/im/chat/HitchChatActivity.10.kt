package com.cytavel.hitch.business.im.chat

import android.content.Context
import android.text.TextUtils
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.cytavel.biztoolkit.pay.manager.tracker.HLPHPaymentTrackerImpl
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.chat.dialog.ShieldImDialog
import com.cytavel.hitch.business.im.chat.global.model.entity.VehicleCheckModifyJourneyTimeEntity
import com.cytavel.hitch.business.im.chat.model.entity.HitchChatItemEntity
import com.cytavel.hitch.business.im.chat.presenter.HitchChatPresenter
import com.cytavel.hitch.business.im.chat.sse.HitchImAIDataType
import com.cytavel.hitch.business.im.helper.AIAgentStyleHelper
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.cytavel.hitch.business.modifyjourney.ubt.PromoSceneUbtHelper
import com.cytavel.hitch.utils.dp2px
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.ui.app.dialog.HMUIDialogHelperV2
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.ui.util.setLineSpacing
import com.cytavel.vehicle.ui.richtext.RichText
import com.cytavel.vehicle.ui.utils.sp
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.jetbrains.anko.internals.AnkoInternals

class HitchChatActivity : BaseActivity(),
    HitchChatPresenter.View, ShieldImDialog.ShieldImDialogCallBack,
    AIStateListener {

    /**
     * Holds at most one handling job, started in lifecycleScope and reassigned on every trigger.
     */
    var currentJob: Job? = null

    //AIRootView数据类型, 缓存
    var aiDataType: HitchImAIDataType? = null

    var cachedAiData: List<String>? = null

    val primaryLazy: Lazy<*>

    val secondaryLazy: Lazy<*>

    val paymentTrackerLazy: Lazy<HLPHPaymentTrackerImpl>

    override fun showModifyTimeResult(
        entity: VehicleCheckModifyJourneyTimeEntity,
        newJourneyTime: Long,
        source: Int,
        cardId: String,
        paxJourneyId: String
    ) {
        val builder = HMUIDialogHelperV2.Builder05(this)
        val subTitle = entity.subTitle
        if (subTitle != null) {
            builder.setSubTitle(subTitle)
        }
        val mainPriceTitle = entity.mainPriceTitle
        // With a non-empty price title, the main title and price form one rich text line (both
        // 18sp, different colours); otherwise the plain main title is used.
        val title: CharSequence? = if (!mainPriceTitle.isNullOrEmpty()) {
            val contentList = listOf(
                RichText.Content(entity.mainTitle, "#242729", 18.sp),
                RichText.Content(entity.mainPriceTitle, "#FE5D00", 18.sp))
            RichText.create(contentList)
        } else {
            entity.mainTitle
        }
        val titleBuilder = builder.setTitle(title)
        val cancelParams = IDialogContentProvider.ButtonParams().apply {
            setText("取消")
            setPrimary(false)
            setHeight(48)
            setTextSize(16)
            setAutoDismiss(true)
            setBackgroundRes(R.drawable.hitch_shape_radius_12_stroke_0_5_0098fe)
            setTextColorRes(R.color.hitch_color_0098FE)
            setOnClickListener { view ->
                onPromoPopupClick(this@HitchChatActivity, entity, view)
            }
        }
        val cancelBuilder = titleBuilder.addButton(cancelParams)
        val confirmParams = IDialogContentProvider.ButtonParams().apply {
            setTextColorRes(R.color.hitch_color_ffffff)
            setHeight(48)
            setPrimary(true)
            setTextSize(16)
            setAutoDismiss(true)
            setBackgroundRes(R.drawable.hitch_shape_radius_12_gradient_linear_1fa4fe_02d4fc)
            val rightButtonText = entity.rightButtonText
            // Falls back to "确认" when the entity gives no button text, including an empty string.
            setText(
                if (rightButtonText.isNullOrEmpty()) {
                    "确认"
                } else {
                    rightButtonText
                }
            )
            setOnClickListener { view ->
                onModifyItineraryConfirmClick(
                    this@HitchChatActivity,
                    entity,
                    newJourneyTime,
                    source,
                    cardId,
                    paxJourneyId,
                    view
                )
            }
        }
        // Not cancelable by back or outside touch, so the dialog closes only through one of its
        // two buttons.
        val choseTimeDialog = cancelBuilder.addButton(confirmParams)
            .setCancelable(false)
            .build()
        choseTimeDialog.setCanceledOnTouchOutside(false)

        val contentHtmlView = choseTimeDialog.findViewByTag("tag_content_text_view") as TextView
        // Hide the body text view when it has no text, so the dialog shows no empty block.
        if (contentHtmlView.text.isNullOrEmpty()) {
            contentHtmlView.visibility = android.view.View.GONE
        }
        val contentTipView = choseTimeDialog.findViewByTag("tag_content_protocol_view")
        contentTipView.visibility = android.view.View.GONE
        val contentTextView = choseTimeDialog.findViewByTag("tag_content_text_view") as TextView
        contentTextView.setLineSpacing(1f)
        // Keeps the existing left, top and right padding and sets only a 20dp bottom padding.
        contentTextView.setPadding(
            contentTextView.paddingLeft,
            contentTextView.paddingTop,
            contentTextView.paddingRight,
            dp2px(20)
        )
        choseTimeDialog.show()
        // Exposure is tracked after the dialog is shown; a null role or segment type is sent as an
        // empty string.
        PromoSceneUbtHelper.trackImPaxPopupExpose(
            presenter.paxOrderId,
            presenter.getUnreadCount().toString(),
            presenter.getChatRole() ?: "",
            entity.promoSceneSegmentType ?: ""
        )

    }

    /***
     * IM 消息处理,自动拉起AI气泡
     */
    fun autoTriggerAiAssistant(
        newMessageList: List<HitchChatItemEntity>?,
        isShouldCheckMessage: Boolean
    ) {
        Logger.info("HitchChatActivity", "自动触发AI协商助手 ,是否需要检查消息类型:$isShouldCheckMessage")
        // Auto trigger needs bizType 1, the AI agent style enabled and a modifiable journey;
        // failing any one skips all message handling.
        if (presenter.bizType != 1 || !AIAgentStyleHelper.instance.isAIAgentStyle() || !presenter.isJourneyModifiable()) {
            Logger.info("HitchChatActivity", "非顺风车场景或者AI未开启或者未建立联系")
            return
        }

        // Declared var because the unchecked branch replaces it with the scanned match.
        var lastMessage: HitchChatItemEntity? = newMessageList?.lastOrNull()
        val im = lastMessage?.message
        // With checking on, only the very last message is tested, and any failed rule ends the
        // trigger. Otherwise the list is scanned backwards for a qualifying message instead.
        if (isShouldCheckMessage) {
            if (im == null) {
                Logger.info("HitchChatActivity", "最后一条消息为空")
                return
            }
            if (!isMessageValid(im)) {
                Logger.info("HitchChatActivity", "此消息为未发送成功消息")
                return
            }

            if (isCallerMessage(im)) {
                Logger.info("HitchChatActivity", "系统消息不需要做处理，${im.data}")
                return
            }

            if (im.type != 1) {
                Logger.info("HitchChatActivity", "非文本消息不需要做处理")
                //文本消息才需要拉起气泡
                return
            }
            if (isSelfMessage(im)) {
                Logger.info("HitchChatActivity", "最后一条为AI数据且为自己发送的消息")
                return
            }
        } else {
            val key = "android_intercept_ai_assistant_flag"
            val groupId = "ph_client_middle_terminal"
            val defaultRet = false
            val android_intercept_ai_assistant_flag =
                ConfigCenterManager.getInstance().getModuleConfig(groupId).getValue(key, defaultRet) != defaultRet
            if (android_intercept_ai_assistant_flag && presenter.isVirtualCallEnabled()) {
                Logger.info(
                    "HitchChatActivity",
                    "首次进入页面，自动触发${presenter.getTagText()}弹窗场景"
                )
                return
            }

            // 从后往前找最后一条发送成功、非系统、非自己发送的文本消息
            val lastTextMessage = newMessageList?.lastOrNull { item ->
                val message = item.message
                if (message != null) {
                    val isText = message.type == 1
                    val isCaller = isCallerMessage(message)
                    val isValid = isMessageValid(message)
                    val isSelf = isSelfMessage(message)
                    isText && !isCaller && isValid && !isSelf
                } else {
                    false
                }
            }
            if (lastTextMessage != null) {
                Logger.info("HitchChatActivity", "找到最后一条文本消息 ${lastTextMessage.message?.data}")
            } else {
                Logger.info("HitchChatActivity", "未找到符合条件的文本消息")
            }
            // This may be null when no message matches; handleImMessage is still launched and
            // receives null.
            lastMessage = lastTextMessage
        }

        // Both caches are dropped together before each trigger, so a new result never sits next to
        // AI data from an earlier message.
        aiDataType = null
        cachedAiData = null

        Logger.info("HitchChatActivity", "autoTriggerAiAssistant清除缓存数据")
        // Cancel any earlier handling job before launching a new one, so only the most recent
        // trigger reaches the presenter.
        currentJob?.cancel()
        currentJob = null
        currentJob = lifecycleScope.launch {
            presenter.handleImMessage(lastMessage?.message)
        }

    }

    /**
     * The tracker is created on first access and reused after that.
     */
    fun getPaymentTracker(): HLPHPaymentTrackerImpl = paymentTrackerLazy.value

    companion object {

        private fun getIconMap(): HashMap<Int, Int> = getOrderStatusBgColorMapLazy().value

        private fun getTextMap(): HashMap<Int, Int> = getOrderStatusColorMapLazy().value

        private fun getColorMap(): HashMap<Int, Int> = getOrderStatusColorMap2Lazy().value

        /**
         * The entity goes into the intent under "key_hitch_im_data"; null data is passed through
         * unchanged.
         */
        fun start(context: Context, data: HitchImDataEntity?) {
            AnkoInternals.internalStartActivity(
                context,
                HitchChatActivity::class.java,
                arrayOf("key_hitch_im_data" to data)
            )
        }

    }

}
