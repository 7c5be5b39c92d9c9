package com.cytavel.hitch.business.im.chat

import android.animation.AnimatorSet
import android.content.Context
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hitch.business.im.chat.dialog.ShieldImDialog
import com.cytavel.hitch.business.im.chat.global.model.entity.VehicleClickModifyJourneyButtonEntity
import com.cytavel.hitch.business.im.chat.presenter.HitchChatPresenter
import com.cytavel.hitch.business.im.chat.sse.HitchImAIDataType
import com.cytavel.hitch.business.im.chat.widget.AiNegotiationPopupView
import com.cytavel.hitch.business.im.voice.HitchVoiceMessageManager
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.cytavel.hitchplatform.utils.parseColor
import com.cytavel.ui.app.dialog.HMUIAlertDialog
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialog
import kotlinx.coroutines.Job
import org.jetbrains.anko.startActivity

/**
 *
 * @description 顺风车IM聊天详情页
 *
 */
class HitchChatActivity : BaseActivity(), HitchChatPresenter.View, ShieldImDialog.ShieldImDialogCallBack,
    AIStateListener {

    private val chatPage by lazy { bindPageInfo("IMConversationPage") }

    /**
     * The view is looked up once and cached on first read, so it must not be read before the
     * layout is set.
     */
    private val negotiationPopupView by lazy {
        findViewById<AiNegotiationPopupView>(R.id.aiNegotiationPopupView)
    }
    private val rvConversation by lazy {
        findViewById<RecyclerView>(R.id.rvConversation)
    }
    private val aiAssistantLayout by bindView<FrameLayout>(R.id.aiAssistantLayout)
    private val aiThinkingLayout by bindView<LinearLayout>(R.id.aiThinkingLayout)
    private val aiIconView by bindView<View>(R.id.aiIconView)
    private val tvAiStatus by bindView<TextView>(R.id.tvAiStatus)
    private val tvContent by lazy {
        findViewById<HMUITypefaceTextView>(R.id.tvContent)
    }
    private val tvContent1 by lazy {
        findViewById<HMUITypefaceTextView>(R.id.tvContent1)
    }
    private val tvContent2 by lazy {
        findViewById<HMUITypefaceTextView>(R.id.tvContent2)
    }
    private val inputMsgLayout: LinearLayout by bindView(R.id.inputMsgLayout)
    private val ivVoiceInput: ImageView by bindView(R.id.ivVoiceInput)
    private val ivSelectEntry: FrameLayout by bindView(R.id.ivSelectEntry)
    private val etMessage: EditText by bindView(R.id.etMessage)
    private val tvPan: HLPHImageTextButton by bindView(R.id.tvPan)
    private val ivMore: HLPHImageTextButton by bindView(R.id.ivMore)
    private val ivMoreTip: UnReadMsgView by bindView(R.id.ivMoreTip)
    private val tvPosi: HLPHImageTextButton by bindView(R.id.tvPosi)
    private val tvCamera: HLPHImageTextButton by bindView(R.id.tvCamera)
    private val tvSend: HLPHImageTextButton by bindView(R.id.tvSend)
    private val disableChatLayout by bindView<LinearLayout>(R.id.disableChatLayout)
    private val ivLoading by bindView<LoadingImageView>(R.id.ivLoading)
    private val tvDisableChat by bindView<TextView>(R.id.tvDisableChat)
    private val rlBottomPan by bindView<RelativeLayout>(R.id.rlBottomPan)
    private val flQuick by bindView<FrameLayout>(R.id.flQuick)
    private val quickLoading by bindView<TextView>(R.id.quickLoading)
    private val tvFirst by bindView<TextView>(R.id.tvFirst)
    private val tvSecond by bindView<TextView>(R.id.tvSecond)
    private val cameraLayout by bindView<LinearLayout>(R.id.cameraLayout)
    private val galleryLayout by bindView<LinearLayout>(R.id.galleryLayout)
    private val tvTaskOrder by bindView<HMUITypefaceTextView>(R.id.tvTaskOrder)
    private val tvPhone by bindView<TextView>(R.id.tvPhone)
    private val ivTitleLeft by bindView<ImageView>(R.id.ivTitleLeft)
    private val tvSubtitle by bindView<HMUITypefaceTextView>(R.id.tvSubtitle)
    private val tvTip by bindView<TextView>(R.id.tvTip)
    private val tvOpen by bindView<TextView>(R.id.tvOpen)
    /**
     * The adapter starts with an empty list.
     */
    private val adapter: HitchConversationAdapter by lazy {
        HitchConversationAdapter(arrayListOf())
    }

    /**
     * A new presenter is created on every call.
     */
    override fun presenter() = HitchChatPresenter(this)

    /**
     * The presenter is fetched once and kept. It may be null, so callers must handle that case.
     */
    private val presenter: HitchChatPresenter? by lazy { getPresenter<HitchChatPresenter>() }
    private val animIntegration by lazy { AnimIntegration(this) }
    private val aiAssistantLayout2 by bindView<LinearLayout>(R.id.aiAssistantLayout)
    private var dynamicDialog: HLPHDynamicDialog? = null
    private var dynamicDialogJob: Job? = null
    private var isKeyboardShown = false
    private var isInputPanelShown = false
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    private lateinit var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener
    private lateinit var pushGuideListener: PushGuideListener
    private var alertDialog: HMUIAlertDialog? = null
    /**
     * This is a Lazy value, not a delegate, so callers go through `.value`, and the helper is
     * created only on that first read.
     */
    private val voicePermissionHelper =
        lazy { HitchVoicePermissionHelper(this, false, "HitchChatActivity", null) }
    private var voiceMessageManager: HitchVoiceMessageManager? = null
    private var isVoiceInputMode = false
    private var ivMoreClickCount = 0

    private val voicePlayPopTips by lazy {
        // Built once on first use, so the offsets come from the widths measured at that moment;
        // first use must follow layout or both widths read 0. With ivVoiceInput 40px and ivMore
        // 50px wide, offsetX is 40 / 2 + 50 * 3 = 170px.
        HLPHPopTipBuilder().withContext(this)
            .withRelyView(inputMsgLayout)
            .withOffsetX((ivVoiceInput.measuredWidth / 2 + ivMore.measuredWidth * 3).toFloat())
            .withOffsetY(10f.dp2Px)
            .withDirect(HLPHPopTip.Direct.UP)
            .withDisplayTime(2000L)
            .withCanDismissOnClickPopTip(false)
            .withCanDismissOnClickReferView(false)
    }
    private var lastClickTime = 0L
    private val chatOrderJump by bindPageInfo("IMConversationPage")
    private var firstLoad = true
    private val poiPageStarter by bindPageInfo("IMConversationPage")

    /**
     * A tap on the tip dismisses it, but a tap on inputMsgLayout does not. Unlike
     * voicePlayPopTips, no display time is set here.
     */
    private val chatPopTips by lazy {
        HLPHPopTipBuilder().withContext(this)
            .withRelyView(inputMsgLayout)
            .withOffsetY(10f.dp2Px)
            .withDirect(HLPHPopTip.Direct.UP)
            .withCanDismissOnClickPopTip(true)
            .withCanDismissOnClickReferView(false)
    }

    private var messageJob: Job? = null
    private var orderJob: Job? = null

    private val aliOssHelper by bindPageInfo("IMConversationPage")

    private val dateTimeChooseVM by bindPageInfo("IMConversationPage")
    private val chatAdapter by bindPageInfo("IMConversationPage")
    private var loadingDialog: HMUILoadingDialog? = null
    private var isLoadingShown = false
    private var isDisableChat = false
    private var aiJob: Job? = null
    private var isAiThinking = false
    private var isAiAssistantShown = false
    private var isAiPopupShown = false
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    private lateinit var aiNegotiationPopupView: AiNegotiationPopupView
    private var aiDataType: HitchImAIDataType? = null
    private var aiSuggestions: List<String>? = null
    private var aiHistorySuggestions: List<String>? = null
    private var showAnimatorSet: AnimatorSet? = null
    private var hideAnimatorSet: AnimatorSet? = null
    private val failBack by bindPageInfo("IMConversationPage")

    /**
     * The callback receives the entity first and the order key second, but doSendOrderModify takes
     * them in the opposite order, so the arguments are swapped when forwarded.
     */
    private val modifyJourneyCallback: (VehicleClickModifyJourneyButtonEntity, String) -> Unit =
        { entity: VehicleClickModifyJourneyButtonEntity, imHitchOrderKey: String ->
            doSendOrderModify(imHitchOrderKey, entity)
        }

    private val easyCaptureOrPick by bindPageInfo("IMConversationPage")

    companion object {

        // These maps live in the companion, so each is built once and shared by every instance of
        // the page. Each maps an order state constant to a background colour.
        private val ORDER_STATUS_TEXT_BG_COLOR_MAP by lazy {
            hashMapOf(
                HitchRouteOrderStateType.ALL to parseColor("#CC19CCAD"),
                HitchRouteOrderStateType.TO_START to parseColor("#CCFFFFFF"),
                HitchRouteOrderStateType.ON_THE_WAY to parseColor("#CCFFF9F8"),
                HitchRouteOrderStateType.STARTING to parseColor("#4C266CFF"),
                HitchRouteOrderStateType.ARRIVED_DESTINATION to parseColor("#4C297ADB"),
                HitchRouteOrderStateType.CANCELED to parseColor("#99D2DEE1"),
                HitchRouteOrderStateType.FAIL to parseColor("#99D2DEE1")
            )
        }

        private val defaultBgColor = parseColor("#BCC4CC")
        private val ORDER_STATUS_TEXT_COLOR_MAP by lazy {
            hashMapOf<Int, Int>(
                HitchRouteOrderStateType.ALL to parseColor("#805FDAC7"),
                HitchRouteOrderStateType.FAIL to parseColor("#805FDAC7"),
                HitchRouteOrderStateType.CANCELED to parseColor("#805FDAC7"),
                HitchRouteOrderStateType.TO_START to parseColor("#665FDAC7"),
                HitchRouteOrderStateType.ON_THE_WAY to parseColor("#33FFFFFF"),
                HitchRouteOrderStateType.STARTING to parseColor("#33FFFFFF"),
                HitchRouteOrderStateType.ARRIVED_DESTINATION to parseColor("#33FFFFFF")
            )
        }
        // This map has the same keys as ORDER_STATUS_TEXT_COLOR_MAP, but its colours have no alpha
        // digits.
        private val ORDER_STATUS_TEXT_COLOR_MAP2 by lazy {
            hashMapOf<Int, Int>(
                HitchRouteOrderStateType.ALL to parseColor("#5FDAC7"),
                HitchRouteOrderStateType.FAIL to parseColor("#5FDAC7"),
                HitchRouteOrderStateType.ON_THE_WAY to parseColor("#45C0F3"),
                HitchRouteOrderStateType.STARTING to parseColor("#45C0F3"),
                HitchRouteOrderStateType.ARRIVED_DESTINATION to parseColor("#45C0F3"),
                HitchRouteOrderStateType.CANCELED to parseColor("#405C67"),
                HitchRouteOrderStateType.TO_START to parseColor("#5FDAC7")
            )
        }

        // The entity is sent as an intent extra under "key_hitch_im_data", so the activity must
        // read it back with the same key. A null entity is still put as an extra.
        fun start(context: Context, im: HitchImDataEntity?) {
            context.startActivity<HitchChatActivity>("key_hitch_im_data" to im)
        }
    }

    private var retryCount = 0

    /**
     * This holds a Lazy rather than a dialog, so callers read `.value`, and the dialog is built on
     * the first read. hContext must be usable by then.
     */
    private val refuseOrderDialog = lazy {
        CommonAlertDialog.Builder()
            .setMessageContent(hContext.getString(R.string.business_im_exit_no_confirm_desc))
            .setLeftBtnDesc(hContext.getString(R.string.common_cancel_text))
            .setLeftBtnClick { }.setRightBtnDesc(hContext.getString(R.string.common_sure_text)).setRightBtnClick {
                // orderInfoEntity is read when the button is tapped, not when the dialog is built,
                // so the order refused is the current one.
                HitchDisServiceImpl.getOperateService().refuseOneOrder(this, this, orderInfoEntity)
            }.build()
    }

}
