package com.cytavel.hitch.business.im.chat

import android.animation.AnimatorSet
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitchplatform.utils.gone
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.chat.adapter.HitchImTempEntity
import com.cytavel.hitch.business.im.chat.dialog.ShieldImDialog
import com.cytavel.hitch.business.im.chat.image.HitchEasyCaptureOrPick
import com.cytavel.hitch.business.im.chat.presenter.HitchChatPresenter
import com.cytavel.hitch.business.im.chat.sse.AISSEState
import com.cytavel.hitch.business.im.chat.sse.HitchImAIDataType
import com.cytavel.hitch.business.im.chat.widget.AiNegotiationPopupView
import com.cytavel.hitch.business.main.passenger.timedialog.HitchCommonDateTimeDialog
import com.cytavel.hitch.business.main.passenger.timedialog.ui.event.HitchCommonDateTimeChooseUISingleEvent
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.cytavel.hitch.business.model.passenger.GetImModifyTimeConfigRequest
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.modifyjourney.dialog.PassengerCountPickerConfig
import com.cytavel.hitch.business.modifyjourney.dialog.PassengerCountPickerDialog
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.mvi.ktx.observeSingleEvent
import com.cytavel.support.kotlin.extensions.visible
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import java.util.ArrayList
import java.util.HashMap
import org.jetbrains.anko.startActivity

class HitchChatActivity : BaseActivity(), HitchChatPresenter.View,
    ShieldImDialog.ShieldImDialogCallBack, AIStateListener {

    private var animatorSet: AnimatorSet? = null

    private lateinit var aiNegotiationPopupView: AiNegotiationPopupView

    companion object {

        /**
         * Keyed by order status; a status missing from this map and the two below yields null on
         * lookup.
         */
        private val orderStatusBgColorMap: HashMap<Int, Int> by lazy {
            hashMapOf(Pair(IN_DISPATCHING, R.drawable.key_shape_hitch_chat_order_status_time_use),
                    Pair(WAITING_PICK_UP, R.drawable.key_shape_hitch_chat_order_status_time_use),
                    Pair(PICKED, R.drawable.key_shape_hitch_chat_order_status_time_finish),
                    Pair(COMPLETE_CONFIRMED, R.drawable.key_shape_hitch_chat_order_status_time_use),
                    Pair(COMPLETED, R.drawable.key_shape_hitch_chat_order_status_time_use),
                    Pair(IN_DISPATCH_FAILED, R.drawable.key_shape_hitch_chat_order_status_time_cancel),
                    Pair(CANCELED, R.drawable.key_shape_hitch_chat_order_status_time_cancel)
            )
        }

        private val orderTextMap: HashMap<Int, Int> by lazy {
            hashMapOf(Pair(IN_DISPATCHING, R.color.hitch_color15),
                    Pair(WAITING_PICK_UP, R.color.hitch_color15),
                    Pair(PICKED, R.color.hitch_color27),
                    Pair(COMPLETE_CONFIRMED, R.color.hitch_color15),
                    Pair(COMPLETED, R.color.hitch_color15),
                    Pair(IN_DISPATCH_FAILED, R.color.hitch_color26),
                    Pair(CANCELED, R.color.hitch_color26)
            )
        }

        private val orderStatusColorMap: HashMap<Int, Int> by lazy {
            hashMapOf(Pair(IN_DISPATCHING, R.color.hitch_color189),
                    Pair(WAITING_PICK_UP, R.color.hitch_color189),
                    Pair(PICKED, R.color.hitch_color831),
                    Pair(COMPLETE_CONFIRMED, R.color.hitch_color189),
                    Pair(COMPLETED, R.color.hitch_color189),
                    Pair(IN_DISPATCH_FAILED, R.color.hitch_color780),
                    Pair(CANCELED, R.color.hitch_color780)
            )
        }


        fun start(context: Context, data: HitchImDataEntity?) {
            // The entity may be null and is passed through unchanged under this key.
            context.startActivity<HitchChatActivity>("key_hitch_im_data" to data)
        }
    }

    override fun showModifyPeopleNumDialog(paxNum: Int, modifySourceType: String) {

        val mainConfigInfo = MainConfigMgr.getMainConfigInfo(this)
        val driverModifyPaxCountPageKey = mainConfigInfo?.driverModifyPaxCountPageKey

        //改变乘车人数
        fun confirmClick(num: Int) {
            presenter.modifyPassengerCount(num, modifySourceType)
            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIVER_MODIFY_PEOPLE_DIALOG_CONFIRM, hashMapOf(
                    "modify_entrance" to if (modifySourceType == ChatConst.ModifySourceType.IM_DRIVER_ORDER_DETAIL_MODIFY_PEOPLE_NUM.value) {
                        "0"//订单详情页入口
                    } else if (modifySourceType == ChatConst.ModifySourceType.IM_DRIVER_MODIFY_PEOPLE_NUM.value) {
                        "1" //im入口
                    } else {
                        "1"
                    },
                    "pax_journey_guid" to presenter.paxOrderId,
                    "pax_journey_status" to "${presenter.unreadCount}",
                    "paxnumber_after" to "$num",
                    "paxnumber_before" to "$paxNum"
            ))
        }

        //关闭修改乘车人数弹框
        val dialogIvCloseClick = createDialogIvCloseClick(modifySourceType, this)

        // The coroutine runs only while the lifecycle is at least CREATED and is cancelled when
        // the activity is destroyed.
        lifecycleScope.launchWhenCreated {
            showLoading()

            val repo = HitchPassengerRepo.getImModifyTimeConfig(GetImModifyTimeConfigRequest().apply {
                paxJourneyGuid = presenter.paxOrderId
                // The source type is sent only while a journey modification is in progress;
                // otherwise an empty string is sent.
                this.modifySourceType = if (!presenter.isModifyingJourney) {
                    ""
                } else {
                    modifySourceType
                }
                modifyType = ChatConst.ModifyType.MODIFY_PEOPLE_NUM.value
            })
            // The loading view is hidden before the dialog opens, so it covers only the config
            // request.
            hideLoading()

            // Missing page config or subtitle falls back to empty values, so the dialog still
            // opens with blank texts.
            PassengerCountPickerDialog.show(supportFragmentManager, PassengerCountPickerConfig(
                    title = driverModifyPaxCountPageKey?.title ?: RichTextEntity(),
                    desc = driverModifyPaxCountPageKey?.subTitle ?: RichTextEntity(),
                    defaultCount = presenter.passengerNum,
                    currentCount = paxNum,
                    nextBtText = driverModifyPaxCountPageKey?.confirmText ?: "",
                    buttonSubTitle = repo.data?.imModifyTimeConfig?.buttonSubTitle
                            ?: ""
            ), ::confirmClick, dialogIvCloseClick)
            HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_DRIVER_MODIFY_PEOPLE_DIALOG_SHOW,
                    hashMapOf(
                            "modify_entrance" to if (modifySourceType == ChatConst.ModifySourceType.IM_DRIVER_ORDER_DETAIL_MODIFY_PEOPLE_NUM.value) {
                                "0"//订单详情页入口
                            } else if (modifySourceType == ChatConst.ModifySourceType.IM_DRIVER_MODIFY_PEOPLE_NUM.value) {
                                "1" //im入口
                            } else {
                                "1"
                            },
                            "pax_journey_guid" to presenter.paxOrderId,
                            "pax_journey_status" to "${presenter.unreadCount}"
                    ))
        }
    }

    fun findTopOrderCard(): View = findViewById(R.id.llTopOrderCard)

    var aiAgentSelected = false

    fun expandTopOrderCard() {
        // The selected state is set before the popup update, which returns early when the
        // assistant layout is gone.
        aiAgentSelected = true
        aiAssistantLayout.isSelected = true

        updateAiNegotiationPopup()

        resetAiState()
    }

    fun findTopOrderCard2(): View =
            findViewById<View>(R.id.llTopOrderCard2)


    /**
     * 展示 AI 协商弹窗
     */
    fun updateAiNegotiationPopup() {

        // Skip when the activity is finishing so no view or animation work runs against a window
        // that is going away.
        if (isDestroyed || isFinishing) {
            return
        }
        // Nothing to show when the AI assistant entry is hidden; a popup that is already visible
        // and not animating is left as is.
        if (aiAssistantLayout.visibility == View.GONE ||
                (aiNegotiationPopupView.visibility == View.VISIBLE && animatorSet?.isRunning != true)
        ) {
            return
        }

        // Cancels the secondary animator before the running check, so only the main set can block
        // a new show.
        cancelSecondaryAnimator()
        // 动画进行中则不再重复展示
        if (animatorSet?.isRunning == true) {
            return
        }

        aiNegotiationPopupView.apply {

            // Resets alpha and scale, which an earlier animation may have left changed, so the
            // popup starts from full size and opacity.
            alpha = 1f
            scaleX = 1f
            scaleY = 1f
            visibility = View.VISIBLE
            // Posted so the animation starts after the view has been laid out as visible.
            post {
                showAiPopupWithAnimation(this@HitchChatActivity)
            }
        }
    }

    override fun onAiStateUpdate(state: AISSEState, dataType: HitchImAIDataType?, data: List<String>?, messageId: String?, isFirstFinished: Boolean) {
        // AI updates that arrive after the activity starts finishing are dropped instead of being
        // applied to its views.
        if (isDestroyed || isFinishing) {
            return
        }
        dispatchAiData(state, dataType, data, messageId, isFirstFinished)
    }

    /**
     * 快捷消息列表
     */
    override fun setTempList(list: ArrayList<HitchImTempEntity>) {
        // On an empty list only the refresh is ended; the loading view and the previous adapter
        // data stay unchanged.
        if (list.isEmpty()) {
            finishRefresh()
            return
        }
        quickLoading.gone()
        messageRecycler.visible()
        quickAdapter.setNewData(list)

        checkCanSendTimeCard(list)
    }

    /**
     * Looked up on first access, so it must not be read before the content view is set.
     */
    val llTransferOperation: LinearLayout by lazy {
        findViewById<LinearLayout>(R.id.llChatTransferOperation)
    }

    // 监听时间选择事件并弹出修改时间弹框
    fun initTimeChooseDialog() {
        observeSingleEvent(dateTimeChooseVM) {
            if (it is HitchCommonDateTimeChooseUISingleEvent.ShowDateTimeChooseDialog) {
                // A popType of 1 is tracked as 4; any other value, including 0, is tracked as 3.
                val ubtPopType = if (it.config.ubtModel.popType != 1) 3 else 4
                val modifySourceType = it.modifySourceType
                val dialog = HitchCommonDateTimeDialog.newInstance(it.config)
                dialog.setConfirmCallback(createTimeConfirmClick(this, modifySourceType, it, ubtPopType))
                dialog.setDismissCallback(createTimeDismissCallback(modifySourceType, this))
                // The observer is attached before show, so the dialog's lifecycle events from
                // showing onward reach it.
                dialog.lifecycle.addObserver(createTimeDialogObserver())
                HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_DRIVER_MODIFY_TIME_DIALOG_SHOW, hashMapOf(
                        "modify_entrance" to when (modifySourceType) {
                            ChatConst.ModifySourceType.IM_DRIVE_MODIFY_TIME.value -> "1"
                            ChatConst.ModifySourceType.DETAIL_DRIVER_MODIFY_TIME.value -> "0"
                            else -> "1"
                        },
                        "pax_journey_guid" to presenter.paxOrderId,
                        "pax_journey_status" to "${presenter.unreadCount}",
                        "orderId" to presenter.orderId
                ))
                dialog.show(supportFragmentManager)
            }
        }
    }

    /**
     * Created on first use and kept for the activity's lifetime.
     */
    val easyCaptureOrPick: HitchEasyCaptureOrPick by lazy { HitchEasyCaptureOrPick(this) }
}
