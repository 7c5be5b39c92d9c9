package com.cytavel.hitch.business.im.chat

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.ViewTreeObserver
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.map.navigator.utils.hideView
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.business.im.chat.adapter.HitchChatAdapter
import com.cytavel.hitch.business.im.chat.adapter.HitchImTempEntity
import com.cytavel.hitch.business.im.chat.dialog.ShieldImDialog
import com.cytavel.hitch.business.im.chat.model.entity.HitchImMessageData
import com.cytavel.hitch.business.im.chat.presenter.HitchChatOrderJump
import com.cytavel.hitch.business.im.chat.presenter.HitchChatPresenter
import com.cytavel.hitch.business.im.chat.vm.HitchChatOvertimeWaitingViewModel
import com.cytavel.hitch.business.im.helper.AIAgentStyleHelper
import com.cytavel.hitch.business.im.voice.HitchAliOSSHelper
import com.cytavel.hitch.business.main.passenger.timedialog.vm.HitchCommonDateTimeChooseVM
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.utils.dp2px
import com.cytavel.hitch.utils.dpToPxFloat
import com.cytavel.hitchplatform.utils.toColor
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.router.HelloRouter
import com.cytavel.support.kotlin.extensions.makeVisible
import com.cytavel.support.kotlin.extensions.showView
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.ui.util.HMUIKeyboardHelper
import com.cytavel.vehicle.wrapper.JsonWrapper
import kotlinx.coroutines.launch
import org.jetbrains.anko.startActivity

class HitchChatActivity : BaseActivity(), HitchChatPresenter.View, ShieldImDialog.ShieldImDialogCallBack,
    AIStateListener {

    companion object {
        /**
         * data may be null and is passed under the extra key "key_hitch_im_data".
         */
        fun start(context: Context, data: HitchImDataEntity?) {
            context.startActivity<HitchChatActivity>("key_hitch_im_data" to data)
        }

        /**
         * Values are 0xRRGGBB with no alpha byte. Order statuses outside 2..7 have no entry in
         * these maps.
         */
        private val ORDER_STATUS_TEXT_BG_COLOR_MAP by lazy {
            hashMapOf<Int, Int>(
                2 to 0xfaefd8,
                3 to 0xcce2f9,
                4 to 0xdbf8e6,
                5 to 0xeff0f5,
                6 to 0xfdeced,
                7 to 0xfdeced,
            )
        }
        private val orderStatusTextColor by lazy {
            hashMapOf<Int, Int>(
                2 to 0xde954e,
                3 to 0x4286eb,
                4 to 0x00b377,
                5 to 0xb1bacc,
                6 to 0xeb4b63,
                7 to 0xeb4b63,
            )
        }
        private val orderStatusTextBackHasBgColor by lazy {
            hashMapOf<Int, Int>(
                2 to 0xf66b3b,
                3 to 0x1678e6,
                4 to 0x00d185,
                5 to 0xf4f7fa,
                6 to 0xf1394e,
                7 to 0xf1394e,
            )
        }
    }

    private val globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        var baseHeight: Int? = null
        var previousHeight = 0

        override fun onGlobalLayout() {
            val editText = getInputEditText()
            val currentHeight = editText.height
            // The first positive height becomes the single-line reference and is never replaced
            // afterwards.
            if (currentHeight > 0 && baseHeight == null) {//初始时不需要更新
                baseHeight = currentHeight
            }
            // 高度变化且已完成初次布局时才更新圆角
            if (currentHeight != previousHeight && previousHeight > 0) {
                applyCornerRadius(currentHeight)
            }
            previousHeight = currentHeight
        }

        fun applyCornerRadius(currentHeight: Int) {
            // 可以为不同状态设置不同的圆角
            val background = getInputEditText().background
            // Any other background type is left untouched, because only a GradientDrawable has a
            // settable corner radius.
            val gradientDrawable = if (background is GradientDrawable) background else null

            gradientDrawable?.let {
                // If baseHeight was never recorded (the field never had a positive height), the
                // Int.MAX_VALUE fallback makes this test false, so the large radius is kept. For
                // example, with base 40 px, a height of 80 px gets 12 dp and a height of 40 px
                // gets 24 dp.
                if (currentHeight > (baseHeight ?: Int.MAX_VALUE)) {
                    // 输入框变高（多行）时使用较小圆角
                    it.cornerRadius = dp2px(12).toFloat()
                } else {
                    // 否则恢复大圆角
                    it.cornerRadius = dp2px(24).toFloat()
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    fun initViews() {
        getTextHint()?.apply {
            // 创建 StateListDrawable 并设置多个 Drawable 状态
            val selector = StateListDrawable()

            // 1. 可用状态
            val enabledDrawable = GradientDrawable().apply {
                cornerRadius = dpToPxFloat(16)
                setColor("#0A82F1".toColor())
            }
            val enabledState = listOf(android.R.attr.state_enabled).toIntArray()
            selector.addState(enabledState, enabledDrawable)

            // 2. 默认状态
            val defaultDrawable = GradientDrawable().apply {
                cornerRadius = dpToPxFloat(16)
                setColor("#CCCCCC".toColor())
            }
            // An empty state set matches every state, and StateListDrawable picks the first
            // matching entry. This entry must therefore stay after the enabled entry, or the blue
            // drawable would never show.
            val defaultState = listOf<Int>().toIntArray()
            selector.addState(defaultState, defaultDrawable)

            // 设置背景
            background = selector
        }
        getIvTitleLeft().setOnClickListener { v ->
            onBackClick(v)
        }

        getChatRecycler().layoutManager = LinearLayoutManager(this)
        // 设置是否是司机端聊天
        getAdapter().setIsDriver(isDriverRole())
        // The driver flag is set before binding, so every item bound afterwards sees the role.
        getAdapter().bindToRecyclerView(getChatRecycler())
        getChatRecycler().addItemDecoration(SpaceItemDecoration(this))

        getAdapter().setOnItemSpecialClickListener { msgId, replyContent, item ->
            // 写回消息内容并标记为AI类型
            item.message?.let { messageEntity ->
                val res = JsonWrapper.fromJsonOrNull(messageEntity.data, HitchImMessageData::class.java)
                    ?.apply {
                        content = replyContent
                        // The reply is written into the message's JSON with aiType 4 before the
                        // entity goes to the presenter.
                        aiType = 4
                    }
                messageEntity.data = JsonWrapper.toJsonOrNull(res)
                presenter.deleteMessage(messageEntity)
            }
            // The recommendation state is reset to 0 after every special click, even when
            // item.message is null.
            chatAdapter.updateAiRecommendState(0, message = null)
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_SEND_AI_RECOMMEND_MESSAGE,
                *buildUbtPairs("1", index = msgId.toString())
            )
        }

        getAdapter().setIOnDriverAddMsgCallback {
            refreshAiPanel()
        }

        getModeSwitchIcon().showView(true)
        getModeSwitchIcon().setOnClickListener {
            onVoiceModeToggle(it)
        }
        getBtnVoiceInput().setOnTouchListener { view, motionEvent ->
            onVoiceTouch(view, motionEvent)
        }

        // This listener keeps its own previousHeight and baseHeight, so its radius decisions do
        // not depend on globalLayoutListener's state.
        getEtMessage()?.viewTreeObserver?.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            var previousHeight = 0
            var baseHeight: Int? = null

            fun applyCornerRadius(currentHeight: Int) {
                // 可以为不同状态设置不同的圆角
                val background = getInputEditText().background
                val gradientDrawable = if (background is GradientDrawable) background else null

                gradientDrawable?.let {
                    if (currentHeight > (baseHeight ?: Int.MAX_VALUE)) {
                        // 输入框变高（多行）时使用较小圆角
                        it.cornerRadius = dp2px(12).toFloat()
                    } else {
                        // 否则恢复大圆角
                        it.cornerRadius = dp2px(24).toFloat()
                    }
                }
            }

            override fun onGlobalLayout() {
                val editText = getInputEditText()
                val currentHeight = editText.height
                if (currentHeight > 0 && baseHeight == null) {//初始时不需要更新
                    baseHeight = currentHeight
                }
                // 高度变化且已完成初次布局时才更新圆角
                if (currentHeight != previousHeight && previousHeight > 0) {
                    applyCornerRadius(currentHeight)
                }
                previousHeight = currentHeight
            }
        })

        getEtMessage().addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                val res = s.isBlank()
                // The send button is enabled only for non-blank text, and text made only of
                // whitespace counts as blank.
                getTitleTextOf().isEnabled = !res
                // In the pay scene, the send button is visible only with text. The voice entry is
                // visible only when the text is blank, and never in AI-agent style.
                if (isPaySceneActiveOf()) {
                    getTitleTextOf().showView(!res)
                    if (!AIAgentStyleHelper.isAIAgentStyle()) {
                        getVoiceCheckOf().showView(res)
                    }

                    setShieldedViewState(res)
                }
            }
        })
        getTextHint().setOnClickListener {
            onSendButtonClick(it)
        }

        // This listener fires on the recycler's layout passes but reads the input field's height.
        // Its baseHeight and previousHeight are separate from the anonymous listener on
        // getEtMessage().
        getMessageRecycler().viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
        getAdapter().setOnItemChildClickListener { adapter, view, position ->
            onItemChildClick(adapter, view, position)
        }
        getAdapter().setOnItemChildLongClickListener { adapter, view, position ->
            onVoiceItemLongClick(adapter, view, position)
        }
        getAdapter().setIUserRiskListener { riskTipItem, msgId, item ->
            presenter.handleRiskTipItem(riskTipItem, msgId, item)
        }

        getAdapter().setICallClickListener { needCheck, orderid, refuse ->
            presenter.startCall(needCheck, orderid, refuse)
        }
        getAdapter().setIHitchTransferListener {
            HitchUbt.trackClickHash(
                HitchClickUbtLogValues.CLICK_HITCH_IM_TRANSFER,
                presenter.getUserParams()
            )
        }
        getAdapter().setCardClickListener { type, card ->
            when (type) {
                0 -> {
                    // The result comes back under request code 723, so the result handling must
                    // use the same number.
                    HelloRouter.build(this, "pax_modify_journey")
                        .requestCode(723)
                        .putString("paxJourneyGuid", card.paxJourneyGuid)
                        .putString("modifyWorkOrderNo", card.businessId)
                        .putString("cardId", card.cardId)
                        .putExtra(
                            "paxJourneyStatus",
                            card.paxJourneyStatus
                        )
                        .start()
                }

                1 -> {
                    invokeCardRefresh(card.cardId, card.paxJourneyGuid)
                }

                2 -> {
                    // The coroutine is tied to the activity lifecycle and is cancelled when the
                    // activity is destroyed.
                    lifecycleScope.launch {
                        handleRecommendCoroutine(card)
                    }
                }

                3 -> {
                    presenter.cancelJourney(
                        card.cardId,
                        card.paxJourneyGuid,
                        card.reasonId ?: "",
                        card.scene ?: ""
                    )
                }

                4 -> {
                    presenter.confirmJourneyCard(card.cardId, card.paxJourneyGuid)
                }

                6 -> {
                    presenter.dismissCard(card.cardId, card.paxJourneyGuid)
                }

                7 -> {
                    presenter.clickCard(card.cardId, card.paxJourneyGuid)
                }

                else -> {
                    showToastMessage("不支持该操作！")
                }
            }
        }

        getEmojiIcon()?.apply {
            setOnClickListener {
                onSelectAddressClick(it)
            }
        }
        getTvCamera().setOnClickListener {
            onTimeSelectClick(it)

        }
        getPositionLayout()?.apply {
            setOnClickListener {
                onOvertimeCheckClick(it)
            }
        }
        getTransferOperationLayout().setOnClickListener {
            onRefreshClick(it)
        }
        getCameraLayout().setOnClickListener {
            onPanelActionClick(it)
        }
        getGalleryLayout().setOnClickListener {
            onSecondaryPanelClick(it)
        }
        getAiFrameLayout().setOnClickListener {
            onMoreToggleClick(it)
        }
        getEtMessage().setOnClickListener {
            onHideMorePanelClick(it)
        }
        findTopOrderCard()?.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            onChatPaddingChange(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
        }
        findTopOrderCard2()?.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            onChatPaddingChangeAlt(
                v,
                left,
                top,
                right,
                bottom,
                oldLeft,
                oldTop,
                oldRight,
                oldBottom
            )
        }

        findTopOrderCard()?.setOnClickListener {
            onSecondaryActionClick(it)
        }

        findTopOrderCard2()?.setOnClickListener {
            onSecondaryAction2Click(it)
        }

        HMUIKeyboardHelper.addKeyboardListener(this) { isOpen, keyboardHeight ->
            onKeyboardVisibilityChanged(isOpen, keyboardHeight)
        }
    }

    /**
     * 是否选中AI协商助手
     */
    private var aiAgentSelected: Boolean = false
        set(value) {
            // Every assignment, even one with an unchanged value, updates the selected state and
            // then calls resetAiState().
            field = value
            getAiThinkingLayout().isSelected = value
            resetAiState()
        }


    private var aiConnecting = false

    fun adjustListPadding(isKeyboardOpen: Boolean) {
        val top = getChatRecycler().paddingTop
        val bottom = getChatRecycler().paddingBottom
        if (isKeyboardOpen) {
            // Posting defers hiding the panel until the current layout work on the recycler has
            // finished.
            getChatRecycler().post {
                hideAiPanel()
            }
        } else {
            // Padding is reset only when a bottom padding exists. Top padding is kept, and left,
            // right and bottom go to 0.
            if (bottom != 0) {
                getChatRecycler().setPadding(0, top, 0, 0)
            }
        }
    }

    val chatOrderJump by lazy { HitchChatOrderJump(this) }

    val dateTimeChooseVM by lazy { HitchCommonDateTimeChooseVM(this) }

    val aliOssHelper by lazy { HitchAliOSSHelper(this) }

    private var firstLoad: Boolean = false

    private var loadingDialog: HMUILoadingDialog? = null

    private val chatAdapter by lazy {
        HitchChatAdapter(ArrayList())
    }

    private var aiPopupShown = false

    /**
     * Created lazily on first access, with this activity passed for all three constructor
     * parameters.
     */
    private val presenter by lazy { HitchChatPresenter(this, this, this) }

    val overtimeVm by lazy {
        // The ViewModel is scoped to this activity, so it outlives configuration changes.
        ViewModelProvider(this).get(HitchChatOvertimeWaitingViewModel::class.java)
    }

    override fun finishRefresh() {
        getQuickLoading().hideView()
        getMessageRecycler().makeVisible()
        // The quick-reply list is replaced with the default recommendations, and the same list is
        // then checked for the time card.
        val info = getDefaultRecommendations().map {
            HitchImTempEntity(it)
        }.apply {
            getQuickAdapter().setNewData(this)
        }
        checkCanSendTimeCard(info)
    }

    /**
     * 自动选中AI协商助手按钮并弹出
     */
    fun autoSelectAiAgent() {
        // Once aiPopupShown is true, auto-selection is skipped for the rest of this activity's
        // life.
        if (aiPopupShown) {
            Logger.info("HitchChatActivity", "手动关闭了Ai协商助手后，不自动选中AI协商助手按钮并弹出")
            return
        }

        // The popup is updated before the flag is set, so resetAiState() in the setter runs after
        // the popup update.
        updateAiNegotiationPopup()
        aiAgentSelected = true

        Logger.info("HitchChatActivity", "自动选中AI协商助手按钮并弹出")
    }

}
