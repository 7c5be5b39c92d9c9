package com.cytavel.hitch.business.im.chat

import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.chat.dialog.IMErrorDialog
import com.cytavel.hitch.business.im.chat.dialog.ShieldImDialog
import com.cytavel.hitch.business.im.chat.model.entity.HitchChatItemEntity
import com.cytavel.hitch.business.im.chat.presenter.HitchChatPresenter
import com.cytavel.hitch.business.im.chat.sse.HitchImAIDataType
import com.cytavel.hitch.business.im.chat.widget.AiNegotiationPopupView
import com.cytavel.hitch.business.im.helper.AIAgentStyleHelper
import com.cytavel.hitch.business.im.voice.HitchVoiceMessageManager
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.cytavel.hitch.business.order.dialog.CallDriverDialogGray
import com.cytavel.hitch.business.widget.keyboard.util.KPSwitchConflictUtil
import com.cytavel.hitch.business.widget.keyboard.util.KeyboardUtil
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.support.kotlin.extensions.setVisible
import com.cytavel.ui.util.HMUIKeyboardHelper
import org.jetbrains.anko.startActivity

class HitchChatActivity : BaseActivity(), HitchChatPresenter.View, ShieldImDialog.ShieldImDialogCallBack, AIStateListener {

    private var voiceMessageManager: HitchVoiceMessageManager? = null

    /**
     * 是否已收到AI数据，用于异常场景检测
     */
    private var aiConnecting = false

    /**
     * AI协商弹窗
     */
    private lateinit var aiNegotiationPopupView: AiNegotiationPopupView

    /** 当前缓存的AI数据类型 */
    private var aiDataType: HitchImAIDataType? = null
    /** 当前缓存的AI数据 */
    private var cachedAiData: List<String>? = null

    /** 是否展示快捷回复 */
    private var isShowQuickReply = false

    val ivMoreTip: View by lazy { findViewById<View>(R.id.ivMoreTip) }

    val ivTitleLeft: ImageView by lazy { findViewById<ImageView>(R.id.ivTitleLeft) }

    /**
     * Hiding is all that happens on false; the keyboard-panel wiring, adapter swap and order
     * refresh run only when quick reply is shown.
     */
    fun showQuickReply(showQuickRe: Boolean) {
        isShowQuickReply = showQuickRe
        messageRecycler.setVisible(showQuickRe)
        flQuick.setVisible(showQuickRe)
        if (!showQuickRe) return
        textHint.setVisible(!showQuickRe)
        if (!AIAgentStyleHelper.isAIAgentStyle()) {
            tvPan.setVisible(showQuickRe)
        }
        tvPan.isChecked = true
        KeyboardUtil.attach(this, keyboardPanel) { isShowing ->
            onKeyboardFocusChanged(this, isShowing)
        }
        KPSwitchConflictUtil.attach(keyboardPanel, tvPan, etMessage) { view, hasFocus ->
            onInputFocusChanged(this, view, hasFocus)
        }
        // The panel keeps its own height rather than the recommended keyboard height.
        keyboardPanel.setIgnoreRecommendHeight(true)
        updateQuickReplyVisibility(true)
        // The recycler's layout manager and adapter are replaced with the quick-reply adapter, so
        // while quick reply is shown it no longer displays the adapter that getMessageList reads.
        messageRecycler.layoutManager = LinearLayoutManager(this)
        quickAdapter.setOnItemChildClickListener { adapter2, view2, position ->
            onQuickReplyClick(this, adapter2, view2, position)
        }
        messageRecycler.adapter = quickAdapter
        presenter.refreshOrderInfo()
    }

    /**
     * This returns the adapter's live list, not a copy, so changes to it change what the adapter
     * holds.
     */
    override fun getMessageList(): MutableList<HitchChatItemEntity> {
        return adapter.data
    }

    override fun showIMErrorDialog(orderStatus: Int,
                                   businessType: Int,
                                   driverPaxJourneyDataMck: DriverPaxJourney?,
                                   orderDetail: PassengerOrderDetail?) {
        // The keyboard is hidden first so the dialog is not shown with the keyboard still up.
        if (HMUIKeyboardHelper.isKeyboardVisible(this)) {
            HMUIKeyboardHelper.hideKeyboard(etMessage)
        }
        val ubtHash = presenter.extraParams
        ubtHash.remove("pax_order_status")
        // The listener captures the same ubtHash instance, so a "type" put by a confirm click is
        // still in the map when the dismiss handler runs.
        val dismissListener = DialogInterface.OnDismissListener { di -> onDowngradeDialogDismiss(ubtHash, di) }
        // With status 10, only business types 1 and 2 show a dialog; any other type shows nothing
        // and records no page event.
        if (orderStatus == 10) {
            when (businessType) {
                1 -> {
                    val dialog = IMErrorDialog.newInstance(
                            getString(R.string.hitch_im_error_and_call_wait_for_driver_take_order),
                            getString(R.string.hitch_im_back),
                            object : IMErrorDialog.Callback {
                                override fun clickCancel() {
                                    this@HitchChatActivity.finish()
                                }

                                override fun clickConfirm() {
                                    // Type "3" is tracked for business type 1 and "2" for type 2;
                                    // both paths then close the page.
                                    HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_IM_CHAT_DOWNGRADE_FLOAT_CALL,
                                            ubtHash.apply { put("type", "3") })
                                    this@HitchChatActivity.finish()
                                }
                            }
                    )
                    dialog.setOnDismissListener(dismissListener)
                    dialog.show(supportFragmentManager)
                    HitchUbt.trackPageHash(HitchPageUbtLogValues.PAGE_HITCH_IM_CHAT_DOWNGRADE_FLOAT, ubtHash)
                }
                2 -> {
                    val dialog = IMErrorDialog.newInstance(
                            getString(R.string.hitch_im_error_and_call_after_take_order),
                            getString(R.string.hitch_im_take_order),
                            object : IMErrorDialog.Callback {
                                override fun clickCancel() {
                                    this@HitchChatActivity.finish()
                                }

                                override fun clickConfirm() {
                                    HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_IM_CHAT_DOWNGRADE_FLOAT_CALL,
                                            ubtHash.apply { put("type", "2") })
                                    this@HitchChatActivity.finish()
                                }
                            }
                    )
                    dialog.setOnDismissListener(dismissListener)
                    dialog.show(supportFragmentManager)
                    HitchUbt.trackPageHash(HitchPageUbtLogValues.PAGE_HITCH_IM_CHAT_DOWNGRADE_FLOAT, ubtHash)
                }
            }
        } else {
            val dialog = IMErrorDialog.newInstance(
                    getString(R.string.hitch_im_error_and_call),
                    getString(R.string.hitch_im_call),
                    object : IMErrorDialog.Callback {
                        override fun clickCancel() {
                            this@HitchChatActivity.finish()
                        }

                        // This is the only confirm path that keeps the page open; it opens a call
                        // dialog instead of finishing.
                        override fun clickConfirm() {
                            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_IM_CHAT_DOWNGRADE_FLOAT_CALL,
                                    ubtHash.apply { put("type", "1") })
                            CallDriverDialogGray {
                                callDriver(driverPaxJourneyDataMck, orderDetail)
                            }.show(supportFragmentManager)
                        }
                    }
            )
            dialog.setOnDismissListener(dismissListener)
            dialog.show(supportFragmentManager)
            HitchUbt.trackPageHash(HitchPageUbtLogValues.PAGE_HITCH_IM_CHAT_DOWNGRADE_FLOAT, ubtHash)
        }
    }

    /**
     * AI数据关闭处理
     */
    fun onAiDataClosed() {
        Logger.info("HitchChatActivity", "AI数据关闭，hasReceivedAiData: $aiConnecting")
        // The fallback runs only when the stream closed before any AI data arrived and AI style is
        // on. The flag is cleared below on every path, so the next close is judged afresh.
        if (!aiConnecting && isAiStyleEnabled()) {
            Logger.info("HitchChatActivity", "异常场景：SSE连接后立即关闭，使用缓存、兜底数据")
            // 检查键盘状态：如果键盘拉起，则不显示弹窗
            if (HMUIKeyboardHelper.isKeyboardVisible(this)) {
                Logger.info("HitchChatActivity", "键盘拉起状态，隐藏弹窗")
                resetAiNegotiation()
            } else {
                // 优先使用缓存数据
                val hasCache =
                    aiDataType != null && cachedAiData != null
                // The cache counts only when both the type and the data are set; if either is
                // missing, the fixed recommendations are shown.
                if (hasCache) {
                    Logger.info("HitchChatActivity", "使用缓存数据，类型: ${aiDataType?.name}, 数据量: ${cachedAiData?.size}")
                    aiDataType?.let { t ->
                        cachedAiData?.let { d ->
                            if (!aiNegotiationPopupView.isThinking()) {
                                autoSelectAiAgent()
                            } else {
                                aiNegotiationPopupView.hideThinkingViewImmediately()
                            }
                            handleAiDataComplete(t, d, null, true)
                        }
                    }
                    // Exposure is tracked with the cached type and data even if they changed
                    // inside the block above.
                    trackAiRecommendExpose(aiDataType, cachedAiData)
                } else {
                    Logger.info("HitchChatActivity", "没有缓存数据，显示固定推荐语")
                    if (!aiNegotiationPopupView.isThinking()) {
                        autoSelectAiAgent()
                    } else {
                        aiNegotiationPopupView.hideThinkingViewImmediately()
                    }
                    // Exposure for the fixed list is tracked with "3" and the list size.
                    aiNegotiationPopupView.showDefaultRecommendationsDirectly(defaultRecommendations, true)
                    // 埋点-AI推荐弹窗曝光
                    HitchUbt.trackExpose(
                        HitchExposeUbtLogValues.EXPOSE_AI_RECOMMEND_POP,
                        *buildUbtPairs(
                            "3",
                            defaultRecommendations.size.toString()
                        )
                    )
                }
            }
        }
        // 重置标志
        aiConnecting = false
    }

    /**
     * AI连接失败处理
     */
    fun onAiConnectFailed() {
        Logger.debug("HitchChatActivity", "AI连接失败")
        // 连接失败时重置弹窗
        if (isAiStyleEnabled()) {
            // The popup is reset only in AI style; otherwise a failed connection changes nothing
            // here.
            resetAiNegotiation()
        }
    }

    override fun showJourneyTime(paxJourneyId: String, time: String) {
        // Only the driver role updates times, and an empty input time or an empty formatted result
        // leaves the cards untouched.
        if (TextUtils.isEmpty(time) || !isDriverRole()) return
        val showTime = HitchDateUtils.formatTime(time).takeIf { !TextUtils.isEmpty(it) } ?: return
        findTopOrderCard()?.apply {
            findViewById<TextView>(R.id.dateText)?.run {
                // Only a card whose tag equals this journey id is updated, so a reply for another
                // journey is ignored.
                if (paxJourneyId == tag) text = showTime
            }
        }
        findTopOrderCard2()?.apply {
            findViewById<TextView>(R.id.dateText2)?.run {
                if (paxJourneyId == tag) text = showTime
            }
        }
    }

    override fun hideNoticeBar() {
        // This does nothing when no voice manager has been set.
        voiceMessageManager?.stopPlaying()
    }

    companion object {

        /**
         * These maps live in the companion object, so every instance of this activity shares them.
         */
        private val iconMap: HashMap<Int, Int> by lazy { HashMap<Int, Int>() }

        private val textMap: HashMap<Int, Int> by lazy { HashMap<Int, Int>() }

        private val colorMap: HashMap<Int, Int> by lazy { HashMap<Int, Int>() }

        fun start(context: Context, entity: HitchImDataEntity?) {
            // The entity is passed under "key_hitch_im_data" and may be null.
            context.startActivity<HitchChatActivity>("key_hitch_im_data" to entity)
        }
    }
}
