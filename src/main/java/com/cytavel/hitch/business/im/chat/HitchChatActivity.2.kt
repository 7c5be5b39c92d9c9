package com.cytavel.hitch.business.im.chat

import android.content.Intent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hitchplatform.utils.gone
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.chat.adapter.HitchTempMsgAdapter
import com.cytavel.hitch.business.im.chat.dialog.ShieldImDialog
import com.cytavel.hitch.business.im.chat.global.model.entity.VehicleClickModifyJourneyButtonEntity
import com.cytavel.hitch.business.im.chat.image.HitchEasyCaptureOrPick
import com.cytavel.hitch.business.im.chat.presenter.HitchChatOrderJump
import com.cytavel.hitch.business.im.chat.presenter.HitchChatPresenter
import com.cytavel.hitch.business.im.chat.presenter.HitchChatPresenterImpl
import com.cytavel.hitch.business.im.chat.vm.HitchChatOvertimeWaitingViewModel
import com.cytavel.hitch.business.im.voice.HitchAliOSSHelper
import com.cytavel.hitch.business.im.voice.HitchVoicePermissionHelper
import com.cytavel.hitch.business.im.voice.HitchVoicePlayPopTips
import com.cytavel.hitch.business.im.widget.HitchChatPopTips
import com.cytavel.hitch.business.main.passenger.timedialog.vm.HitchCommonDateTimeChooseVM
import com.cytavel.hitch.business.pushguide.PushGuideManager
import com.cytavel.hitch.business.widget.CheckableTextView
import com.cytavel.hitch.business.widget.HitchProgressLoadingView
import com.cytavel.hitch.business.widget.keyboard.widget.KPSwitchPanelRelativeLayout
import com.cytavel.hitch.business.widget.keyboard.widget.KPSwitchRootLinearLayout
import com.cytavel.mapcommon.poi.PoiPageStarter
import com.cytavel.mvi.ktx.viewModel
import com.cytavel.vehicle.ui.iconfont.IconFontTextView

// Chat screen of a hitch order: lazily resolved views, adapters, view models and helpers.
class HitchChatActivity : BaseActivity(), HitchChatPresenter.View, ShieldImDialog.ShieldImDialogCallBack, AIStateListener {

    companion object {
        /**
         * The colour literal is a Long because it exceeds Int.MAX_VALUE. toInt() keeps its ARGB
         * bits, so 0xFF53C39B becomes -11287653, an opaque colour. A status with no entry gives
         * null from the map.
         */
        private val ORDER_STATUS_TEXT_BG_COLOR_MAP by lazy {
            hashMapOf(
                HitchOrderStatus.WAITTRIP to 0xFF53C39B.toInt(),
            )
        }

    }

    /**
     * Each view is looked up once, on first access, and cached for the activity's lifetime. So
     * none of these may be read before the layout is set.
     */
    private val chat_page by lazy { findViewById<KPSwitchRootLinearLayout>(R.id.chat_page) }
    private val tv_top_tips by lazy { findViewById<TextView>(R.id.tv_top_tips) }
    private val rvConversation by lazy { findViewById<RecyclerView>(R.id.rvConversation) }
    private val llAiAssistant by lazy { findViewById<LinearLayout>(R.id.llAiAssistant) }
    private val llAiThinking by lazy { findViewById<LinearLayout>(R.id.llAiThinking) }
    private val ivAiIcon by lazy { findViewById<ImageView>(R.id.ivAiIcon) }
    private val tvAiStatus by lazy { findViewById<TextView>(R.id.tvAiStatus) }
    private val llNegotiateTime by lazy { findViewById<LinearLayout>(R.id.llNegotiateTime) }
    private val llModifyTrip by lazy { findViewById<LinearLayout>(R.id.llModifyTrip) }
    private val llModifyPeopleNum by lazy { findViewById<LinearLayout>(R.id.llModifyPeopleNum) }
    private val llInputMsg by lazy { findViewById<LinearLayout>(R.id.llInputMsg) }
    private val ivVoiceInput by lazy { findViewById<ImageView>(R.id.ivVoiceInput) }
    private val btnVoiceInput by lazy { findViewById<Button>(R.id.btnVoiceInput) }
    private val etMessage by lazy { findViewById<EditText>(R.id.etMessage) }
    private val tvPan by lazy { findViewById<CheckableTextView>(R.id.tvPan) }
    private val ivMore by lazy { findViewById<FrameLayout>(R.id.ivMore) }
    private val ivMoreTip by lazy { findViewById<View>(R.id.ivMoreTip) }
    private val tvPosi by lazy { findViewById<ImageView>(R.id.tvPosi) }
    private val tvCamera by lazy { findViewById<ImageView>(R.id.tvCamera) }
    private val tvSend by lazy { findViewById<TextView>(R.id.tvSend) }
    private val llDisableChat by lazy { findViewById<LinearLayout>(R.id.llDisableChat) }
    private val ivLoading by lazy { findViewById<HitchProgressLoadingView>(R.id.ivLoading) }
    private val tvDisableChat by lazy { findViewById<TextView>(R.id.tvDisableChat) }
    private val rlBottomPan by lazy { findViewById<KPSwitchPanelRelativeLayout>(R.id.rlBottomPan) }
    private val flQuick by lazy { findViewById<FrameLayout>(R.id.flQuick) }
    private val quickLoading by lazy { findViewById<HitchProgressLoadingView>(R.id.quickLoading) }
    private val listQuickRe by lazy { findViewById<RecyclerView>(R.id.listQuickRe) }
    private val llMore by lazy { findViewById<LinearLayout>(R.id.llMore) }
    private val llCamera by lazy { findViewById<LinearLayout>(R.id.llCamera) }
    private val llGallery by lazy { findViewById<LinearLayout>(R.id.llGallery) }
    private val llPosition by lazy { findViewById<LinearLayout>(R.id.llPosition) }
    private val llTransferOperation by lazy { findViewById<LinearLayout>(R.id.llTransferOperation) }
    private val ivTitleLeft by lazy { findViewById<ImageView>(R.id.ivTitleLeft) }
    private val tvSubtitle by lazy { findViewById<TextView>(R.id.tvSubtitle) }
    private val llNotificationTip by lazy { findViewById<LinearLayout>(R.id.llNotificationTip) }
    private val ivClose by lazy { findViewById<IconFontTextView>(R.id.ivClose) }
    private val tvTip by lazy { findViewById<TextView>(R.id.tvTip) }
    private val tvOpen by lazy { findViewById<TextView>(R.id.tvOpen) }
    private val adapter by lazy { HitchChatAdapter(arrayListOf()) }
    private val presenter: HitchChatPresenterImpl by lazy {
        HitchChatPresenterImpl(this, this)
    }
    /**
     * Kept as a Lazy object rather than delegated, so code can check isInitialized() without
     * creating the AnimationIntegration.
     */
    private val animIntegration = lazy { AnimationIntegration() }
    private val quickAdapter by lazy {
        HitchTempMsgAdapter(emptyList()).apply {
            // Inside this listener, adapter is the clicked list's adapter, not the chat adapter
            // property. Every item is cast to HitchChatTempMsgBean, so any other item type would
            // throw ClassCastException.
            setOnItemClickListener { adapter, view, position ->
                presenter.quickAdapterClick(adapter.getItem(position) as HitchChatTempMsgBean)
                // The presenter receives the chosen message before the quick-reply panel is
                // hidden.
                hideQuick()
            }
        }
    }

    /**
     * This runs on every layout pass, such as a keyboard or panel resize. It is kept in a field so
     * the same instance can be removed later.
     */
    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        hideAiPanelIfVisible()
    }

    /**
     * The guide result is delivered through this callback. When it finishes, the notification tip
     * is always hidden.
     */
    private val pushGuideListener = object : PushGuideManager.PushGuideListener {
        override fun onPushGuideFinished() {
            llNotificationTip.gone()
        }
    }

    private val voicePermissionHelper by lazy { HitchVoicePermissionHelper(this) }
    private var remainCount = 3
    private val voicePlayPopTips by lazy {
        HitchVoicePlayPopTips(this)
    }
    private val orderJump by lazy {
        HitchChatOrderJump(this, coroutine)
    }
    private var isFirstShow = true

    private val poiPageStarter: PoiPageStarter by lazy {
        PoiPageStarter.DynamicBuilder().setActivity(this).build()
    }
    private val chatPopTips by lazy { HitchChatPopTips(this) }
    /**
     * Built with the application rather than the activity.
     */
    private val mHitchAliOSSHelper by lazy { HitchAliOSSHelper(this.application) }
    /**
     * The view models are created lazily, on first use.
     */
    private val mHitchDateTimeChooseVM by lazy { viewModel<HitchCommonDateTimeChooseVM>() }
    private val mOvertimeWaitingVM by lazy { viewModel<HitchChatOvertimeWaitingViewModel>() }
    private var isFirstLoad = true
    private val failBack by lazy {
        { errorMsg: String, errorCode: Int ->
            showError(errorMsg)
        }
    }

    /**
     * Opens the passenger-count change using the presenter's entry source and the given source
     * type. The response entity is not read.
     */
    private val clickModifyJourneyButtonSucBack = { rep: VehicleClickModifyJourneyButtonEntity, modifySourceType: String ->
        showModifyPassengerCount(presenter.getEntrySource(), modifySourceType)
    }
    private val paymentTracker by lazy {
        PaymentRateTracker()
    }
    private val mEasyCaptureOrPick by lazy {
        // The capture or pick result is forwarded unchanged, and data may be null.
        HitchEasyCaptureOrPick.create(this, object : HitchEasyCaptureOrPick.EasyCaptureCallback {
            override fun onActivityResult(resultCode: Int, data: Intent?) {
                easyCaptureOrPickActivityResult(resultCode, data)
            }
        })
    }
}
