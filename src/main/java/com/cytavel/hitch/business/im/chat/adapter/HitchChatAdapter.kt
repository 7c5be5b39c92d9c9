/*
 * Binds each row of the chat message list. The init block maps every message type to a layout,
 * convert dispatches on the row's type to one bind method, and then adds the AI suggestion strip.
 * Most bind methods parse the row's JSON payload once, cache the parsed body on the entity and
 * fill views from it, so rebinding a recycled row reuses the body. Many taps are registered with
 * addOnClickListener and reach the page's item-child listener. Risk-tip links, voice-call redials
 * and AI suggestions instead call lambdas the page stores through the setters. Tracking parameters
 * come from extraParams, which a provider can override, and the AI suggestion state lives on the
 * adapter and is redrawn with notifyDataSetChanged.
 */
package com.cytavel.hitch.business.im.chat.adapter

import com.cytavel.imbundle.model.VehicleModifyItineraryCardMessage
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.FileUtils
import com.bumptech.glideMock.Glide
import com.bumptech.glideMock.load.resource.bitmap.CenterCrop
import com.bumptech.glideMock.load.resource.bitmap.RoundedCorners
import androidx.recyclerview.widget.DiffUtil
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.call.model.entity.ImVoiceCallMessage
import com.cytavel.hitch.business.im.chat.model.entity.HitchChatItemEntity
import com.cytavel.hitch.business.im.chat.model.entity.HitchImMessageData
import com.cytavel.hitch.business.im.chat.model.entity.ImDriverJourneyInfoMessage
import com.cytavel.hitch.business.model.model.entity.HitchCallPhoneMessage
import com.cytavel.hitch.business.model.model.entity.HitchImTransferMessage
import com.cytavel.hitch.business.model.model.entity.ImImageMessage
import com.cytavel.hitch.business.model.model.entity.ImInvitationMessage
import com.cytavel.hitch.business.model.model.entity.ImNoticeMessage
import com.cytavel.hitch.business.model.model.entity.ImOrderMessage
import com.cytavel.hitch.business.model.model.entity.ImSysMessage
import com.cytavel.hitch.business.model.model.entity.ImVoiceMessage
import com.cytavel.hitch.business.widget.HitchProgressDrawable
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.HitchNumUtils
import com.cytavel.hitch.utils.dp
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitch.utils.loadImageUrl
import com.cytavel.hitch.utils.formatDistanceKm
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitch.utils.staticMapUrl
import com.cytavel.hitchplatform.Spanny
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hitchplatform.utils.setCityAddress
import com.cytavel.support.kotlin.extensions.visibleOrGone
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.hitchplatform.widget.html.HtmlTextUtils
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.imbundle.model.HitchImTimeCardMessage
import com.cytavel.imbundle.model.ImInviteConfirmMessage
import com.cytavel.imbundle.model.ImInviteSendMessage
import com.cytavel.imbundle.model.ImMapMessage
import com.cytavel.imbundle.model.VehicleImQuickCardEntity
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.ext.toDoubleOrDefault
import com.cytavel.vehicle.ext.toLongOrDefault
import com.cytavel.vehicle.wrapper.JsonWrapper
import com.makeramen.roundedimageview.RoundedImageView
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.regex.Pattern
import org.joda.time.DateTime

/**
 * 聊天消息列表适配器
 */
class HitchChatAdapter(data: List<HitchChatItemEntity>) :
    BaseMultiItemQuickAdapter<HitchChatItemEntity, BaseViewHolder>(data) {

    /**
     * Called with the tapped tip, its message id ("" when the message has no id) and the tapped link.
     */
    var riskTipListener: ((HitchImMessageData.RiskTipItem, String, HitchImMessageData.RiskTipItem.LinkItem) -> Unit)? = null

    /**
     * Stores the tip-link callback. setRiskTipHtmlWithLinks wraps calls to it in one action per
     * link, and each action reads riskTipListener when it runs, so a listener set after rows were
     * bound still takes effect on the next tap.
     */
    fun setIUserRiskListener(listener: (HitchImMessageData.RiskTipItem, String, HitchImMessageData.RiskTipItem.LinkItem) -> Unit) {
        riskTipListener = listener
    }

    /**
     * Two-argument form of the voice call callback. setICallClickListener fills it by adapting a
     * three-argument listener, and the adapter never calls the page's listener directly.
     */
    var boolListener: ((Boolean, String) -> Unit)? = null

    /**
     * A tap on a voice call row calls back again: whether this user placed the call, the order
     * guid, and false for a call that is not through the virtual number.
     */
    fun setICallClickListener(listener: (Boolean, String, Boolean) -> Unit) {
        // Adapts the page's three-argument listener: whatever calls boolListener passes the sender
        // flag and order guid, and the third argument is always false on this path.
        boolListener = { isSender, orderGuid -> listener(isSender, orderGuid, false) }
    }


    /** A journey card button's action type and the card it sits on. */
    @set:JvmName("setCardClickListenerValue")
    var cardClickListener: ((Int, VehicleModifyItineraryCardMessage) -> Unit)? = null

    /**
     * The property's setter is renamed on the JVM because otherwise it and this function would
     * both compile to setCardClickListener taking the same function type; this function just
     * assigns the property.
     */
    fun setCardClickListener(listener: (Int, VehicleModifyItineraryCardMessage) -> Unit) {
        cardClickListener = listener
    }

    /**
     * Run first when the sender taps redial on a failed voice call row, before the send-side voice
     * call action; it is read at tap time, so setting it later still applies.
     */
    var retryListener: (() -> Unit)? = null

    /** The phone action: a tip's phone link and the receiving side's call back both run it. */
    var reloadListener: (() -> Unit)? = null

    /**
     * Replaces any earlier action. The receive-side redial handler in bindReceiveVoiceCall reads
     * reloadListener at tap time, so the most recent action is the one that runs.
     */
    fun setPhoneClickAction(action: () -> Unit) {
        reloadListener = action
    }

    /** Once set, tracking reads its parameters from here at each use, so they follow the chat. */
    private var ubtParamsProvider: (() -> HashMap<String, String>)? = null

    /**
     * Once a provider is set, every read calls it and the stored field is only the fallback;
     * updateExtraParams still writes the field, but reads ignore it while a provider exists. With
     * no provider, a read returns the stored map itself, so a caller that mutates the result, as
     * bindJourneyInviteCard does, changes the stored map for all later tracking.
     */
    internal var extraParams: HashMap<String, String> = HashMap()
        get() = ubtParamsProvider?.invoke() ?: field

    /**
     * Each access of extraParams calls this provider again, so tracking in bindNegotiationCard,
     * bindTimeCardWithActions, bindJourneyInviteCard and setRiskTipHtmlWithLinks sees its current
     * values at bind time.
     */
    fun setUbtParamsProvider(provider: () -> HashMap<String, String>) {
        ubtParamsProvider = provider
    }

    /** The context the rows are bound in, for the link handlers. */
    val adapterContext: Context
        get() = mContext

    /**
     * Registers one layout per message type. Several types share a layout, so their bind methods
     * fill the same view ids: both order types use the order layout, and the send-side
     * invite-confirm, new time card and fast reply types reuse the send text bubble.
     */
    init {
        addItemType(HitchChatItemEntity.TYPE_SEND_TEXT, R.layout.hitch_item_message_send_text)
        addItemType(HitchChatItemEntity.TYPE_SEND_MAP, R.layout.hitch_item_message_send_map)
        addItemType(HitchChatItemEntity.TYPE_SEND_ORDER, R.layout.hitch_item_message_order)
        addItemType(HitchChatItemEntity.TYPE_SEND_INVITATION, R.layout.hitch_item_message_send_driver_invitation)
        addItemType(HitchChatItemEntity.TYPE_SEND_TRANSFER_ACCOUNT, R.layout.hitch_item_message_send_transfer_account)
        addItemType(HitchChatItemEntity.TYPE_SEND_VOICE_MESSAGE, R.layout.hitch_item_message_send_voice)
        addItemType(HitchChatItemEntity.TYPE_SEND_IMG_MESSAGE, R.layout.hitch_item_message_send_img)

        // Receive-side types; the receive order type shares the send order layout because
        // bindOrderCard fills both the same way.
        addItemType(HitchChatItemEntity.TYPE_RECEIVE_TEXT, R.layout.hitch_item_message_receive_text)
        addItemType(HitchChatItemEntity.TYPE_RECEIVE_MAP, R.layout.hitch_item_message_receive_map)
        addItemType(HitchChatItemEntity.TYPE_RECEIVE_ORDER, R.layout.hitch_item_message_order)
        addItemType(HitchChatItemEntity.TYPE_RECEIVE_INVITATION, R.layout.hitch_item_message_receive_driver_invitation)
        addItemType(HitchChatItemEntity.TYPE_RECEIVE_TRANSFER_ACCOUNT, R.layout.hitch_item_message_receive_transfer_account)
        addItemType(HitchChatItemEntity.TYPE_RECEIVE_VOICE_MESSAGE, R.layout.hitch_item_message_receive_voice)
        addItemType(HitchChatItemEntity.TYPE_RECEIVE_IMG_MESSAGE, R.layout.hitch_item_message_receive_img)

        // System, phone tip and unknown types have their own layouts; unknown rows on either side
        // still go through one binder.
        addItemType(HitchChatItemEntity.TYPE_SYSTEM, R.layout.hitch_item_message_receive_system)
        addItemType(HitchChatItemEntity.TYPE_NEW_SYSTEM, R.layout.hitch_item_message_receive_new_system)
        addItemType(HitchChatItemEntity.TYPE_CALL_PHONE, R.layout.hitch_item_message_call_phone)
        addItemType(HitchChatItemEntity.TYPE_RECEIVE_UNKNOWN, R.layout.hitch_item_message_receive_unknown)
        addItemType(HitchChatItemEntity.TYPE_SEND_UNKNOWN, R.layout.hitch_item_message_send_unknown)
        addItemType(HitchChatItemEntity.TYPE_SEND_VOICE_CALL, R.layout.hitch_item_message_send_voice_call)
        addItemType(HitchChatItemEntity.TYPE_RECEIVE_VOICE_CALL, R.layout.hitch_item_message_receive_voice_call)
        // Invite-confirm types reuse the plain text bubbles on both sides, which is why their
        // binders hide the text layout's llContainer.
        addItemType(HitchChatItemEntity.TYPE_SEND_INVITE_CONFIRM, R.layout.hitch_item_message_send_text)
        addItemType(HitchChatItemEntity.TYPE_RECEIVE_INVITE_CONFIRM, R.layout.hitch_item_message_receive_text)
        addItemType(HitchChatItemEntity.TYPE_SPECIAL_TIPS_MESSAGE, R.layout.hitch_item_message_send_notice)
        addItemType(HitchChatItemEntity.TYPE_SEND_INVITE_SEND_NEW, R.layout.vehicle_im_item_layout_message_send_journey_invitation)
        addItemType(HitchChatItemEntity.TYPE_RECEIVE_INVITE_SEND_NEW, R.layout.vehicle_im_item_layout_message_receive_journey_invitation)
        addItemType(HitchChatItemEntity.TYPE_RECEIVE_DRIVER_JOURNEY_MESSAGE, R.layout.vehicle_im_item_layout_message_receive_driver_order_info_card)
        addItemType(HitchChatItemEntity.TYPE_SEND_TIME_CARD_NEW, R.layout.hitch_item_message_send_text)
        addItemType(HitchChatItemEntity.TYPE_SEND_FAST_REPLY_CARD, R.layout.hitch_item_message_send_text)
        // Both receive-side time and fast reply cards share one quick-card layout with agree and
        // decline buttons and a result line, filled by bindTimeCardWithActions and
        // bindNegotiationCard.
        addItemType(HitchChatItemEntity.TYPE_RECEIVE_TIME_CARD_NEW, R.layout.vehicle_im_item_message_receive_quick_card)
        addItemType(HitchChatItemEntity.TYPE_RECEIVE_FAST_REPLY_CARD, R.layout.vehicle_im_item_message_receive_quick_card)
    }

    /**
     * Binds the type-specific views first, then the AI suggestion strip. A null item skips both,
     * and the strip pass returns at once for layouts that have no llAiRecommend view.
     */
    public override fun convert(holder: BaseViewHolder?, item: HitchChatItemEntity?) {
        bindByType(holder, item)
        item?.let { bindAiRecommend(holder, it) }
    }

    /** The page's role: a driver's pick of an AI suggestion also goes to the driver callback. */
    private var isDriver = false

    /**
     * Only decides whether a tapped AI suggestion also runs driverAddMsgCallback; it does not
     * redraw any rows.
     */
    fun setIsDriver(isDriver: Boolean) {
        this.isDriver = isDriver
    }

    /** A picked AI suggestion: its index, its text and the row it was offered under. */
    private var specialClickListener: ((Int, String, HitchChatItemEntity) -> Unit)? = null

    /**
     * Read when a suggestion is tapped, not when it is drawn, by the text views built in
     * bindAiRecommend.
     */
    fun setOnItemSpecialClickListener(listener: (Int, String, HitchChatItemEntity) -> Unit) {
        specialClickListener = listener
    }

    /**
     * Runs after the suggestion callback, and only while isDriver is true.
     */
    private var driverAddMsgCallback: (() -> Unit)? = null

    fun setIOnDriverAddMsgCallback(callback: () -> Unit) {
        driverAddMsgCallback = callback
    }

    /** Runs on each tap on a transfer row, beside the page's own handling of the tap. */
    internal var transferListener: (() -> Unit)? = null

    fun setIHitchTransferListener(listener: () -> Unit) {
        transferListener = listener
    }

    /** Runs once a time card's proposed time was agreed. */
    internal var editTimeSelectFunc: (() -> Unit)? = null

    fun setEditTimeSelectFunc(func: () -> Unit) {
        editTimeSelectFunc = func
    }

    /** The AI suggestions shown under one message: state 0 none, 1 being thought of, 2 shown. */
    private var aiRecommendState = 0
    /**
     * The suggestion texts, shown in order only in state 2 or any state other than 0 and 1; a null
     * list from the caller is stored as empty.
     */
    private var aiRecommendData: List<String> = emptyList()
    /**
     * The msgId of the message the suggestions belong to; while it is null the strip is hidden on
     * every row.
     */
    private var aiRecommendMessageId: String? = null

    /**
     * Replaces state, texts and target message together and redraws every row, because the strip
     * may move from one message's row to another's. For example, state 2 with two texts and id m1
     * shows two suggestion lines under the row whose msgId is m1 and clears the strip on all other
     * rows.
     */
    fun updateAiRecommendMessage(state: Int, data: List<String>? = null, messageId: String?) {
        aiRecommendState = state
        aiRecommendData = data.orEmpty()
        aiRecommendMessageId = messageId
        notifyDataSetChanged()
    }

    /**
     * Passes no texts, so the stored list becomes empty; state 0 then hides the strip and state 1
     * shows only the thinking label, while state 2 would show an empty strip.
     */
    fun updateAiRecommendState(state: Int, message: ImMessage?) = updateAiRecommendMessage(state, messageId = message?.msgId)

    /** A message sent ends the suggestions on show (state 0). */
    fun refreshMessage(state: Int, extra: ImMessage?) = updateAiRecommendState(state, extra)

    /** Moves the suggestions under the same message to another state, then runs the callback. */
    fun updateAiStatus(state: Int, callback: (() -> Unit)?) {
        // Unlike updateAiRecommendMessage, the texts and target message id are kept, so moving
        // back to state 2 shows the same suggestions again under the same row.
        aiRecommendState = state
        notifyDataSetChanged()
        // The callback runs right after notifyDataSetChanged is called, before the list has
        // actually laid out the redrawn rows.
        callback?.invoke()
    }

    /** The AI suggestions under the message they were made for, on the text rows that have room for them. */
    private fun bindAiRecommend(holder: BaseViewHolder?, entity: HitchChatItemEntity) {
        // Returns for layouts without the strip, so only types whose layout carries llAiRecommend
        // are affected.
        val container = holder?.getView<LinearLayout>(R.id.llAiRecommend) ?: return
        // Cleared on every bind because rows are recycled; without this a reused row would keep
        // the suggestion views of another message.
        container.removeAllViews()
        // Shown only when state is not 0, a target id is set and this row's msgId equals it; a row
        // whose message is null never matches a non-null id.
        val shown = aiRecommendState != 0 && aiRecommendMessageId != null && entity.message?.msgId == aiRecommendMessageId
        container.visibleOrGone(shown)
        if (!shown) return
        // State 1 shows a single thinking label and nothing tappable.
        if (aiRecommendState == 1) {
            container.addView(TextView(mContext).apply { setText(R.string.hitch_im_ai_recommend_thinking) })
            return
        }
        // Any state other than 0 and 1 lists the texts, one view each; with an empty list the
        // strip is visible but empty.
        aiRecommendData.forEachIndexed { index, reply ->
            container.addView(TextView(mContext).apply {
                text = reply
                setPadding(0, 4.dp, 0, 4.dp)
                // Each click captures this row's index, text and entity; the suggestion callback
                // runs first, then the driver callback if isDriver.
                setOnClickListener {
                    specialClickListener?.invoke(index, reply, entity)
                    if (isDriver) driverAddMsgCallback?.invoke()
                }
            })
        }
    }

    /**
     * Writes the stored map, which extraParams returns only while no provider is set; rows already
     * bound are not redrawn.
     */
    fun updateExtraParams(map: HashMap<String, String>) {
        extraParams = map
    }

    /**
     * Copies newData into the adapter's list only when the two lists differ by equals, and
     * notifies no change, so a redraw is left to the caller.
     */
    fun updateData(newData: List<HitchChatItemEntity>) {
        if (data != newData) {
            data.clear()
            data.addAll(newData)
        }
    }

    /**
     * Dispatches on entity.type to one binder; a null entity returns at once, and a type with no
     * branch binds nothing.
     */
    protected fun bindByType(holder: BaseViewHolder?, entity: HitchChatItemEntity?) {
        entity ?: return
        when (entity.type) {
            // Received text goes through the risk tip binder, which also sets the message text
            // itself.
            HitchChatItemEntity.TYPE_RECEIVE_TEXT -> bindRiskTips(holder, entity)
            HitchChatItemEntity.TYPE_SEND_TEXT -> bindSendText(holder, entity)
            HitchChatItemEntity.TYPE_RECEIVE_MAP -> bindReceiveMap(holder, entity)
            HitchChatItemEntity.TYPE_SEND_MAP -> bindSendMap(holder, entity)
            // Both order directions share one binder and one layout.
            HitchChatItemEntity.TYPE_RECEIVE_ORDER -> bindOrderCard(holder, entity)
            HitchChatItemEntity.TYPE_SEND_ORDER -> bindOrderCard(holder, entity)
            HitchChatItemEntity.TYPE_RECEIVE_INVITATION -> bindInvitationCard(holder, entity)
            HitchChatItemEntity.TYPE_SEND_INVITATION -> bindInvitationCardWithState(holder, entity)
            // Transfer rows are skipped entirely when the holder is null.
            HitchChatItemEntity.TYPE_SEND_TRANSFER_ACCOUNT -> {
                holder?.let {
                    bindTransferSend(holder, entity)
                }
            }
            HitchChatItemEntity.TYPE_RECEIVE_TRANSFER_ACCOUNT -> {
                holder?.let {
                    bindTransferReceive(holder, entity)
                }
            }
            HitchChatItemEntity.TYPE_SEND_VOICE_CALL -> bindSendVoiceCall(holder, entity)
            HitchChatItemEntity.TYPE_RECEIVE_VOICE_CALL -> bindReceiveVoiceCall(holder, entity)
            HitchChatItemEntity.TYPE_SEND_VOICE_MESSAGE -> bindSendVoice(holder, entity)
            HitchChatItemEntity.TYPE_RECEIVE_VOICE_MESSAGE -> bindReceiveVoice(holder, entity)
            HitchChatItemEntity.TYPE_SEND_IMG_MESSAGE -> bindSendImage(holder, entity)
            HitchChatItemEntity.TYPE_RECEIVE_IMG_MESSAGE -> bindReceiveImage(holder, entity)
            HitchChatItemEntity.TYPE_SYSTEM -> bindSystemTip(holder, entity)
            HitchChatItemEntity.TYPE_CALL_PHONE -> bindCallPhone(holder, entity)
            // bindSysMessage takes a non-null holder, so the let is what makes this call compile
            // with a nullable holder.
            HitchChatItemEntity.TYPE_NEW_SYSTEM -> {
                holder?.let {
                    bindSysMessage(holder, entity)
                }
            }
            // Both unknown directions show the payload content, or a fixed prompt when it is
            // empty.
            HitchChatItemEntity.TYPE_SEND_UNKNOWN, HitchChatItemEntity.TYPE_RECEIVE_UNKNOWN -> bindUnknownText(holder, entity)
            HitchChatItemEntity.TYPE_SEND_INVITE_SEND_NEW -> bindInviteSendCard(holder, entity)
            HitchChatItemEntity.TYPE_RECEIVE_INVITE_SEND_NEW -> bindJourneyInviteCard(holder, entity)
            HitchChatItemEntity.TYPE_RECEIVE_DRIVER_JOURNEY_MESSAGE -> bindDriverJourneyCard(holder, entity)
            HitchChatItemEntity.TYPE_SEND_INVITE_CONFIRM -> bindInviteConfirmCard(holder, entity)
            HitchChatItemEntity.TYPE_RECEIVE_INVITE_CONFIRM -> bindInviteConfirmSimple(holder, entity)
            HitchChatItemEntity.TYPE_SEND_TIME_CARD_NEW -> bindTimeCard(holder, entity)
            HitchChatItemEntity.TYPE_SEND_FAST_REPLY_CARD -> bindQuickCard(holder, entity)
            HitchChatItemEntity.TYPE_RECEIVE_TIME_CARD_NEW -> bindTimeCardWithActions(holder, entity)
            HitchChatItemEntity.TYPE_RECEIVE_FAST_REPLY_CARD -> bindNegotiationCard(holder, entity)
            HitchChatItemEntity.TYPE_SPECIAL_TIPS_MESSAGE -> bindNotice(holder, entity)
        }
    }

    /**
     * 发消息状态
     */
    private fun bindSendStatus(
        holder: BaseViewHolder?,
        entity: HitchChatItemEntity
    ) {
        // Rows without a message leave the status views as the recycled row had them.
        val message = entity.message ?: return
        // localState 0 shows a progress drawable, 1 hides the icon and shows the read receipt, 2
        // shows the failed icon as a tap target; any other value leaves the views as they were.
        when (message.localState) {
            // 发送中
            0 -> {
                holder?.setGone(R.id.tv_read_receipt, false)
                holder?.setGone(R.id.iv_send_status, true)
                holder?.setImageDrawable(R.id.iv_send_status, HitchProgressDrawable())
            }
            1 -> {
                holder?.setGone(R.id.iv_send_status, false)
                holder?.setGone(R.id.tv_read_receipt, true)
                val textColorResId: Int
                // readReceipt 1 shows the read label in one color; any other value, including 0,
                // shows the unread label in the other color.
                if (message.readReceipt == 1) {
                    holder?.setText(R.id.tv_read_receipt, "已读")
                    textColorResId = R.color.ph_text_color_879099
                } else {
                    holder?.setText(R.id.tv_read_receipt, "未读")
                    textColorResId = R.color.hitch_color_0b82f1
                }
                holder?.setTextColor(
                    R.id.tv_read_receipt,
                    mContext.getContextColor(textColorResId)
                )
            }
            2 -> {
                holder?.setGone(R.id.tv_read_receipt, false)
                // Registers the failed icon as a child click so the page's item-child listener
                // receives the tap; the sending and sent states do not register it.
                holder?.addOnClickListener(R.id.iv_send_status)
                holder?.setGone(R.id.iv_send_status, true)
                holder?.setImageResource(R.id.iv_send_status, R.drawable.hitch_ic_send_msg_failed)
            }
        }
    }

    /**
     * 通知卡片消息
     */
    private fun bindNotice(
        holder: BaseViewHolder?,
        entity: HitchChatItemEntity
    ) {
        // Payload caching used by every binder: the parsed body is stored on the entity, so later
        // binds skip JSON parsing; a null parse result is not stored and the row's texts are left
        // unchanged.
        var messageBody = entity.messageBody as? ImNoticeMessage
        if (null == messageBody) {
            val data = entity.message?.data ?: ""
            // A null message or null data is parsed as an empty string.
            messageBody = JsonWrapper.fromJson(data, ImNoticeMessage::class.java)
            if (null != messageBody) {
                entity.messageBody = messageBody
            }
        }
        messageBody?.let {
            // A main title containing the full-width bracket gets a start margin of 12, any other
            // title 16; both values go through dp.
            val marginStart = if (it.mainTitle.contains('【')) {
                12
            } else {
                16
            }
            holder?.getView<TextView>(R.id.tipsMainTitle)?.apply {
                // The cast assumes the title sits in a LinearLayout; the params are assigned back
                // so the margin change is applied.
                val lp = layoutParams as LinearLayout.LayoutParams
                lp.marginStart = marginStart.dp
                layoutParams = lp
            }
            holder?.setText(R.id.tipsMainTitle, it.mainTitle)
            holder?.setText(R.id.tipsContent, it.subTitle)
        }
    }

    /**
     * 头像区域
     */
    private fun bindAvatar(holder: BaseViewHolder?, message: ImMessage?) {
        message ?: return
        // The avatar is loaded from the message's URL together with its avatar index.
        holder?.getView<ImageView>(R.id.iv_avatar)?.loadAvatar(message.avatarUrl, message.avatarIndex)
        // Avatar taps reach the page as a child click on iv_avatar.
        holder?.addOnClickListener(R.id.iv_avatar)
    }

    private fun bindTime(holder: BaseViewHolder?, message: ImMessage?) {
        message ?: return
        // showTime decides visibility, so only messages with showTime true show a time header; the
        // text is set even when hidden.
        holder?.setGone(R.id.tv_time, message.showTime)
        holder?.setText(R.id.tv_time, message.msgTime)
    }

    /**
     * 发送方小橙卡消息
     */
    @Suppress("DEPRECATION")
    private fun bindQuickCard(holder: BaseViewHolder?, entity: HitchChatItemEntity) {
        // A row without a message returns before any view is touched, so a recycled row keeps its
        // previous content.
        val message = entity.message ?: return
        // Status, avatar and time are bound before the payload is parsed, so they show even when
        // the payload fails to parse.
        bindSendStatus(holder, entity)
        bindAvatar(holder, message)
        bindTime(holder, message)

        var messageBody = entity.messageBody as? VehicleImQuickCardEntity
        if (null == messageBody) {
            val data = message.data ?: ""
            messageBody = JsonWrapper.fromJson(data, VehicleImQuickCardEntity::class.java)
            if (messageBody != null) {
                entity.messageBody = messageBody
            }
        }

        messageBody?.let {
            holder?.setText(R.id.tv_message, it.text)
            // llContainer is always hidden on this card, so risk tips from a recycled text row do
            // not remain.
            holder?.setGone(R.id.llContainer, false)
            // tv_tips shows only for non-empty tips; its text is set either way.
            holder?.setGone(R.id.tv_tips, !TextUtils.isEmpty(it.tips))
            holder?.setText(R.id.tv_tips, it.tips)
        }

    }

    /**
     * 发送方提出时间
     */
    @Suppress("DEPRECATION")
    private fun bindTimeCard(holder: BaseViewHolder?, entity: HitchChatItemEntity) {
        // Same shape as bindQuickCard, but the bubble text is built from the proposed time.
        val message = entity.message ?: return
        bindTime(holder, message)

        bindAvatar(holder, message)
        bindSendStatus(holder, entity)

        var messageBody = entity.messageBody as? HitchImTimeCardMessage
        if (null == messageBody) {
            val data = message.data ?: ""
            messageBody = JsonWrapper.fromJson(data, HitchImTimeCardMessage::class.java)
            if (messageBody != null) {
                entity.messageBody = messageBody
            }
        }

        messageBody?.let {
            // arriveTime falls back to 0 through toLongOrDefault when it cannot be converted, and
            // the formatter is allowed to name the day after tomorrow.
            holder?.setText(R.id.tv_message, "希望${HitchDateUtils.formatDateTimeWithRelativeDay(it.arriveTime.toLongOrDefault(0L), allowDayAfterTomorrow = true)}出发，可以吗？")
            holder?.setGone(R.id.llContainer, false)
            holder?.setGone(R.id.tv_tips, !TextUtils.isEmpty(it.tips))
            holder?.setText(R.id.tv_tips, it.tips)
        }

    }

    /**
     * 协商行程-卡片
     */
    @Suppress("DEPRECATION")
    private fun bindNegotiationCard(holder: BaseViewHolder?, entity: HitchChatItemEntity) {
        // Receive-side negotiation card: no send status, and the answer buttons or the result line
        // are chosen from body.status.
        val message = entity.message ?: return
        bindAvatar(holder, message)
        bindTime(holder, message)

        var messageBody = entity.messageBody as? VehicleImQuickCardEntity
        if (null == messageBody) {
            val data = message.data ?: ""
            messageBody = JsonWrapper.fromJson(data, VehicleImQuickCardEntity::class.java)
            if (messageBody != null) {
                entity.messageBody = messageBody
            }
        }

        // Tracking and binding both need the body, so a failed parse stops here.
        val body = messageBody ?: return

        // One exposure is sent on every bind, so scrolling a card back into view tracks it again.
        val event = ExposeEvent("hitch", "hitch_im_chat", "negotiation_card", "negotiation_card", 1)
        // user_role falls back to 1 when im_role is missing; the journey guid and card text come
        // from the body.
        event.putAllBusinessInfo(
            mapOf(
                "order_status" to extraParams["pax_order_status"].toString(),
                "pax_journey_guid" to body.paxOrderGuid,
                "user_role" to (extraParams["im_role"] ?: "1"),
                "content" to body.text
            )
        )
        HiUBT.getInstance().track(event)

        holder?.setText(R.id.tvMessage, body.text)
        holder?.getView<TextView>(R.id.tv_tips)?.let { tvMessageOtherText ->
            //有提示语
            tvMessageOtherText.visibility = if (TextUtils.isEmpty(body.tips)) View.GONE else View.VISIBLE
            tvMessageOtherText.text = body.tips
        }
        // status is tested against 3 first, then against the payload's own tip1Type and tip2Type
        // values, so a tip type equal to 3 is caught by the expired branch. For example, status 5
        // with tip1Type 5 shows the decline result.
        when (body.status) {
            //失效状态
            3 -> {
                holder?.setGone(R.id.tvAgree, false)
                holder?.setGone(R.id.tvDisagree, false)
                holder?.setGone(com.alipay.mobile.antui.R.id.line, true)
                holder?.setGone(R.id.tvResult, true)
                holder?.getView<TextView>(R.id.tvResult)?.let { tvResult ->
                    tvResult.text = body.invalidResponse
                    tvResult.setTextColor(color879099)
                    tvResult.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vehicle_im_icon_alert, 0, 0, 0)
                }
            }
            //拒绝状态
            body.tip1Type -> {
                holder?.setGone(com.alipay.mobile.antui.R.id.line, true)
                holder?.setGone(R.id.tvResult, true)
                holder?.setGone(R.id.tvAgree, false)
                holder?.setGone(R.id.tvDisagree, false)
                holder?.getView<TextView>(R.id.tvResult)?.let { tvResult ->
                    tvResult.text = body.tip1Response
                    tvResult.setTextColor(color242629)
                    tvResult.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vehicle_im_icon_fail, 0, 0, 0)
                }
            }
            //同意状态
            body.tip2Type -> {
                holder?.setGone(com.alipay.mobile.antui.R.id.line, true)
                holder?.setGone(R.id.tvResult, true)
                holder?.setGone(R.id.tvAgree, false)
                holder?.setGone(R.id.tvDisagree, false)
                holder?.getView<TextView>(R.id.tvResult)?.let { tvResult ->
                    tvResult.text = body.tip2Response
                    tvResult.setTextColor(color0083FF)
                    tvResult.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vehicle_im_icon_confirm, 0, 0, 0)
                }
            }
            else -> {
                holder?.setGone(R.id.tvAgree, true)
                holder?.setGone(R.id.tvDisagree, true)
                holder?.setGone(com.alipay.mobile.antui.R.id.line, false)
                holder?.setGone(R.id.tvResult, false)
                holder?.setText(R.id.tvAgree, body.tip2)
                holder?.setText(R.id.tvDisagree, body.tip1)
                holder?.addOnClickListener(R.id.tvAgree)
                holder?.addOnClickListener(R.id.tvDisagree)
            }
        }
    }

    /**
     * 发送方提出时间（卡片）
     */
    @Suppress("DEPRECATION")
    private fun bindTimeCardWithActions(holder: BaseViewHolder?, entity: HitchChatItemEntity) {
        // Receive-side time card with answer buttons; the result texts here are fixed strings
        // rather than payload values.
        val message = entity.message ?: return
        // Tracks one exposure on every bind of a row that has a message, even if the payload then
        // fails to parse.
        HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_IM_CHAT_TIME_CARD, extraParams)

        bindAvatar(holder, message)
        bindTime(holder, message)


        var messageBody = entity.messageBody as? HitchImTimeCardMessage
        if (null == messageBody) {
            val data = message.data ?: ""
            messageBody = JsonWrapper.fromJson(data, HitchImTimeCardMessage::class.java)
            if (messageBody != null) {
                entity.messageBody = messageBody
            }
        }

        messageBody?.let { body ->
            holder?.setText(
                R.id.tvMessage,
                "希望${
                HitchDateUtils.formatDateTimeWithRelativeDay(
                    body.arriveTime.toLongOrDefault(0L),
                    allowDayAfterTomorrow = true
                )
                }出发，可以吗？"
            )
            //是否有提示语
            holder?.setGone(R.id.tv_tips, !TextUtils.isEmpty(body.tips))
            holder?.setText(R.id.tv_tips, body.tips)
            // msgStatus -1 expired, 1 accepted, 2 declined; any other value shows the two buttons
            // awaiting a reply.
            when (body.msgStatus) {
                //失效状态
                -1 -> {
                    holder?.setGone(R.id.tvAgree, false)
                    holder?.setGone(R.id.tvDisagree, false)
                    holder?.setGone(com.alipay.mobile.antui.R.id.line, true)
                    holder?.setGone(R.id.tvResult, true)
                    holder?.getView<TextView>(R.id.tvResult)?.let { tvResult ->
                        tvResult.text = "已失效"
                        tvResult.setTextColor(color879099)
                        tvResult.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vehicle_im_icon_alert, 0, 0, 0)
                    }
                }
                //接受
                1 -> {
                    holder?.setGone(R.id.tvAgree, false)
                    holder?.setGone(R.id.tvDisagree, false)
                    holder?.setGone(com.alipay.mobile.antui.R.id.line, true)
                    holder?.setGone(R.id.tvResult, true)
                    holder?.getView<TextView>(R.id.tvResult)?.let { tvResult ->
                        tvResult.text = "已接受"
                        tvResult.setTextColor(color0083FF)
                        tvResult.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vehicle_im_icon_confirm, 0, 0, 0)
                    }
                }
                //拒绝
                2 -> {
                    holder?.setGone(R.id.tvAgree, false)
                    holder?.setGone(R.id.tvDisagree, false)
                    holder?.setGone(com.alipay.mobile.antui.R.id.line, true)
                    holder?.setGone(R.id.tvResult, true)
                    holder?.getView<TextView>(R.id.tvResult)?.let { tvResult ->
                        tvResult.text = "已拒绝"
                        tvResult.setTextColor(color242629)
                        tvResult.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vehicle_im_icon_fail, 0, 0, 0)
                    }
                }
                else -> {
                    // Child clicks are registered before the buttons are made visible; the page's
                    // item-child handler decides what agree and decline do.
                    holder?.addOnClickListener(R.id.tvAgree)
                    holder?.addOnClickListener(R.id.tvDisagree)
                    holder?.setGone(R.id.tvAgree, true)
                    holder?.setGone(R.id.tvDisagree, true)
                    holder?.setGone(com.alipay.mobile.antui.R.id.line, false)
                    holder?.setGone(R.id.tvResult, false)
                    holder?.setText(R.id.tvAgree, "可以")
                    holder?.setText(R.id.tvDisagree, "不方便")
                }

            }
        }
    }

    companion object {
        /**
         * Each color is parsed once on first use and shared by every adapter instance.
         */
        private val color879099: Int by lazy { Color.parseColor("#879099") }
        private val color242629: Int by lazy { Color.parseColor("#242629") }
        private val color0083FF: Int by lazy { Color.parseColor("#0083FF") }
        private val color549EE7: Int by lazy { Color.parseColor("#549EE7") }

    }

    /**
     * 发送方图片消息
     */
    @Suppress("DEPRECATION")
    private fun bindSendImage(holder: BaseViewHolder?, entity: HitchChatItemEntity) {
        // Send-side image: the picture, tips and a status block that depends on both localState
        // and the upload status.
        val message = entity.message ?: return
        bindAvatar(holder, message)
        bindTime(holder, message)

        var messageBody = entity.messageBody as? ImImageMessage
        if (null == messageBody) {
            val data = message.data ?: ""
            messageBody = JsonWrapper.fromJson(data, ImImageMessage::class.java)
            if (messageBody != null) {
                entity.messageBody = messageBody
            }
        }

        messageBody?.let {
            holder?.addOnClickListener(R.id.imageContent)
            holder?.getView<ImageView>(R.id.imageContent)?.let { ivImage ->
                (if (FileUtils.isFileExists(it.imagePath)) {
                    Glide.with(ivImage)
                        .load(File(it.imagePath))
                        .error(R.drawable.hitch_im_image_placeholder)
                        .placeholder(R.drawable.hitch_im_image_placeholder)
                        .transform(CenterCrop(), RoundedCorners(8.dp))
                } else {
                    Glide.with(ivImage)
                        .load(it.imageUrl)
                        .error(R.drawable.hitch_im_image_placeholder)
                        .placeholder(R.drawable.hitch_im_image_placeholder)
                        .transform(CenterCrop(), RoundedCorners(8.dp))
                }).into(ivImage)
            }

            // tv_tips shows only for non-empty tips, otherwise it hides.
            if (!TextUtils.isEmpty(it.tips)) {
                holder?.setGone(R.id.tv_tips, true)
                holder?.setText(R.id.tv_tips, it.tips)
            } else {
                holder?.setGone(R.id.tv_tips, false)
            }

        }

        // The status block below reads upLoadStatus, so it needs a parsed body.
        messageBody ?: return

        // localState 0 keeps the mask and splits on upload status: while upLoadStatus is not 2 the
        // second status slot spins; at 2 the failed icon shows as a tap target although the
        // message is still in state 0.
        when (message.localState) {
            0 -> {
                holder?.setGone(R.id.tv_read_receipt, false)
                holder?.setGone(R.id.maskImage, true)
                if (messageBody?.upLoadStatus != 2) {
                    holder?.setGone(R.id.iv_send_status, false)
                    holder?.setGone(R.id.iv_send_status2, true)
                    holder?.setImageDrawable(R.id.iv_send_status2, HitchProgressDrawable())
                } else {
                    holder?.setGone(R.id.iv_send_status2, false)
                    holder?.addOnClickListener(R.id.iv_send_status)
                    holder?.setGone(R.id.iv_send_status, true)
                    holder?.setImageResource(R.id.iv_send_status, R.drawable.hitch_ic_send_msg_failed)
                }
            }
            // Sent: mask and both status icons hide and the receipt shows; the read color resource
            // here differs from the one bindSendStatus uses.
            1 -> {
                holder?.setGone(R.id.maskImage, false)
                holder?.setGone(R.id.iv_send_status, false)
                holder?.setGone(R.id.iv_send_status2, false)
                holder?.setGone(R.id.tv_read_receipt, true)
                val textColorResId: Int
                if (message.readReceipt == 1) {
                    holder?.setText(R.id.tv_read_receipt, "已读")
                    textColorResId = R.color.hitch_color_999999
                } else {
                    holder?.setText(R.id.tv_read_receipt, "未读")
                    textColorResId = R.color.hitch_color_0b82f1
                }
                holder?.setTextColor(
                    R.id.tv_read_receipt,
                    mContext.getContextColor(textColorResId)
                )
            }
            // Failed: mask stays, the spinner hides and the failed icon is a tap target.
            2 -> {
                holder?.setGone(R.id.tv_read_receipt, false)
                holder?.setGone(R.id.maskImage, true)
                holder?.addOnClickListener(R.id.iv_send_status)
                holder?.setGone(R.id.iv_send_status2, false)
                holder?.setGone(R.id.iv_send_status, true)
                holder?.setImageResource(R.id.iv_send_status, R.drawable.hitch_ic_send_msg_failed)
            }
        }
    }

    /**
     * Received image: always loaded from the URL, with the same placeholder and transforms as the
     * send side, and no status views.
     */
    @Suppress("DEPRECATION")
    private fun bindReceiveImage(holder: BaseViewHolder?, entity: HitchChatItemEntity) {
        val message = entity.message ?: return
        bindAvatar(holder, message)
        bindTime(holder, message)

        var messageBody = entity.messageBody as? ImImageMessage
        if (null == messageBody) {
            val data = message.data ?: ""
            messageBody = JsonWrapper.fromJson(data, ImImageMessage::class.java)
            if (messageBody != null) {
                entity.messageBody = messageBody
            }
        }
        messageBody?.let {
            holder?.addOnClickListener(R.id.imageContent)
            holder?.getView<ImageView>(R.id.imageContent)?.let { ivImage ->
                Glide.with(ivImage)
                    .load(it.imageUrl)
                    .error(R.drawable.hitch_im_image_placeholder)
                    .placeholder(R.drawable.hitch_im_image_placeholder)
                    .transform(CenterCrop(), RoundedCorners(8.dp))
                    .into(ivImage)
            }

            if (!TextUtils.isEmpty(it.tips)) {
                holder?.setGone(R.id.tv_tips, true)
                holder?.setText(R.id.tv_tips, it.tips)
            } else {
                holder?.setGone(R.id.tv_tips, false)
            }
        }
    }

    /**
     * 接收方卡片消息
     */
    @Suppress("DEPRECATION")
    private fun bindDriverJourneyCard(holder: BaseViewHolder?, entity: HitchChatItemEntity) {
        // Receive-side driver journey card with a time window, match percentage and two distances.
        val message = entity.message ?: return
        bindAvatar(holder, message)
        bindTime(holder, message)

        var messageBody = entity.messageBody as? ImDriverJourneyInfoMessage
        if (null == messageBody) {
            val data = entity.message?.data ?: ""
            messageBody = JsonWrapper.fromJson(data, ImDriverJourneyInfoMessage::class.java)
            if (messageBody != null) {
                entity.messageBody = messageBody
            }
        }

        messageBody?.let {
            // One exposure is sent on every bind, with the order status, journey guid, driver id
            // and percentage from the body.
            val event = ExposeEvent("hitch", "hitch_im_chat", "dri_card", "dri_card", 1)
            event.putAllBusinessInfo(
                mapOf(
                    "order_status" to "${it.orderStatus}",
                    "driver_order" to it.driverJourneyGuid,
                    "driver_id" to it.driverUserId,
                    "hitchRate" to it.hitchPercent
                )
            )
            HiUBT.getInstance().track(event)

            holder?.setText(R.id.tvTitle, "这是我的行程")
            holder?.setText(R.id.endAddrTV, it.endShortAddr)
            holder?.setText(R.id.startAddrTV, it.startShortAddr)

            // A window is shown only when both ends are non-zero; otherwise planStartTime alone,
            // and if that is 0 too tvDate keeps its earlier text.
            if ((it.startPlanStartTime != 0L) && (it.endPlanStartTime != 0L)) {
                holder?.setText(
                    R.id.tvDate, HitchDateUtils.formatDateTimeRange(
                        DateTime(it.startPlanStartTime), DateTime(it.endPlanStartTime)
                    )
                )
            } else if (it.planStartTime != 0L) {
                holder?.setText(
                    R.id.tvDate,
                    HitchDateUtils.formatDateTimeWithRelativeDay(it.planStartTime, allowDayAfterTomorrow = true)
                )
            }

            // hitchPercent gets a percent sign only if it lacks one, e.g. 85 shows 85% and 85%
            // stays as is; an empty value hides the view.
            holder?.setGone(R.id.tvMatchPercent, !TextUtils.isEmpty(it.hitchPercent))
            holder?.setText(
                R.id.tvMatchPercent,
                if (!TextUtils.isEmpty(it.hitchPercent))
                    "${
                    if (it.hitchPercent.contains("%")) it.hitchPercent else "${it.hitchPercent}%"
                    } 顺路度"
                else ""
            )

            // Distances are strings converted to double and truncated to Int, e.g. 1234.9 becomes
            // 1234; an unconvertible string becomes 0 and shows 0m, and a null distance clears the
            // text.
            setDistance(
                holder?.getView(R.id.startDistanceTV),
                it.distance?.let { distance -> distance.toDoubleOrDefault(0.0).toInt() }
            )
            setDistance(
                holder?.getView(R.id.endDistanceTV),
                it.endDistance?.let { distance -> distance.toDoubleOrDefault(0.0).toInt() }
            )


            // The journey block and the detail button both go to the page's item-child listener.
            holder?.addOnClickListener(R.id.clJourneyInfo)
            holder?.addOnClickListener(R.id.detailButton)
        }
    }

    /**
     * Expects exactly three parts: the middle one is bold and in the highlight color, the outer
     * ones grey, all at size 12 in dip units. Any other count returns an empty Spanny;
     * bindCallPhone checks the count before calling.
     */
    private fun buildStyledSpanny(context: Context, list: ArrayList<String>): Spanny {
        val spanny = Spanny()
        if (list.size == 3) {
            spanny.append(
                list[0],
                AbsoluteSizeSpan(12, true),
                ForegroundColorSpan(context.getContextColor(R.color.hitch_color_999999))
            )
            spanny.append(
                list[1],
                AbsoluteSizeSpan(12, true),
                ForegroundColorSpan(context.getContextColor(R.color.hitch_color_088FEA)),
                StyleSpan(Typeface.BOLD)
            )
            spanny.append(
                list[2],
                AbsoluteSizeSpan(12, true),
                ForegroundColorSpan(context.getContextColor(R.color.hitch_color_999999))
            )
        }
        return spanny
    }

    /**
     * Same three-part layout as buildStyledSpanny, but the middle part is not bold and uses a
     * different highlight color.
     */
    private fun buildTwoToneSpanny(context: Context, list: ArrayList<String>): Spanny {
        val spanny = Spanny()
        if (list.size == 3) {
            spanny.append(
                list[0],
                AbsoluteSizeSpan(12, true),
                ForegroundColorSpan(context.getContextColor(R.color.hitch_color_999999))
            )
            spanny.append(
                list[1],
                AbsoluteSizeSpan(12, true),
                ForegroundColorSpan(context.getContextColor(R.color.hitch_color_0b82f1))
            )
            spanny.append(
                list[2],
                AbsoluteSizeSpan(12, true),
                ForegroundColorSpan(context.getContextColor(R.color.hitch_color_999999))
            )
        }
        return spanny
    }

    /**
     * 距离显示：1000米以内显示米，否则显示公里
     */
    private fun setDistance(view: TextView?, distance: Int?) {
        view ?: return
        view.text = distance?.let {
            // Up to and including 1000 the value is shown in metres, and negatives are clamped to
            // "0m". For example, 850 gives "850m", 1000 gives "1000m", and 1500 goes through formatDistanceKm.
            // A null distance clears the text.
            if (it <= 1000) {
                "${it.coerceAtLeast(0)}m"
            } else {
                mContext.getString(R.string.hitch_distance_km, it.formatDistanceKm())
            }
        } ?: ""
    }

    /**
     * 距离显示：1000米以内显示“不足1公里”，否则显示公里
     */
    private fun setDistanceKm(view: TextView?, distance: String?) {
        // Unlike setDistance, everything up to 1000 shows the under-1-km label rather than metres.
        view ?: return
        // A null or empty distance sets nothing, so a recycled view keeps its earlier text.
        if (!distance.isNullOrEmpty()) {
            val meters = HitchNumUtils.parseIntOrZero(distance)
            // Up to 1000 inclusive shows the label, e.g. 1000 gives the label and 1001 goes to the
            // km text; a value that parseIntOrZero turns into 0 also gives the label.
            view.text = if (meters <= 1000) {
                mContext.getString(R.string.hitch_distance_less_1km)
            } else {
                mContext.getString(R.string.hitch_distance_km, meters.formatDistanceKm())
            }
        }
    }

    /**
     * 接收方转账消息
     */
    private fun bindTransferReceive(holder: BaseViewHolder?, entity: HitchChatItemEntity) {
        // Time and avatar return early on a null message, so these calls are harmless for rows
        // without one.
        bindTime(holder, entity.message)
        bindAvatar(holder, entity.message)

        var messageBody = entity.messageBody as? HitchImTransferMessage
        if (null == messageBody) {
            val data = entity.message?.data ?: ""
            messageBody = JsonWrapper.fromJson(data, HitchImTransferMessage::class.java)
            if (messageBody != null) {
                entity.messageBody = messageBody
            }
        }

        messageBody?.let {
            // The transfer bubble and the type label are both child clicks for the page.
            holder?.addOnClickListener(R.id.llTransfer)
            holder?.addOnClickListener(R.id.tvType)

            holder?.setGone(R.id.llTransfer, true)
            // The amount is formatted with half-up rounding before the currency suffix is
            // appended.
            holder?.setText(R.id.tvMoney, "${it.transferAmount.formatMoney(roundingMode = RoundingMode.HALF_UP)}元")
            val remark = it.transferRemarks ?: ""
            // A null or empty remark shows a default line instead.
            holder?.setText(R.id.tvRemark, if (remark.isEmpty()) "转账给你" else remark)
        }
    }

    /**
     * 发送方转账消息
     */
    private fun bindTransferSend(holder: BaseViewHolder?, entity: HitchChatItemEntity) {
        bindTime(holder, entity.message)
        bindAvatar(holder, entity.message)

        var messageBody = entity.messageBody as? HitchImTransferMessage
        if (null == messageBody) {
            val data = entity.message?.data ?: ""
            messageBody = JsonWrapper.fromJson(data, HitchImTransferMessage::class.java)
            if (messageBody != null) {
                entity.messageBody = messageBody
            }
        }

        messageBody?.let {
            holder?.addOnClickListener(R.id.llTransfer)
            holder?.addOnClickListener(R.id.tvType)
            holder?.setGone(R.id.llTransfer, true)
            holder?.setText(R.id.tvMoney, "${it.transferAmount.formatMoney(roundingMode = RoundingMode.HALF_UP)}元")
            // Unlike the receive side, the remark is set as given, with no default text.
            holder?.setText(R.id.tvRemark, it.transferRemarks)
        }

    }

    /**
     * 系统消息
     */
    private fun bindSysMessage(holder: BaseViewHolder, entity: HitchChatItemEntity) {
        // New system message: a rendered HTML prompt plus a rule link that opens a web page.
        bindTime(holder, entity.message)

        var messageBody = entity.messageBody as? ImSysMessage
        if (null == messageBody) {
            val data = entity.message?.data ?: ""
            messageBody = JsonWrapper.fromJson(data, ImSysMessage::class.java)
            if (messageBody != null) {
                entity.messageBody = messageBody
            }
        }

        // llSysMsg hides only when the payload is null; a parsed body always shows the block.
        messageBody?.let { msg ->
            msg.promptMessage.let { message ->
                holder.setGone(R.id.llSysMsg, true)
                // The prompt is rendered as HTML.
                HtmlTextUtils.setHtmlText(holder.getView(R.id.tv_message), message)
                holder.setText(R.id.tvRules, msg.linkName)
                // A new listener is set on every bind; an empty linkAddr makes the tap do nothing.
                holder.getView<TextView>(R.id.tvRules).setOnClickListener {
                    if (msg.linkAddr.isNotEmpty()) {
                        HitchWebStarter.startUrl(mContext, msg.linkAddr)
                    }
                }
            }
        } ?: holder.setGone(R.id.llSysMsg, false)
    }

    /**
     * 系统提示消息
     */
    private fun bindSystemTip(holder: BaseViewHolder?, entity: HitchChatItemEntity) {
        // Old system tip: only the time and the plain systemTips text.
        bindTime(holder, entity.message)

        var messageBody = entity.messageBody as? ImSysMessage
        if (null == messageBody) {
            val data = entity.message?.data ?: ""
            messageBody = JsonWrapper.fromJson(data, ImSysMessage::class.java)
            if (messageBody != null) {
                entity.messageBody = messageBody
            }
        }

        messageBody?.let {
            holder?.setText(R.id.tv_message, it.systemTips)
        }
    }


    /**
     * Receive-side invitation card: date, addresses with cities when they differ, title and
     * content, and no send status.
     */
    @Suppress("DEPRECATION")
    private fun bindInvitationCard(holder: BaseViewHolder?, entity: HitchChatItemEntity) {
        bindAvatar(holder, entity.message)
        bindTime(holder, entity.message)

        var messageBody = entity.messageBody as? ImInvitationMessage
        if (null == messageBody) {
            val data = entity.message?.data ?: ""
            messageBody = JsonWrapper.fromJson(data, ImInvitationMessage::class.java)
            if (messageBody != null) {
                entity.messageBody = messageBody
            }
        }

        messageBody?.let {
            // A range is shown only when both window strings are non-empty; otherwise
            // planStartTime is formatted alone.
            if (it.startPlanStartTime.isNotEmpty() && it.endPlanStartTime.isNotEmpty()) {
                holder?.setText(R.id.tvDate, HitchDateUtils.formatMillisRange(it.startPlanStartTime, it.endPlanStartTime))
            } else {
                holder?.setText(R.id.tvDate, HitchDateUtils.formatRelativeDateString(it.planStartTime))
            }
            val tvStart = holder?.getView<TextView>(R.id.tvStartAddress)
            val tvEnd = holder?.getView<TextView>(R.id.tvEndAddress)

            // 如果存在跨城就带上城市
            val hasCrossCity = it.endPosition?.cityCode != it.startPosition?.cityCode
            // When the two city codes differ, including when only one side is null, both addresses
            // carry their city names.
            tvStart?.setCityAddress(hasCrossCity, it.startPosition?.cityName, it.startPosition?.shortAddr)
            tvEnd?.setCityAddress(hasCrossCity, it.endPosition?.cityName, it.endPosition?.shortAddr)
            holder?.setText(R.id.tvCardTitle, it.cardTitle)
            holder?.setText(R.id.tv_message, it.content)
        }
    }

    /**
     * Send-side invitation card: the same fields as bindInvitationCard, plus the send status.
     */
    @Suppress("DEPRECATION")
    private fun bindInvitationCardWithState(holder: BaseViewHolder?, entity: HitchChatItemEntity) {
        bindAvatar(holder, entity.message)
        bindTime(holder, entity.message)

        var messageBody = entity.messageBody as? ImInvitationMessage
        if (null == messageBody) {
            val data = entity.message?.data ?: ""
            messageBody = JsonWrapper.fromJson(data, ImInvitationMessage::class.java)
            if (messageBody != null) {
                entity.messageBody = messageBody
            }
        }

        messageBody?.let {
            if (it.startPlanStartTime.isNotEmpty() && it.endPlanStartTime.isNotEmpty()) {
                holder?.setText(R.id.tvDate, HitchDateUtils.formatMillisRange(it.startPlanStartTime, it.endPlanStartTime))
            } else {
                holder?.setText(R.id.tvDate, HitchDateUtils.formatRelativeDateString(it.planStartTime))
            }

            val tvStart = holder?.getView<TextView>(R.id.tvStartAddress)
            val tvEnd = holder?.getView<TextView>(R.id.tvEndAddress)

            // 如果存在跨城就带上城市
            val hasCrossCity = it.endPosition?.cityCode != it.startPosition?.cityCode
            tvStart?.setCityAddress(hasCrossCity, it.startPosition?.cityName, it.startPosition?.shortAddr)
            tvEnd?.setCityAddress(hasCrossCity, it.endPosition?.cityName, it.endPosition?.shortAddr)

            holder?.setText(R.id.tvCardTitle, it.cardTitle)
            holder?.setText(R.id.tv_message, it.content)

        }

        // The send status is bound after the card, even when the payload did not parse.
        bindSendStatus(holder, entity)
    }

    /**
     * 风险控制消息
     */
    @Suppress("DEPRECATION")
    private fun bindRiskTips(holder: BaseViewHolder?, entity: HitchChatItemEntity) {
        // Received text with risk tips under it; the message text itself is set from the parsed
        // body.
        bindAvatar(holder, entity.message)
        bindTime(holder, entity.message)

        var messageBody = entity.messageBody as? HitchImMessageData
        if (null == messageBody) {
            val data = entity.message?.data ?: ""
            messageBody = JsonWrapper.fromJson(data, HitchImMessageData::class.java)
            if (messageBody != null) {
                entity.messageBody = messageBody
            }
        }

        messageBody?.let { data ->
            holder?.setText(R.id.tv_message, data.content)

            holder?.getView<LinearLayout>(R.id.llContainer)?.let { linearLayout ->

                val riskList = data.riskTips?.filter {
                    it.remindTo == 2 || it.remindTo == 3
                }
                // Visibility is set before the children are cleared; a null or fully filtered list
                // hides the container.
                linearLayout.visibleOrGone(!riskList.isNullOrEmpty())
                linearLayout.removeAllViews()

                // showType 0 inflates a centered text tip with tappable links and margins of 37;
                // any other showType inflates a titled layout with margins of 16. The margins are
                // set per tip, so the last tip's type decides them.
                riskList?.forEach { riskItem ->
                    if (riskItem.showType == 0) {
                        // 原有显示方式 TextView
                        (View.inflate(mContext, R.layout.hitch_layout_im_risk_item_tips, null) as? TextView)?.let { riskView ->
                            riskView.gravity = Gravity.CENTER
                            // Each tappable link reports this tip, the message id and the link to
                            // riskTipListener.
                            setRiskTipHtmlWithLinks(riskView, riskItem, entity.message?.msgId ?: "", entity.message)
                            linearLayout.addView(riskView)
                            (linearLayout.layoutParams as ConstraintLayout.LayoutParams).let {
                                it.marginStart = 37.dp
                                it.marginEnd = 37.dp
                                linearLayout.layoutParams = it
                            }
                        }
                    } else {
                        // 新增显示方式 LinearLayout
                        (View.inflate(mContext, R.layout.hitch_layout_im_risk_item_tips_highway, null) as? LinearLayout)?.let { riskLayout ->
                            riskLayout.findViewById<TextView>(R.id.tvTitle).text = riskItem.title
                            val subTitle = riskLayout.findViewById<TextView>(R.id.tvSubTitle)
                            // The highway layout's subtitle gets colored link text without click
                            // actions.
                            setRiskTipHtml(subTitle, riskItem)
                            linearLayout.addView(riskLayout)
                            (linearLayout.layoutParams as ConstraintLayout.LayoutParams).let {
                                it.marginStart = 16.dp
                                it.marginEnd = 16.dp
                                linearLayout.layoutParams = it
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 把tip加载到当前UI界面上。
     */
    private fun setRiskTipHtml(view: TextView, riskItem: HitchImMessageData.RiskTipItem) {
        // Without links nothing is set, so the subtitle keeps its inflated text.
        riskItem.links?.let { list ->
            val result = mContext.getString(R.string.hitch_im_remind_tips, riskItem.tipsContent)

            val hrefs = list.map {
                val content = it.target
                return@map "<font color=\"#0098FE\">${content}</font>"
            }

            var replaceResult = result
            // Occurrences are found in the unchanged string while replacements go into the copy,
            // so each find consumes one link; extra %s stay literal and extra links are dropped.
            val placeIndex = Pattern.compile("%s").matcher(result)
            var i = 0

            while (placeIndex.find() && i < hrefs.size) {
                replaceResult = replaceResult.replaceFirst("%s", hrefs[i])
                i++
            }

            // No click actions are passed, so these links are only colored text.
            HtmlTextUtils.setMultiHtmlText(
                view,
                replaceResult,
                null
            )
        }
    }

    /**
     * 把tip加载到当前UI界面上。
     */
    private fun setRiskTipHtmlWithLinks(
        view: TextView,
        riskItem: HitchImMessageData.RiskTipItem,
        itemMessageId: String,
        imMessage: ImMessage?
    ) {

        // Same filling of the template as setRiskTipHtml, but each link becomes a tappable anchor.
        val result = mContext.getString(R.string.hitch_im_remind_tips, riskItem.tipsContent)
        val hrefs = riskItem.links?.map {
            // An exposure is tracked for each link whose target equals the fixed phone-contact
            // text, on every bind.
            if (it.target == "电话沟通") {
                // 展示电话沟通链接时上报曝光
                val event = ExposeEvent("hitch", "hitch_im_chat", "call_notify", "call_notify", 1)
                event.putAllBusinessInfo(
                    mapOf(
                        "pax_journey_guid" to (imMessage?.passengerOrderGuid ?: ""),
                        "user_role" to (extraParams["im_role"] ?: "1")
                    )
                )
                HiUBT.getInstance().track(event)
            }
            // Each link becomes an anchor with an empty href; the actions list passed below keeps
            // the same order as the links.
            return@map "<font color=\"#0B82F1\"><a href=\"\">${it.target}</a></font>"
        }

        var replaceResult = result
        val placeIndex = Pattern.compile("%s").matcher(result)
        var i = 0

        // With no links the template text is shown unchanged, any %s included.
        if (hrefs != null) {
            while (placeIndex.find() && i < hrefs.size) {

                replaceResult = replaceResult.replaceFirst("%s", hrefs[i])
                i++
            }
        }

        // Builds one click callback per link, and each one calls riskTipListener with the same tip
        // item and message id, and its own link.
        HtmlTextUtils.setMultiHtmlText(
            view,
            replaceResult,
            riskItem.links?.map { link ->
                { riskTipListener?.invoke(riskItem, itemMessageId, link) }
            })
    }


    /**
     * 电话提示消息
     */
    @Suppress("DEPRECATION")
    private fun bindCallPhone(holder: BaseViewHolder?, entity: HitchChatItemEntity) {
        // No avatar or time is bound here; only the tip text is filled.
        var messageBody = entity.messageBody as? HitchCallPhoneMessage
        if (null == messageBody) {
            val data = entity.message?.data ?: ""
            messageBody = JsonWrapper.fromJson(data, HitchCallPhoneMessage::class.java)
            if (messageBody != null) {
                entity.messageBody = messageBody
            }
        }

        messageBody?.let {
            // An empty reminderText leaves the recycled text as it was.
            if (it.reminderText.isNotEmpty()) {
                // Text is split on #, e.g. a#b#c gives three parts for the spans; any other count
                // shows the raw text, # characters included.
                val splitStr = it.reminderText.split("#")
                when (it.callType) {
                    // callType 1 is plain text and not clickable; 2 uses the bold style and any
                    // other type the two-tone style, and both register the tip as a child click.
                    1 -> {
                        holder?.setText(R.id.tvCallPhoneTips, it.reminderText)
                    }
                    2 -> {
                        if (splitStr.size == 3) {
                            holder?.setText(
                                R.id.tvCallPhoneTips,
                                buildStyledSpanny(mContext, ArrayList(splitStr))
                            )
                        } else {
                            holder?.setText(R.id.tvCallPhoneTips, it.reminderText)
                        }
                        holder?.addOnClickListener(R.id.tvCallPhoneTips)
                    }
                    else -> {
                        if (splitStr.size == 3) {
                            holder?.setText(
                                R.id.tvCallPhoneTips,
                                buildTwoToneSpanny(mContext, ArrayList(splitStr))
                            )
                        } else {
                            holder?.setText(R.id.tvCallPhoneTips, it.reminderText)
                        }
                        holder?.addOnClickListener(R.id.tvCallPhoneTips)
                    }
                }
            }
        }

    }


    /**
     * 语音通话的赋值
     */
    private fun bindSendVoiceCall(holder: BaseViewHolder?, entity: HitchChatItemEntity) {
        // Send-side voice call row: a failed call offers redial, and a connected call shows its
        // duration.
        bindAvatar(holder, entity.message)
        bindTime(holder, entity.message)

        var messageBody = entity.messageBody as? ImVoiceCallMessage
        if (null == messageBody) {
            val data = entity.message?.data ?: ""
            messageBody = JsonWrapper.fromJson(data, ImVoiceCallMessage::class.java)
            if (messageBody != null) {
                entity.messageBody = messageBody
            }
        }
        messageBody?.let {
            // voiceChatType 0 is a failed call with a redial row; 1 shows the connected time; any
            // other value leaves the views as they were.
            when (it.voiceChatType) {
                0 -> {
                    holder?.setGone(R.id.llReCall, true)
                    holder?.setText(R.id.tvReCall, mContext.getString(R.string.hitch_voice_call_message_send_recall))
                    holder?.setText(R.id.tv_message, mContext.getString(R.string.hitch_voice_call_failed_message))

                    val callMessage = it
                    // The listener is set directly rather than as a child click, and captures this
                    // row's call message.
                    holder?.getView<LinearLayout>(R.id.llReCall)?.setOnClickListener {
                        // Inside runNoQuickClick, retryListener runs first, then the send-side
                        // call action built with this adapter and the message.
                        runNoQuickClick {
                            retryListener?.invoke()
                            HitchChatAdapterSendVoiceCallAction(this@HitchChatAdapter, callMessage).invoke()
                        }
                    }

                }
                1 -> {
                    // Hides the redial row so a recycled failed row does not keep it.
                    holder?.setGone(R.id.llReCall, false)
                    holder?.setText(
                        R.id.tv_message,
                        mContext.getString(R.string.hitch_voice_call_message_time, it.connectedTime)
                    )

                }
            }

        }
    }

    /**
     * Receive-side voice call row, laid out like the send side with its own redial label.
     */
    private fun bindReceiveVoiceCall(holder: BaseViewHolder?, entity: HitchChatItemEntity) {
        bindAvatar(holder, entity.message)
        bindTime(holder, entity.message)

        var messageBody = entity.messageBody as? ImVoiceCallMessage
        if (null == messageBody) {
            val data = entity.message?.data ?: ""
            messageBody = JsonWrapper.fromJson(data, ImVoiceCallMessage::class.java)
            if (messageBody != null) {
                entity.messageBody = messageBody
            }
        }
        messageBody?.let {
            when (it.voiceChatType) {
                0 -> {
                    holder?.setGone(R.id.llReCall, true)
                    holder?.setText(R.id.tvReCall, mContext.getString(R.string.hitch_voice_call_message_receive_recall))
                    holder?.setText(R.id.tv_message, mContext.getString(R.string.hitch_voice_call_failed_message))
                    val callMessage = it
                    holder?.getView<LinearLayout>(R.id.llReCall)?.setOnClickListener {
                        runNoQuickClick {
                            // The receive side runs reloadListener first here rather than
                            // retryListener, then its own call action.
                            reloadListener?.invoke()
                            HitchChatAdapterReceiveVoiceCallAction(this@HitchChatAdapter, callMessage).invoke()
                        }
                    }

                }
                1 -> {
                    holder?.setGone(R.id.llReCall, false)
                    holder?.setText(
                        R.id.tv_message,
                        mContext.getString(R.string.hitch_voice_call_message_time, it.connectedTime)
                    )
                }
            }

        }
    }

    //语音播放
    @SuppressLint("SetTextI18n")
    private fun bindSendVoice(holder: BaseViewHolder?, entity: HitchChatItemEntity) {

        // Send-side voice message: tips, risk tips, send status, play state and a width that grows
        // with the duration.
        val message = entity.message ?: return
        bindAvatar(holder, message)
        bindTime(holder, message)

        var messageBody = entity.messageBody as? ImVoiceMessage
        if (null == messageBody) {
            val data = entity.message?.data ?: ""
            messageBody = JsonWrapper.fromJson(data, ImVoiceMessage::class.java)
            if (messageBody != null) {
                entity.messageBody = messageBody
            }
        }

        messageBody?.let { body ->
            if (!body.tips.isNullOrEmpty()) {
                holder?.setGone(R.id.tv_tips, true)
                holder?.setText(R.id.tv_tips, body.tips)
            } else {
                holder?.setGone(R.id.tv_tips, false)
            }
            val llContainer = holder?.getView<LinearLayout>(R.id.llContainer)
            llContainer?.let { container ->
                val riskList = body.riskTips?.filter {
                    it.remindTo == 1 || it.remindTo == 3
                }
                container.removeAllViews()
                container.visibleOrGone(!riskList.isNullOrEmpty())
                riskList?.forEach { riskItem ->
                    (View.inflate(mContext, R.layout.hitch_layout_im_risk_item_tips, null) as? TextView)?.let { riskView ->
                        riskView.gravity = Gravity.CENTER
                        var msg = entity.message
                        setRiskTipHtmlWithLinks(riskView, riskItem, msg?.msgId ?: "", msg)
                        container.addView(riskView)
                    }
                }
            }

            // localState 0 spins unless upLoadStatus is 2, which shows the failed icon as a child
            // click; 1 hides the icon; 2 is failed. Unlike bindSendStatus, no read receipt is
            // touched.
            when (message.localState) {
                0 -> {
                    //发送方状态
                    if (body.upLoadStatus != 2) {
                        holder?.setGone(R.id.iv_send_status, true)
                        holder?.setImageDrawable(R.id.iv_send_status, HitchProgressDrawable())
                    } else {
                        holder?.addOnClickListener(R.id.iv_send_status)
                        holder?.setGone(R.id.iv_send_status, true)
                        holder?.setImageResource(R.id.iv_send_status, R.drawable.hitch_ic_send_msg_failed)
                    }
                }
                1 -> {
                    //发送方状态
                    holder?.setGone(R.id.iv_send_status, false)
                }
                2 -> {
                    holder?.addOnClickListener(R.id.iv_send_status)
                    holder?.setGone(R.id.iv_send_status, true)
                    holder?.setImageResource(R.id.iv_send_status, R.drawable.hitch_ic_send_msg_failed)
                }
            }

            //添加播放状态
            when (entity.voicePlayStatus) {
                1 -> {
                    holder?.getView<ImageView>(R.id.ivVoicePlay)?.setImageResource(R.drawable.hitch_voice_playing)
                    holder?.getView<LottieAnimationView>(R.id.lottieViewPlay)?.playAnimation()
                    holder?.setGone(R.id.lottieViewPlay, true)
                    holder?.setGone(R.id.ivPlayStub, false)
                }
                2 -> {
                    holder?.getView<ImageView>(R.id.ivVoicePlay)?.setImageResource(R.drawable.hitch_voice_init)
                    holder?.getView<LottieAnimationView>(R.id.lottieViewPlay)?.cancelAnimation()
                    holder?.setGone(R.id.lottieViewPlay, false)
                    holder?.setGone(R.id.ivPlayStub, true)
                }
                else -> {
                    holder?.getView<ImageView>(R.id.ivVoicePlay)?.setImageResource(R.drawable.hitch_voice_init)
                    holder?.setGone(R.id.lottieViewPlay, false)
                    holder?.setGone(R.id.ivPlayStub, true)
                }
            }

            //语音播放时长
            holder?.setText(R.id.tvVoiceDuration, "${body.audioDuration}\"")
            holder?.getView<View>(R.id.viewPlaceholder)?.let { placeholder ->
                val lp = placeholder.layoutParams
                // Width is the duration times 1.2 in dip, converted by dip2px, e.g. a duration of
                // 10 gives 12 dip; a duration parsed as 0 gives a width of 0.
                lp.width = DeviceUtil.dip2px(mContext, HitchNumUtils.parseIntOrZero(body.audioDuration) * 1.2f)
                placeholder.layoutParams = lp
            }

            // Tap and long press on the bubble both go to the page's child listeners.
            holder?.addOnClickListener(R.id.llVoice)
            holder?.addOnLongClickListener(R.id.llVoice)
        }
    }

    //语音播放
    @SuppressLint("SetTextI18n")
    private fun bindReceiveVoice(holder: BaseViewHolder?, entity: HitchChatItemEntity) {
        // Receive-side voice message: play state with an unplayed red dot, duration width and
        // receive-side risk tips.
        val message = entity.message ?: return
        bindAvatar(holder, message)
        bindTime(holder, message)

        var messageBody = entity.messageBody as? ImVoiceMessage
        if (null == messageBody) {
            val data = entity.message?.data ?: ""
            messageBody = JsonWrapper.fromJson(data, ImVoiceMessage::class.java)
            if (messageBody != null) {
                entity.messageBody = messageBody
            }
        }

        messageBody?.let { body ->
            when (entity.voicePlayStatus) {
                1 -> {
                    holder?.getView<ImageView>(R.id.ivVoicePlay)?.setImageResource(R.drawable.hitch_voice_playing)
                    holder?.getView<LottieAnimationView>(R.id.lottieViewPlay)?.playAnimation()
                    holder?.setGone(R.id.lottieViewPlay, true)
                    holder?.setGone(R.id.ivPlayStub, false)
                    // The red dot hides while playing.
                    holder?.setGone(R.id.viewRedDot, false)
                }
                2 -> {
                    holder?.getView<ImageView>(R.id.ivVoicePlay)?.setImageResource(R.drawable.hitch_voice_init)
                    holder?.getView<LottieAnimationView>(R.id.lottieViewPlay)?.cancelAnimation()
                    holder?.setGone(R.id.lottieViewPlay, false)
                    holder?.setGone(R.id.ivPlayStub, true)
                    // The red dot also hides once playback has stopped.
                    holder?.setGone(R.id.viewRedDot, false)
                }
                else -> {
                    // In the idle state the red dot shows until hasPlayed is true; a null
                    // hasPlayed counts as unplayed.
                    holder?.getView<ImageView>(R.id.ivVoicePlay)?.setImageResource(R.drawable.hitch_voice_init)
                    holder?.setGone(R.id.lottieViewPlay, false)
                    holder?.setGone(R.id.ivPlayStub, true)
                    //增加一个有没听过的状态
                    holder?.setGone(R.id.viewRedDot, !(body.hasPlayed == true))
                }
            }

            //语音播放时长
            holder?.setText(R.id.tvVoiceDuration, "${body.audioDuration}\"")
            holder?.getView<View>(R.id.viewPlaceholder)?.let { placeholder ->
                val lp = placeholder.layoutParams
                lp.width = DeviceUtil.dip2px(mContext, HitchNumUtils.parseIntOrZero(body.audioDuration) * 1.2f)
                placeholder.layoutParams = lp
            }

            holder?.addOnClickListener(R.id.llVoice)
            holder?.addOnLongClickListener(R.id.llVoice)

            //添加一下提示风控的信息
            val llContainer = holder?.getView<LinearLayout>(R.id.llContainer)
            llContainer?.let { container ->
                val riskList = body.riskTips?.filter {
                    // The receive side shows tips with remindTo 2 or 3, the same filter as
                    // bindRiskTips.
                    it.remindTo == 2 || it.remindTo == 3
                }
                container.visibleOrGone(!riskList.isNullOrEmpty())
                container.removeAllViews()

                riskList?.forEach { riskItem ->
                    (View.inflate(mContext, R.layout.hitch_layout_im_risk_item_tips, null) as? TextView)?.let { riskView ->
                        riskView.gravity = Gravity.CENTER
                        var msg = entity.message
                        setRiskTipHtmlWithLinks(riskView, riskItem, msg?.msgId ?: "", msg)
                        container.addView(riskView)
                    }
                }
            }
        }
    }

    /**
     * 发送方邀约拼车卡片
     */
    @SuppressLint("SetTextI18n")
    private fun bindInviteSendCard(holder: BaseViewHolder?, entity: HitchChatItemEntity) {
        // Send-side journey invite card: read receipt, journey details and the confirm result
        // line.
        val message = entity.message ?: return
        bindAvatar(holder, message)
        bindTime(holder, message)
        // The receipt always shows on this card, whatever localState is; readReceipt 1 picks the
        // read text and color, any other value the unread ones.
        holder?.setGone(R.id.tv_read_receipt, true)
        holder?.setText(R.id.tv_read_receipt, if (message.readReceipt == 1) "已读" else "未读")
        holder?.setTextColor(
            R.id.tv_read_receipt,
            mContext.getContextColor(if (message.readReceipt == 1) R.color.ph_text_color_879099 else R.color.hitch_color_0b82f1)
        )

        var messageBody = entity.messageBody as? ImInviteSendMessage
        if (null == messageBody) {
            val data = entity.message?.data ?: ""
            messageBody = JsonWrapper.fromJson(data, ImInviteSendMessage::class.java)
            if (messageBody != null) {
                entity.messageBody = messageBody
            }
        }

        messageBody?.let { sendImInviteSendMessage ->
            holder?.setText(R.id.tv_message, sendImInviteSendMessage.title)
            val journeyInfo = sendImInviteSendMessage.journeyInfo
            holder?.setText(R.id.startAddrTV, journeyInfo?.startPosition?.shortAddr)
            setDistanceKm(holder?.getView(R.id.startDistanceTV), journeyInfo?.distance)
            holder?.setText(R.id.endAddrTV, journeyInfo?.endPosition?.shortAddr)
            setDistanceKm(holder?.getView(R.id.endDistanceTV), journeyInfo?.endDistance)

            // hitchPercent is a fraction shifted two places and truncated, e.g. 0.856 gives 85%,
            // and a null gives 0%.
            holder?.setText(R.id.tvMatchPercent, "${BigDecimal.valueOf(journeyInfo?.hitchPercent ?: 0.00).movePointRight(2).toInt()}% 顺路度")

            // The date falls back from the full window, to planStartTime, to startPlanStartTime
            // alone.
            if (!TextUtils.isEmpty(journeyInfo?.startPlanStartTime) && (!TextUtils.isEmpty(
                    journeyInfo?.endPlanStartTime
                ))
            ) {
                holder?.setText(
                    R.id.tvDate, HitchDateUtils.formatDateTimeRange(
                        DateTime(journeyInfo?.startPlanStartTime.toLongOrDefault(0L)),
                        DateTime(journeyInfo?.endPlanStartTime.toLongOrDefault(0L))
                    )
                )

            } else if (!TextUtils.isEmpty(journeyInfo?.planStartTime)) {
                holder?.setText(
                    R.id.tvDate,
                    HitchDateUtils.formatRelativeDateString(journeyInfo?.planStartTime ?: "", true)
                )
            } else {
                holder?.setText(
                    R.id.tvDate,
                    HitchDateUtils.formatRelativeDateString(journeyInfo?.startPlanStartTime ?: "", true)
                )
            }
            // A missing free seat count shows as 1.
            holder?.setText(R.id.tvNum, "${journeyInfo?.freeSeat ?: 1}人")
            holder?.setText(R.id.tvPoolState, journeyInfo?.carPool ?: "")

            // 按确认结果显示图标和颜色
            holder?.getView<TextView>(R.id.tvResult)?.let { tvResult ->
                tvResult.text = sendImInviteSendMessage.confirmStatusPaxText
                // confirmResult 0 gets the wait icon, 1 the confirm icon, 2 and 3 share the fail
                // icon, 4 the alert icon; other values keep the recycled icon and color.
                when (sendImInviteSendMessage.confirmResult) {
                    0 -> {
                        tvResult.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vehicle_im_icon_wait, 0, 0, 0)
                        tvResult.setTextColor(color549EE7)
                    }
                    1 -> {
                        tvResult.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vehicle_im_icon_confirm, 0, 0, 0)
                        tvResult.setTextColor(color0083FF)

                    }
                    2, 3 -> {
                        tvResult.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vehicle_im_icon_fail, 0, 0, 0)
                        tvResult.setTextColor(color242629)

                    }
                    4 -> {
                        tvResult.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vehicle_im_icon_alert, 0, 0, 0)
                        tvResult.setTextColor(color879099)

                    }
                    else -> {}
                }

            }
        }

    }

    /**
     * 接收方邀约拼车卡片
     */
    @SuppressLint("SetTextI18n")
    private fun bindJourneyInviteCard(holder: BaseViewHolder?, entity: HitchChatItemEntity) {
        // The exposure runs before the message null check, on every bind, and puts card_ver into
        // whichever map extraParams returns at that moment; with no provider the key stays in the
        // stored map.
        HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_IM_CHAT_INVITE_CARD, extraParams.apply {
            put("card_ver", "1")
        })

        // Receive-side journey invite card: accept and refuse buttons until answered, then a
        // result line.
        val message = entity.message ?: return
        bindTime(holder, message)
        bindAvatar(holder, message)

        var messageBody = entity.messageBody as? ImInviteSendMessage
        if (null == messageBody) {
            val data = entity.message?.data ?: ""
            messageBody = JsonWrapper.fromJson(data, ImInviteSendMessage::class.java)
            if (messageBody != null) {
                entity.messageBody = messageBody
            }
        }

        messageBody?.let { imMessage ->
            val journeyInfo = imMessage.journeyInfo
            holder?.setText(R.id.tv_message, imMessage.title)
            holder?.setText(R.id.startAddrTV, journeyInfo?.startPosition?.shortAddr)
            setDistanceKm(holder?.getView(R.id.startDistanceTV), journeyInfo?.distance)
            holder?.setText(R.id.endAddrTV, journeyInfo?.endPosition?.shortAddr)
            setDistanceKm(holder?.getView(R.id.endDistanceTV), journeyInfo?.endDistance)

            holder?.setText(R.id.tvMatchPercent, "${BigDecimal.valueOf(journeyInfo?.hitchPercent ?: 0.00).movePointRight(2).toInt()}% 顺路度")

            if (!TextUtils.isEmpty(journeyInfo?.startPlanStartTime)
                && !TextUtils.isEmpty(journeyInfo?.endPlanStartTime)
            ) {
                // The !! is reached only when both window strings are non-empty, which requires
                // journeyInfo to be non-null.
                holder?.setText(
                    R.id.tvDate, HitchDateUtils.formatDateTimeRange(
                        DateTime(journeyInfo!!.startPlanStartTime.toLongOrDefault(0L)),
                        DateTime(journeyInfo.endPlanStartTime.toLongOrDefault(0L))
                    )
                )
            } else if (!TextUtils.isEmpty(journeyInfo?.planStartTime)) {
                holder?.setText(
                    R.id.tvDate,
                    HitchDateUtils.formatRelativeDateString(journeyInfo?.planStartTime ?: "", true)
                )
            } else {
                holder?.setText(
                    R.id.tvDate,
                    HitchDateUtils.formatRelativeDateString(journeyInfo?.startPlanStartTime ?: "", true)
                )
            }
            holder?.setText(R.id.tvNum, "${journeyInfo?.freeSeat ?: 1}人")
            holder?.setText(R.id.tvPoolState, journeyInfo?.carPool ?: "")
            //拒绝
            holder?.addOnClickListener(R.id.tvRefuseOrder)
            //同意
            holder?.addOnClickListener(R.id.tvAcceptOrder)

            // tipsTV shows only for a non-empty note.
            holder?.setGone(R.id.tipsTV, !TextUtils.isEmpty(journeyInfo?.noteInfo))
            holder?.setText(R.id.tipsTV, journeyInfo?.noteInfo ?: "")

            //展示价格
            when (entity.businessType) {
                // businessType 1 shows the passenger pay price and 2 the total fee; a value of 0
                // or below, or any other type, hides the price.
                1 -> {
                    //乘客支付金额 小于等于0 的时候这里隐藏处理
                    if ((journeyInfo?.priceInfo?.paxPayPrice ?: 0) <= 0) {
                        holder?.setGone(R.id.priceLayout, false)
                    } else {
                        holder?.setGone(R.id.priceLayout, true)
                        holder?.setText(R.id.llPrice, (journeyInfo?.priceInfo?.paxPayPrice ?: 0).formatMoney())
                    }

                }
                2 -> {
                    if ((journeyInfo?.priceInfo?.totalFee ?: 0) <= 0) {
                        holder?.setGone(R.id.priceLayout, false)
                    } else {
                        holder?.setGone(R.id.priceLayout, true)
                        holder?.setText(R.id.llPrice, (journeyInfo?.priceInfo?.totalFee ?: 0).formatMoney())
                    }

                }
                else -> {
                    holder?.setGone(R.id.priceLayout, false)
                }
            }

            // A null confirmResult counts as 0; any positive value locks the card, hides both
            // buttons and shows the result line.
            val confirmResult = imMessage.confirmResult ?: 0
            if (confirmResult > 0) {
                holder?.getView<ConstraintLayout>(R.id.clJourneyInfo)?.isClickable = false
                holder?.setGone(R.id.tvRefuseOrder, false)
                holder?.setGone(R.id.tvAcceptOrder, false)
                holder?.setGone(R.id.tvResultTopLine, true)
                holder?.setGone(R.id.tvResult, true)
                holder?.setText(R.id.tvResult, imMessage.confirmStatusText)
                // Values above 4 keep the result text but leave the icon and color from the
                // recycled row.
                holder?.getView<TextView>(R.id.tvResult)?.let { tvResult ->
                    when (confirmResult) {
                        1 -> {
                            tvResult.setTextColor(color0083FF)
                            tvResult.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vehicle_im_icon_confirm, 0, 0, 0)
                        }
                        2, 3 -> {
                            tvResult.setTextColor(color242629)
                            tvResult.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vehicle_im_icon_fail, 0, 0, 0)
                        }
                        4 -> {
                            tvResult.setTextColor(color879099)
                            tvResult.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vehicle_im_icon_alert, 0, 0, 0)
                        }
                    }
                }
            } else {
                //未处理状态
                holder?.getView<ConstraintLayout>(R.id.clJourneyInfo)?.isClickable = true
                // Unanswered: both buttons show, the result line hides, and the journey block
                // becomes clickable and a child click.
                holder?.setGone(R.id.tvRefuseOrder, true)
                holder?.setGone(R.id.tvAcceptOrder, true)
                holder?.setGone(R.id.tvResult, false)
                holder?.setGone(R.id.tvResultTopLine, false)
                holder?.addOnClickListener(R.id.clJourneyInfo)
            }

        }
    }

    /**
     * 接收方邀约确认消息
     */
    private fun bindInviteConfirmSimple(holder: BaseViewHolder?, entity: HitchChatItemEntity) {
        val message = entity.message ?: return
        // Receive-side invite confirm: avatar and content only, with no time header.
        bindAvatar(holder, message)

        var messageBody = entity.messageBody as? ImInviteConfirmMessage
        if (null == messageBody) {
            val data = entity.message?.data ?: ""
            messageBody = JsonWrapper.fromJson(data, ImInviteConfirmMessage::class.java)
            if (messageBody != null) {
                entity.messageBody = messageBody
            }
        }

        // Hides the shared text layout's risk-tip container, so a row recycled from a text message
        // drops its tips.
        holder?.setGone(R.id.llContainer, false)

        messageBody?.let {
            holder?.setText(R.id.tv_message, it.content)
        }
    }

    /**
     * 发送方邀约确认消息
     */
    private fun bindInviteConfirmCard(holder: BaseViewHolder?, entity: HitchChatItemEntity) {
        // Send-side invite confirm, on the send text layout.
        val message = entity.message ?: return
        bindAvatar(holder, message)
        bindSendStatus(holder, entity)

        var messageBody = entity.messageBody as? ImInviteConfirmMessage
        if (null == messageBody) {
            val data = entity.message?.data ?: ""
            messageBody = JsonWrapper.fromJson(data, ImInviteConfirmMessage::class.java)
            if (messageBody != null) {
                entity.messageBody = messageBody
            }
        }

        // Hidden after bindSendStatus has run: in state 0 nothing status-related remains, in state
        // 1 only the read receipt, and in state 2 the failed icon it showed is hidden again.
        holder?.setGone(R.id.iv_send_status, false)
        holder?.setGone(R.id.llContainer, false)
        // Tips and risk tips of the shared text layout are hidden for this card.
        holder?.setGone(R.id.tv_tips, false)

        messageBody?.let {
            holder?.setText(R.id.tv_message, it.content)
        }
    }

    /**
     * 未知类型消息
     * 显示纯文本内容
     */
    private fun bindUnknownText(holder: BaseViewHolder?, entity: HitchChatItemEntity) {
        // The message may be null here; avatar and time then return early and the fallback text is
        // shown.
        val message = entity.message
        bindAvatar(holder, message)
        bindTime(holder, message)

        var messageBody = entity.messageBody as? HitchImMessageData
        if (null == messageBody) {
            val data = entity.message?.data ?: ""
            messageBody = JsonWrapper.fromJson(data, HitchImMessageData::class.java)
            if (messageBody != null) {
                entity.messageBody = messageBody
            }
        }

        when {
            // Non-empty content is shown; a missing body or empty content shows the fixed upgrade
            // prompt.
            messageBody?.content?.isNotEmpty() == true -> {
                messageBody.content.let {
                    holder?.setText(R.id.tv_message, it)
                }
            }
            else -> {
                holder?.setText(R.id.tv_message, "[你收到一条消息，查看请升级版本]")
            }
        }
    }

    /**
     * 纯地图消息
     */
    @Suppress("DEPRECATION")
    private fun bindReceiveMap(holder: BaseViewHolder?, entity: HitchChatItemEntity) {
        // Receive-side location: tips, short and long address, and a static map image.
        bindAvatar(holder, entity.message)
        bindTime(holder, entity.message)

        var messageBody = entity.messageBody as? ImMapMessage
        if (null == messageBody) {
            val data = entity.message?.data ?: ""
            messageBody = JsonWrapper.fromJson(data, ImMapMessage::class.java)
            if (messageBody != null) {
                entity.messageBody = messageBody
            }
        }

        messageBody?.let {
            if (!TextUtils.isEmpty(it.tips)) {
                holder?.setGone(R.id.tv_tips, true)
                holder?.setText(R.id.tv_tips, it.tips)
            } else {
                holder?.setGone(R.id.tv_tips, false)
            }
            // The map block is a child click for the page.
            holder?.addOnClickListener(R.id.llMap)
            holder?.setText(R.id.tvShortAddress, it.shortAddress)
            holder?.setText(R.id.tvLongAddress, it.longAddress)
            // The static map image URL is built from the payload's lat and lon.
            holder?.getView<RoundedImageView>(R.id.ivMap)?.loadImageUrl(staticMapUrl(it.lat, it.lon))

        }

    }

    /**
     * 订单咔片类型消息
     */
    @Suppress("DEPRECATION")
    private fun bindOrderCard(holder: BaseViewHolder?, entity: HitchChatItemEntity) {
        // Order cards show no avatar and no send status on either side.
        bindTime(holder, entity.message)

        var messageBody = entity.messageBody as? ImOrderMessage
        if (null == messageBody) {
            val data = entity.message?.data ?: ""
            messageBody = JsonWrapper.fromJson(data, ImOrderMessage::class.java)
            if (messageBody != null) {
                entity.messageBody = messageBody
            }
        }

        messageBody?.let {
            // Both window strings must be non-empty for a range; otherwise planStartTime is
            // formatted alone.
            if (it.startPlanStartTime.isNotEmpty() && it.endPlanStartTime.isNotEmpty()) {
                holder?.setText(R.id.tvDate, HitchDateUtils.formatMillisRange(it.startPlanStartTime, it.endPlanStartTime))
            } else {
                holder?.setText(R.id.tvDate, HitchDateUtils.formatRelativeDateString(it.planStartTime))
            }

            holder?.setText(R.id.tvCardTitle, it.cardTitle)
            val tvStart = holder?.getView<TextView>(R.id.tvStartAddress)
            val tvEnd = holder?.getView<TextView>(R.id.tvEndAddress)

            // 如果存在跨城就带上城市
            val hasCrossCity = it.endPosition?.cityCode != it.startPosition?.cityCode
            // City names are added to both addresses when the city codes differ.
            tvStart?.setCityAddress(hasCrossCity, it.startPosition?.cityName, it.startPosition?.shortAddr)
            tvEnd?.setCityAddress(hasCrossCity, it.endPosition?.cityName, it.endPosition?.shortAddr)
        }
    }

    /**
     * 发送位置消息
     */
    @Suppress("DEPRECATION")
    private fun bindSendMap(holder: BaseViewHolder?, entity: HitchChatItemEntity) {
        // Send-side location: the same fields as bindReceiveMap, plus the send status.
        bindAvatar(holder, entity.message)
        bindTime(holder, entity.message)
        bindSendStatus(holder, entity)

        var messageBody = entity.messageBody as? ImMapMessage
        if (null == messageBody) {
            val data = entity.message?.data ?: ""
            messageBody = JsonWrapper.fromJson(data, ImMapMessage::class.java)
            if (messageBody != null) {
                entity.messageBody = messageBody
            }
        }
        messageBody?.let {
            if (!TextUtils.isEmpty(it.tips)) {
                holder?.setGone(R.id.tv_tips, true)
                holder?.setText(R.id.tv_tips, it.tips)
            } else {
                holder?.setGone(R.id.tv_tips, false)
            }
            holder?.addOnClickListener(R.id.llMap)
            holder?.setText(R.id.tvShortAddress, it.shortAddress)
            holder?.setText(R.id.tvLongAddress, it.longAddress)
            holder?.getView<RoundedImageView>(R.id.ivMap)?.loadImageUrl(staticMapUrl(it.lat, it.lon))
        }
    }

    /**
     * Send-side text: content, tips and send-side risk tips, after the shared status views.
     */
    private fun bindSendText(holder: BaseViewHolder?, entity: HitchChatItemEntity) {
        bindAvatar(holder, entity.message)
        bindTime(holder, entity.message)
        bindSendStatus(holder, entity)
        val message = entity.message

        var messageBody = entity.messageBody as? HitchImMessageData
        if (null == messageBody) {
            val data = message?.data ?: ""
            messageBody = JsonWrapper.fromJson(data, HitchImMessageData::class.java)
            if (messageBody != null) {
                entity.messageBody = messageBody
            }
        }

        messageBody?.let { body ->
            holder?.setText(R.id.tv_message, body.content)

            if (body.tips.isNotEmpty()) {
                holder?.setGone(R.id.tv_tips, true)
                holder?.setText(R.id.tv_tips, body.tips)
            } else {
                holder?.setGone(R.id.tv_tips, false)
            }

            if (null != holder) {
                //刷新基础的风控信息
                holder.getView<LinearLayout>(R.id.llContainer)?.let { container ->
                    val riskList = body.riskTips?.filter {
                        // The send side shows tips with remindTo 1 or 3.
                        it.remindTo == 1 || it.remindTo == 3
                    }
                    container.removeAllViews()
                    container.visibleOrGone(!riskList.isNullOrEmpty())

                    // Margins are applied before each tip is inflated, so the last tip's showType
                    // decides the final margins; e.g. a type 0 tip followed by a type 1 tip leaves
                    // 16 on both sides.
                    riskList?.forEach { riskItem ->
                        val riskView = if (riskItem.showType == 0) {
                            (container.layoutParams as ConstraintLayout.LayoutParams).let {
                                it.marginStart = 37.dp
                                it.marginEnd = 37.dp
                                container.layoutParams = it
                            }
                            (View.inflate(mContext, R.layout.hitch_layout_im_risk_item_tips, null) as? TextView)?.let { riskView ->
                                riskView.gravity = Gravity.CENTER
                                var msg = entity.message
                                setRiskTipHtmlWithLinks(riskView, riskItem, msg?.msgId ?: "", msg)
                                riskView
                            }
                        } else {
                            (container.layoutParams as ConstraintLayout.LayoutParams).let {
                                it.marginStart = 16.dp
                                it.marginEnd = 16.dp
                                container.layoutParams = it
                            }
                            (View.inflate(mContext, R.layout.hitch_layout_im_risk_item_tips_highway, null) as? LinearLayout)?.let { riskLayout ->
                                riskLayout.findViewById<TextView>(R.id.tvTitle).text = riskItem.title
                                val subTitle = riskLayout.findViewById<TextView>(R.id.tvSubTitle)
                                setRiskTipHtml(subTitle, riskItem)
                                riskLayout
                            }
                        }
                        // A failed cast yields null and that tip is skipped.
                        riskView?.let { container.addView(it) }
                    }
                }

            }
        }
    }

    /** Redraws the row of the message with this local id; an id not in the list changes nothing. */
    fun refreshItemByMessageId(messageId: Long?) {
        if (messageId == null) return
        // Matches on the message's local id field, not on msgId.
        val index = data.indexOfFirst { it.message?.id == messageId }
        // The header count is added because adapter positions include the header rows.
        if (index >= 0) notifyItemChanged(index + headerLayoutCount)
    }

    /** Shows the new message list, with the row changes a diff against the shown list worked out. */
    fun submitMessages(messages: List<HitchChatItemEntity>, diffResult: DiffUtil.DiffResult) {
        // The list is replaced by a copy, so later edits to the caller's list do not reach the
        // adapter; the diff must have been computed against the list shown before this call for
        // the dispatched changes to match the rows.
        mData = ArrayList(messages)
        // Dispatches the inserts, removes, moves and changes the diff found, instead of redrawing
        // every row.
        diffResult.dispatchUpdatesTo(this)
    }
}
