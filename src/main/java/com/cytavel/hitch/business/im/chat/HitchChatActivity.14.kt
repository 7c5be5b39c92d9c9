package com.cytavel.hitch.business.im.chat

import android.animation.AnimatorSet
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hitchplatform.utils.gone
import com.cytavel.business.hitch.common.ext.isVisible
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.chat.adapter.HitchChatAdapter
import com.cytavel.hitch.business.im.chat.anim.ImChatAnimIntegration
import com.cytavel.hitch.business.im.chat.dialog.ModifyIncomeConfirmConfig
import com.cytavel.hitch.business.im.chat.dialog.ModifyIncomeConfirmDialog
import com.cytavel.hitch.business.im.chat.dialog.ShieldImDialog
import com.cytavel.hitch.business.im.chat.global.model.api.VehicleClickModifyJourneyButtonRequest
import com.cytavel.hitch.business.im.chat.global.model.entity.VehicleClickModifyJourneyButtonEntity
import com.cytavel.hitch.business.im.chat.model.entity.HitchChatItemEntity
import com.cytavel.hitch.business.im.chat.presenter.HitchChatPresenter
import com.cytavel.hitch.business.im.helper.AIAgentStyleHelper
import com.cytavel.hitch.business.im.widget.HitchChatPopTips
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerOrderTip
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.cytavel.hitch.business.model.model.entity.HitchImStatusEntity
import com.cytavel.hitch.business.modifyjourney.ubt.PromoSceneUbtHelper
import com.cytavel.hitch.business.order.details.passenger.dialog.HitchPassengerFreeOrderShareDialog
import com.cytavel.hitch.business.reward.DriverRewardDialogHelper
import com.cytavel.hitch.business.reward.model.DriverRewardDialogData
import com.cytavel.hitch.business.widget.CheckableTextView
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.imbundle.ImManager
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.routerprotocol.service.hitch.services.model.HitchImPaxOrderDetail
import com.cytavel.ui.util.HMUIKeyboardHelper
import com.cytavel.vehicle.systemActivity.VehicleSystemActivityDelegate
import org.jetbrains.anko.startActivity

class HitchChatActivity : BaseActivity(), HitchChatPresenter.View, ShieldImDialog.ShieldImDialogCallBack, AIStateListener {
    companion object {
        /**
         * iconMap, textMap and colorMap use the same status keys. A status added to one map needs
         * an entry in the other two.
         */
        private val iconMap by lazy { hashMapOf(10 to R.drawable.hitch_order_status_match, 60 to R.drawable.hitch_order_status_rout, 70 to R.drawable.hitch_order_status_rout, 30 to R.drawable.hitch_order_status_match_sucessful, 110 to R.drawable.hitch_order_status_rout,
            140 to R.drawable.hitch_order_status_rout, 150 to R.drawable.hitch_order_status_rout, 160 to R.drawable.hitch_order_status_rout, 170 to R.drawable.hitch_order_status_rout, 180 to R.drawable.hitch_order_status_rout, 230 to R.drawable.hitch_order_status_rout, 210 to R.drawable.hitch_order_status_rout, 220 to R.drawable.hitch_order_status_rout, 240 to R.drawable.hitch_order_status_rout) }
        private val textMap by lazy { hashMapOf(10 to R.color.hitch_pax_color_333333, 60 to R.color.hitch_pax_color_0083FF, 70 to R.color.hitch_pax_color_0083FF, 30 to R.color.hitch_pax_color_333333, 110 to R.color.hitch_pax_color_49BA63,
            140 to R.color.hitch_pax_color_0083FF, 150 to R.color.hitch_pax_color_0083FF, 160 to R.color.hitch_pax_color_white, 170 to R.color.hitch_pax_color_333333, 180 to R.color.hitch_pax_color_333333, 230 to R.color.hitch_pax_color_ff733d, 210 to R.color.hitch_pax_color_FF733D, 220 to R.color.hitch_pax_color_999999, 240 to R.color.hitch_pax_color_0083FF) }
        private val colorMap by lazy {
            hashMapOf(10 to Color.parseColor("#CACACA"),
                60 to Color.parseColor("#0083FF"),
                70 to Color.parseColor("#0083FF"),
                30 to Color.parseColor("#49BC64"),
                110 to Color.parseColor("#49BA63"),
                140 to Color.parseColor("#E3824B"),
                150 to Color.parseColor("#E3824B"),
                160 to Color.parseColor("#999999"),
                170 to Color.parseColor("#999999"),
                180 to Color.parseColor("#FF797D"),
                230 to Color.parseColor("#FF733D"),
                210 to Color.parseColor("#FF733D"),
                220 to Color.parseColor("#999999"),
                240 to Color.parseColor("#FF733D"))
        }

        fun start(context: Context, entity: HitchImDataEntity?) {
            // The entity is passed under "key_hitch_im_data" even when it is null.
            context.startActivity<HitchChatActivity>("key_hitch_im_data" to entity)
        }

    }

    private var animatorSet: AnimatorSet? = null
    private val tvAiStatus by lazy { findViewById<TextView>(R.id.tvAiStatus) }
    val tvTitle: TextView
        get() = findViewById(R.id.tvTitle)
    private var vCarStatus: View? = null
    private var tvCarName: TextView? = null
    private var tvCarNo: TextView? = null
    private var tvCarStatus: TextView? = null
    private var tvChatArrive: TextView? = null


    private val btnVoiceInput by lazy {
        findViewById<Button>(R.id.btnVoiceInput)
    }
    private val tvPan by lazy { findViewById<CheckableTextView>(R.id.tvPan) }
    private val tvPosi by lazy { findViewById<ImageView>(R.id.tvPosi) }
    private val tvCamera by lazy { findViewById<ImageView>(R.id.tvCamera) }
    private val tvSend by lazy { findViewById<TextView>(R.id.tvSend) }
    private val tvDisableChat by lazy { findViewById<TextView>(R.id.tvDisableChat) }
    private val tvSubtitle by lazy { findViewById<TextView>(R.id.tvSubtitle) }
    private val tvOpen by lazy { findViewById<TextView>(R.id.tvOpen) }
    private val adapter by lazy {
        HitchChatAdapter(this)
    }

    private val animIntegration by lazy {
        ImChatAnimIntegration(this)
    }

    private val aiAssistantLayout2 by lazy {
        findViewById<LinearLayout?>(R.id.aiAssistantLayout2)
    }

    /**
     * 问题预设。
     */
    private val aiPresetQuestion by lazy { mutableListOf<String>() }

    private val chatPopTips by lazy {
        HitchChatPopTips(this)
    }

    private var presenter: HitchChatPresenter? = null
    /**
     * Throws NullPointerException if called before presenter is assigned.
     */
    private fun getPresenter() = presenter!!


    private fun requestModifyJourney(
        modifyType: Int,
        modifySourceType: String,
        onResult: ((String, Int) -> Unit)? = null,
        onError: ((VehicleClickModifyJourneyButtonEntity?, String?) -> Unit)? = null) {
        getPresenter().clickModifyJourneyButton(VehicleClickModifyJourneyButtonRequest().also {
            it.orderGuid = getPresenter().orderId
            it.modifyType = modifyType
            it.modifySourceType = modifySourceType
        }, onResult, onError)
    }

    override fun getContentView(): Int {
        return R.layout.hitch_activity_chat
    }

    /**
     * Only a false value changes anything. true leaves transferOperationLayout as it is.
     */
    override fun setRecordShown(b: Boolean) {
        if (!b) {
            transferOperationLayout?.gone()
        }
    }

    override fun callPhone(callPhone: String) {
        VehicleSystemActivityDelegate.callPhoneByDial(this, callPhone)
    }

    private fun configPhoneView(paxOrderDetail: HitchImPaxOrderDetail, isPickPerson: Boolean) {
        // The phone entry shows when not picking up a person and status is none of 10, 60 or -1.
        // It always shows when the presenter reports pre-recognition, whatever the status.
        val isShowPhoneView = (!isPickPerson &&
            paxOrderDetail.status != 10 &&
            paxOrderDetail.status != 60 &&
            paxOrderDetail.status != -1) || presenter!!.isPreRecognition()// 是否显示电话入口
        setupPhoneButton(isShowPhoneView) {
            getPresenter().requestCallPhone(paxOrderDetail, isPickPerson)
        }
    }

    override fun showRewardDialog(rewardData: DriverRewardDialogData) {
        DriverRewardDialogHelper.showDialog(this, rewardData)
    }

    override fun hideRewardDialog() {
        showShieldImDialog()
    }

    override fun updateImStatus(imStatusEntity: HitchImStatusEntity) {
        // 对方离线时，若弹窗总次数小于4次且距上次弹窗超过一天，就弹窗
        if (imStatusEntity.onlineStatus == 0) {
            // The count defaults to 1 and each popup stores count + 1, so reads go 1, 2, 3 and the
            // popup shows at most three times. After the third it stores 4, and the popCount < 4
            // check then blocks it for good.
            val popCount = HitchSPConfig.getSp().getInt(HitchSPConfig.onlinePopCountKey, 1)
            val lastPopTime = HitchSPConfig.getSp().getLong(HitchSPConfig.onlinePopTimeKey, 0L)
            val currentTime = System.currentTimeMillis()
            // lastPopTime defaults to 0, so the first offline status always passes the gap check.
            // After that, popups need more than DateUtils.DAY_IN_MILLIS (86,400,000 ms) between
            // them.
            if (popCount < 4 && (currentTime - lastPopTime) > DateUtils.DAY_IN_MILLIS) {
                // Count and time are saved before the popup is shown, so a popup that fails to
                // display still uses up one of the three.
                HitchSPConfig.getSp().putInt(HitchSPConfig.onlinePopCountKey, popCount + 1)
                HitchSPConfig.getSp().putLong(HitchSPConfig.onlinePopTimeKey, currentTime)
                // 弹窗显示
                chatPopTips.showOnlinePopWindow(tvSubtitle, imStatusEntity)
            }
        }
    }

    /**
     * On finger-up outside the input bar and the message list, hide the soft keyboard, the
     * keyboard panel and the more layout. The event is always passed on to super, so child views
     * still get the touch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_UP) {
            val rawX = ev.rawX.toInt()
            val rawY = ev.rawY.toInt()
            // Raw coordinates are screen-based. Taps inside the input area or the list leave the
            // keyboard and panels alone, so typing and scrolling are not interrupted.
            if (isPointInView(inputMsgLayout, rawX, rawY) || isPointInView(messageRecycler, rawX, rawY)) {
                return super.dispatchTouchEvent(ev)
            }
            if (HMUIKeyboardHelper.isKeyboardShown(this)) {
                HMUIKeyboardHelper.hideKeyboard(etMessage)
            }
            if (keyboardPanel.visibility== View.VISIBLE) {
                // Unchecking tvPan keeps the toggle's checked state matching the panel that is
                // being hidden.
                tvPan.isChecked = false
                keyboardPanel.gone()
            }
            moreLayout.apply {
                if (isVisible()) {
                    gone()
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }


    /**
     * Every adapter item whose message has the same msgId is updated, since the loop does not stop
     * at the first match. localState is always copied. Data is copied and re-parsed only when
     * isRefreshContent is true.
     */
    override fun refreshImItem(im: ImMessage, isRefreshContent: Boolean) {
        adapter.data.forEachIndexed { index, hitchChatItemEntity ->
            (hitchChatItemEntity as HitchChatItemEntity).run {
                val currentMessage = message
                if (TextUtils.equals(currentMessage?.msgId, im.msgId)) {
                    message?.localState = im.localState
                    if (isRefreshContent) {
                        message?.data = im.data
                        deserializationMessage(true)
                    }
                    adapter.notifyItemChanged(index)
                }
            }
        }
    }

    /**
     * Optional fields are added only when non-null, and in this order: content_type, content_num,
     * content_order. role is "2" for the driver role and "1" otherwise. request_group_id becomes
     * "" when there is no driver name.
     */
    private fun buildTrackParams(contentType: String? = null, contentNum: String? = null, contentOrder: String? = null): Array<Pair<String, String>> {
        val params = mutableListOf(
            "pax_journey_status" to presenter!!.getUnreadCount().toString(),
            "pax_journey_guid" to presenter!!.orderId,
            "role" to if (isDriverRole()) "2" else "1",
            "user_new_id" to ImManager.getUserNewId(),
            "request_group_id" to (presenter!!.getDriverName() ?: "")
        )
        contentType?.let { params.add("content_type" to it) }
        contentNum?.let { params.add("content_num" to it) }
        contentOrder?.let { params.add("content_order" to it) }

        return params.toTypedArray()
    }


    override fun closeActivity() {
        finish()
    }

    override fun showPreModifyJourneyDialog(
        isCounterMaxIncome: Boolean,
        title: String,
        highlightText: String,
        content: String,
        buttonText: String,
        confirmJourneyBtnListener: (() -> Unit)?,
        discountScene: String) {
        ModifyIncomeConfirmDialog.show(
            supportFragmentManager,
            ModifyIncomeConfirmConfig().also {
                it.title = title
                it.highlightText = highlightText
                it.content = content
                it.confirmText = buttonText
            },
            {
                // The last tracking argument marks the action: "1" confirm, "0" cancel, "2" close.
                // The confirm click is tracked before the caller's listener runs.
                PromoSceneUbtHelper.trackImDrivPopupClick(getPresenter().paxOrderId, getPresenter().getUnreadCount().toString(), getPresenter().getChatRole() ?: "", discountScene, "1")
                confirmJourneyBtnListener?.invoke()
            },
            onCancel = { PromoSceneUbtHelper.trackImDrivPopupClick(getPresenter().paxOrderId, getPresenter().getUnreadCount().toString(), getPresenter().getChatRole() ?: "", discountScene, "0") },
            onClose = { PromoSceneUbtHelper.trackImDrivPopupClick(getPresenter().paxOrderId, getPresenter().getUnreadCount().toString(), getPresenter().getChatRole() ?: "", discountScene, "2") },
        )

        // Exposure is tracked once per call, right after show is requested.
        PromoSceneUbtHelper.trackImDrivPopupExpose(getPresenter().paxOrderId, getPresenter().getUnreadCount().toString(), getPresenter().getChatRole() ?: "", discountScene)
    }

    override fun showFreeOrderTip(info: PassengerOrderTip.FreeOrderTipsInfo?) {
        // A null info shows no dialog and sends no exposure event.
        if (info != null) {
            // 免单信息不为空时，弹窗展示
            HitchUbt.trackExposeHash(
                HitchExposeUbtLogValues.EXPOSE_HITCH_IM_CHAT_HITCH_FREEFEE_NOTIFY_SHARE,
                presenter!!.getCommonParams()
            )
            val dialog = HitchPassengerFreeOrderShareDialog.newInstance(info)
            dialog.setOnShareClickListener {
                HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_IM_CHAT_HITCH_FREEFEE_NOTIFY_SHARE, presenter!!.getCommonParams())
            }
            dialog.show(supportFragmentManager)
        }
    }

    /**
     * AI styling needs both the global AI agent style and a journey the presenter reports as
     * modifiable.
     */
    private fun isAiStyleEnabled():Boolean{
        return AIAgentStyleHelper.isAIAgentStyle()&&getPresenter().isJourneyModifiable()
    }

    private fun isDriverRole():Boolean{
        // businessType 2 is the driver role. buildTrackParams maps it to role "2".
        return getPresenter().businessType == 2
    }

}
