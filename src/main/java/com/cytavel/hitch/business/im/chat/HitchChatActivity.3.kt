package com.cytavel.hitch.business.im.chat

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.DialogInterface
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.support.kotlin.extensions.throttleClick
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.business.im.chat.dialog.ShieldImDialog
import com.cytavel.hitch.business.im.chat.presenter.HitchChatPresenter
import com.cytavel.hitch.business.im.chat.widget.AiNegotiationPopupView
import com.cytavel.hitch.business.im.voice.HitchVoiceMessageManager
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.cytavel.hitch.business.model.model.entity.HitchImStatusEntity
import com.cytavel.hitch.business.pushguide.PushGuideManager
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitchplatform.utils.parseColorInt
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialog
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.jetbrains.anko.startActivity

class HitchChatActivity : BaseActivity(),
    HitchChatPresenter.View, ShieldImDialog.ShieldImDialogCallBack, AIStateListener {

    private var voiceMessageManager: HitchVoiceMessageManager? = null

    private fun collapseAiPanel() {
        scrollToEnd()
    }

    private fun onCallButtonClick(view: View, click: () -> Unit) {
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_IM_CHAT_BTN_CALL, presenter.getExtraParams())
        // The tag carries whether calling is allowed for the current trip
        if ((view.tag as? Boolean) == true) {
            click()
        } else {
            toast("建立行程后才可通话")
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_IM_PHONE_CALL,
                "pass_journey_guid" to presenter.orderId,
                "user_role" to presenter.businessType.toString(),
                "order_status" to presenter.unreadCount.toString(),
                "call_ver" to "1",
                "call_allow" to "0",
            )
        }
    }

    private var animatorSet: AnimatorSet? = null

    private var aiPopupShown = false

    private var dynamicDialog: HLPHDynamicDialog? = null

    private fun onPrepareAiAgentClick(action: () -> Unit) {
        throttleClick { action() }
    }

    private fun onAiThinkingClick(action: () -> Unit) {
        throttleClick { action() }
        Logger.d("HitchChatActivity", "llAiThinking click ${aiThinkingLayout.width}")
    }

    private var loadingDialog: HMUILoadingDialog? = null

    private fun onAiAssistantClick(action: () -> Unit) {
        throttleClick { action() }
    }

    private fun onAiAssistantSecondClick(action: () -> Unit) {
        throttleClick { action() }
    }

    private fun onAiAssistantThirdClick(action: () -> Unit) {
        throttleClick { action() }
    }

    private lateinit var aiNegotiationPopupView: AiNegotiationPopupView

    private fun hideAiPanelIfVisible() {
        // Scrolls only while the keyboard panel is visible. Otherwise this does nothing.
        if (keyboardPanel.visibility == View.VISIBLE) {
            scrollToEnd()
        }
    }

    private fun onPushGuideCloseClick() {
        PushGuideManager.onCloseClick()
        PushGuideManager.dismiss(this)
    }

    private fun onPushGuideOpenClick() {
        PushGuideManager.setGuideClicked(true)
        PushGuideManager.openNotificationSetting(this)
    }

    private fun scrollToPosition(position: Int) {
        chatRecycler.scrollToPosition(position)
    }

    /**
     * Slides the popup up from below by its own height.
     */
    private fun startAiPopupAnimation(listener: Animator.AnimatorListener) {
        // The guard skips the animation once the activity is going away.
        if (!isDestroyed && !isFinishing) {
            val startY = aiNegotiationPopupView.height.toFloat()
            // The offset is set before starting so the popup never shows a frame at its final
            // position. A height of 300 slides from 300 to 0; a height of 0 gives no visible
            // slide.
            aiNegotiationPopupView.translationY = startY
            animatorSet = AnimatorSet()
            val animator: Animator = ObjectAnimator.ofFloat(aiNegotiationPopupView, "translationY", startY, 0f)
            animator.interpolator = DecelerateInterpolator(1.2f)
            animatorSet?.play(animator)
            animatorSet?.duration = 250L
            animatorSet?.addListener(listener)
            animatorSet?.start()
        }
    }

    private fun onOnlineStatusClick(imStatusEntity: HitchImStatusEntity) {
        // The popup opens only for status 0. Other statuses ignore the click.
        if (imStatusEntity.onlineStatus == 0) {
            chatPopTips.showOnlinePopWindow(
                tvSubtitle,
                imStatusEntity
            )
        }
    }

    private var currentPosition = 0

    private fun downgradeDialogDismissListener(ubtHash: HashMap<String, String>) =
        DialogInterface.OnDismissListener {
            HitchUbt.trackPageOutHash(
                HitchPageOutUbtLogValues.PAGE_OUT_HITCH_IM_CHAT_DOWNGRADE_FLOAT,
                ubtHash
            )
        }

    private fun onAuthFailedDialogClick(type: Int, action: suspend CoroutineScope.() -> Unit): (View) -> Unit = { v: View ->
        if (type == 199) {
            coroutine.launch(block = action)
        } else {
            HMUIDialogHelper.dismiss(v)
        }
    }

    private var lastTimeMillis: Long = 0

    /**
     * Press to start recording; moving far above or below the button switches the record state,
     * releasing or cancelling finishes it.
     */
    private fun onVoiceTouch(v: View, event: MotionEvent?): Boolean {
        // A null event reads as y = 0, and its null action matches no branch, so nothing happens.
        val y = event?.y ?: 0f
        // Offsets are relative to the button's top edge. With a 2000 px screen and a 100 px
        // button, moving above -500 or below 600 shows the cancel tip, and anything in between
        // shows the recording tip.
        val y1 = -(DeviceUtil.getScreenHeight(this) / 4)
        val y2 = v.height + DeviceUtil.getScreenHeight(this) / 4
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                btnVoiceInput.background = ContextCompat.getDrawable(
                    this, com.cytavel.hellobikeatlas.R.drawable.hitch_shape_radius_24dp_f6f6f6
                )
                val rootView = window.decorView.rootView
                voiceMessageManager?.startRecord(rootView)
                lastTimeMillis = System.currentTimeMillis()
            }
            MotionEvent.ACTION_MOVE -> {
                if (y < y1 || y > y2) {
                    voiceMessageManager?.showCancelTip()
                } else {
                    voiceMessageManager?.showRecordingTip()
                }
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL,
            -> {
                btnVoiceInput.background = ContextCompat.getDrawable(
                    this, com.cytavel.hellobikeatlas.R.drawable.hitch_shape_stroke_d8d8d8_radius_24_ffffff
                )
                voiceMessageManager?.stopRecord()
                val hashMap = presenter.getExtraParams()
                // Elapsed time since the most recent ACTION_DOWN. Cancel counts the same as
                // release.
                hashMap["record_time"] = (System.currentTimeMillis() - lastTimeMillis).toString()
                HitchUbt.trackClickHash(
                    HitchClickUbtLogValues.CLICK_VOICE_RECORD,
                    hashMap
                )
            }
        }
        // Never consumes the event, so the view's own touch handling still runs.
        return false
    }

    private fun onSendButtonClick() {
        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_IM_SEND_BTN,
            presenter.getExtraParams()
        )
        // Runs before sending, even when nothing is sent.
        cancelChatJob()
        // Blank input is not sent, but the field is still cleared and the click is still tracked.
        if (inputText.isNotBlank()) {
            presenter.sendMessage(inputText)
        }
        etMessage.setText("")
    }

    companion object {

        private val defaultBgColor = "#BCC4CC".parseColorInt()

        private fun getIconMap(): HashMap<Int, Int> = orderStatusBgColorMapLazy.value

        private fun getTextMap(): HashMap<Int, Int> = orderStatusColorMapLazy.value

        private fun getColorMap(): HashMap<Int, Int> = orderStatusColorMap2Lazy.value

        fun start(context: Context, entity: HitchImDataEntity?) {
            // The entity may be null and is passed as-is under this extra key.
            context.startActivity<HitchChatActivity>(
                "key_hitch_im_data" to entity
            )
        }
    }
}
