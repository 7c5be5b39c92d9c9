/*
 * Runs the chat screen of one order: the message list, the text, voice and quick-reply input, the
 * top order card, the AI negotiation popup, and the dialogs that change an order's time, route or
 * passenger count. HitchChatPresenter, built once through presenterLazy, drives the screen by
 * calling the View methods here. Taps go back to presenter methods through HitchChatAdapter and
 * the views. AI results are cached in aiDataType and cachedAiData by handleAiDataComplete, and
 * toggleAiPopup and onAiDataClosed reuse them. init needs its order: IM connection, setIntentData,
 * initViews, initAiAssistantView (which assigns the lateinit popup), the IO-thread store load, the
 * voice manager, then onReconnect and loadHistory.
 */
package com.cytavel.hitch.business.im.chat

import com.cytavel.riskcheck.ChatEntityContext
import com.cytavel.riskcheck.GlobalRiskCheckInstance
import com.cytavel.riskcheck.Lang
import com.cytavel.riskcheck.PreCheckImpl
import com.cytavel.riskcheck.RISK_ROLE_DRIVER
import com.cytavel.riskcheck.RISK_ROLE_PASSENGER
import com.cytavel.riskcheck.RISK_SC_TYPE_ARRIVE_TIME
import com.cytavel.riskcheck.toastInfo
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
import com.cytavel.hitch.business.im.chat.widget.HLPHImageTextButton
import com.cytavel.hitch.business.im.chat.widget.LoadingImageView
import com.cytavel.hitch.business.im.chat.widget.UnReadMsgView
import com.cytavel.ui.widget.HMUITypefaceTextView
import kotlinx.android.synthetic.main.hitch_activity_chat.*
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.hitch.business.im.voice.HitchVoiceMessageManager
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.cytavel.hitch.business.model.model.entity.ImOrderMessage
import com.cytavel.hitchplatform.utils.parseColor
import com.cytavel.ui.app.dialog.HMUIAlertDialog
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialog
import kotlinx.coroutines.Job
import org.jetbrains.anko.startActivity
import android.content.Intent
import android.widget.Button
import com.cytavel.hitchplatform.utils.gone
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.chat.adapter.HitchTempMsgAdapter
import com.cytavel.hitch.business.im.chat.image.HitchEasyCaptureOrPick
import com.cytavel.hitch.business.im.chat.presenter.HitchChatOrderJump
import com.cytavel.hitch.business.im.chat.presenter.HitchChatPresenterImpl
import com.cytavel.hitch.business.im.chat.presenter.OrderExtendInfo
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitch.business.im.chat.vm.HitchChatOvertimeWaitingViewModel
import com.cytavel.hitch.business.im.voice.HitchAliOSSHelper
import com.cytavel.hitch.business.im.voice.HitchVoicePermissionHelper
import com.cytavel.hitch.business.im.voice.HitchVoicePlayPopTips
import com.cytavel.hitch.business.im.widget.HitchChatPopTips
import com.cytavel.hitch.business.main.passenger.timedialog.vm.HitchCommonDateTimeChooseVM
import com.cytavel.hitch.business.pushguide.PushGuideManager
import com.cytavel.hitch.business.pushguide.PushGuideDialog
import com.cytavel.hitch.business.widget.CheckableTextView
import com.cytavel.hitch.business.widget.keyboard.widget.KPSwitchRootLinearLayout
import com.cytavel.mapcommon.poi.PoiPageStarter
import com.cytavel.mvi.ktx.viewModel
import com.cytavel.vehicle.ui.iconfont.IconFontTextView
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.DialogInterface
import android.view.MotionEvent
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import com.cytavel.support.kotlin.extensions.throttleClick
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.business.model.model.entity.HitchImStatusEntity
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.support.kotlin.extensions.runDelayed
import com.cytavel.hitch.business.im.address.HitchImNavigationActivity
import com.cytavel.hitch.business.im.chat.adapter.ChatAdapterTracker
import com.cytavel.hitch.business.im.chat.image.HitchChatImgPreviewActivity
import com.cytavel.hitch.business.model.details.model.entity.HitchMapNavigationEntity
import com.cytavel.hitch.business.model.model.entity.HitchCallPhoneMessage
import com.cytavel.hitch.business.model.model.entity.HitchImRichTextMessage
import com.cytavel.hitch.business.model.model.entity.ImImageMessage
import com.cytavel.hitch.business.model.model.entity.ImVoiceMessage
import com.cytavel.hitch.business.order.details.HitchDriverSchemeActivity
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.imbundle.ImData
import com.cytavel.hitch.business.im.chat.model.api.HitchImRefuseOrderRequest
import com.cytavel.imbundle.model.HitchImTimeCardMessage
import com.cytavel.imbundle.model.ImAlertMessage
import com.cytavel.imbundle.model.ImInviteSendMessage
import com.cytavel.imbundle.model.ImMapMessage
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.vehicle.wrapper.JsonWrapper
import org.jetbrains.anko.internals.AnkoInternals
import com.cytavel.allpay.HelloAllPay
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.recommend.extension.isViewVisible
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.model.pay.model.entity.PrePaymentOrderInfo
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.support.kotlin.extensions.setVisible
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import com.cytavel.support.kotlin.extensions.getString
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.routerprotocol.service.hitch.services.model.HitchImPaxOrderDetail
import kotlin.Lazy
import androidx.annotation.MainThread
import com.cytavel.hitch.business.im.chat.adapter.HitchChatAdapter
import com.cytavel.hitch.business.im.chat.model.entity.HitchChatItemEntity
import com.cytavel.hitch.business.im.chat.vm.HitchChatOvertimeWaitingUISingleEvent
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.im.chat.adapter.HitchImTempEntity
import com.cytavel.hitch.business.im.chat.sse.AISSEState
import com.cytavel.hitch.business.main.passenger.timedialog.HitchCommonDateTimeDialog
import com.cytavel.hitch.business.main.passenger.timedialog.ui.event.HitchCommonDateTimeChooseUISingleEvent
import com.cytavel.hitch.business.model.passenger.GetImModifyTimeConfigRequest
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.modifyjourney.dialog.PassengerCountPickerConfig
import com.cytavel.hitch.business.modifyjourney.dialog.PassengerCountPickerDialog
import com.cytavel.mvi.ktx.observeSingleEvent
import com.cytavel.support.kotlin.extensions.visible
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import java.util.ArrayList
import android.annotation.SuppressLint
import android.graphics.drawable.StateListDrawable
import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.DiffUtil
import com.cytavel.hitch.business.im.chat.adapter.HitchChatDiffCallback
import com.cytavel.map.navigator.utils.hideView
import com.cytavel.hitch.business.im.chat.model.entity.HitchImMessageData
import com.cytavel.hitch.business.im.helper.AIAgentStyleHelper
import com.cytavel.hitch.utils.dp2px
import com.cytavel.hitch.utils.dpToPx
import com.cytavel.router.HelloRouter
import com.cytavel.support.kotlin.extensions.makeVisible
import com.cytavel.support.kotlin.extensions.showView
import com.cytavel.ui.util.HMUIKeyboardHelper
import com.cytavel.biztoolkit.pay.manager.tracker.HLPHPaymentTrackerImpl
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hitch.business.im.chat.global.model.entity.VehicleCheckModifyJourneyTimeEntity
import com.cytavel.hitch.business.modifyjourney.ubt.PromoSceneUbtHelper
import com.cytavel.ui.app.dialog.HMUIDialogHelperV2
import com.cytavel.ui.util.setLineSpacingMultiplier
import com.cytavel.vehicle.ui.richtext.RichText
import com.cytavel.vehicle.ui.utils.sp
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.express.business.util.SimpleRichTextUtil
import com.cytavel.hitch.business.im.chat.global.model.api.VehicleCheckModifyJourneyRequest
import com.cytavel.hitch.business.im.chat.global.model.api.VehicleClickModifyJourneyButtonRequest
import com.cytavel.hitch.business.im.chat.model.api.VehicleImModifyItineraryTimeEntity
import com.cytavel.hitch.business.main.passenger.timedialog.model.HitchCommonDateTimeDialogStyleModel
import com.cytavel.hitch.business.main.passenger.timedialog.model.HitchCommonDateTimeDialogUbtModel
import com.cytavel.hitch.business.main.passenger.timedialog.model.HitchCommonDateTimeModel
import com.cytavel.hitch.business.main.passenger.timedialog.ui.action.HitchCommonDateTimeChooseUIAction
import com.cytavel.vehicle.ext.toLongOrDefault
import com.cytavel.vehicle.ui.richtextview.RichTextDetail
import org.joda.time.DateTime
import com.cytavel.imbundle.ImManager
import android.graphics.Typeface
import androidx.constraintlayout.widget.ConstraintLayout
import com.cytavel.hitch.business.im.chat.model.entity.ImDriverJourneyInfoMessage
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.model.api.HitchPaxCheckDriverOrderInfoRequest
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerActivityHelper
import com.cytavel.hitch.business.order.details.pre.HitchOrderDetailPassengerPreActivity
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.imbundle.model.VehicleImQuickCardEntity
import com.cytavel.imbundle.model.VehicleModifyItineraryCardMessage
import com.cytavel.vehicle.ext.toDoubleOrDefault
import android.text.format.DateUtils
import com.cytavel.hitch.business.im.chat.anim.ImChatAnimIntegration
import com.cytavel.hitch.business.im.chat.dialog.ModifyIncomeConfirmConfig
import com.cytavel.hitch.business.im.chat.dialog.ModifyIncomeConfirmDialog
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerOrderTip
import com.cytavel.hitch.business.order.details.passenger.dialog.HitchPassengerFreeOrderShareDialog
import com.cytavel.hitch.business.reward.DriverRewardDialogHelper
import com.cytavel.hitch.business.reward.model.DriverRewardDialogData
import com.cytavel.vehicle.systemActivity.VehicleSystemActivityDelegate
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.DefaultLifecycleObserver
import com.cytavel.support.kotlin.extensions.isVisible
import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.im.call.HitchImCallManager
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.imbundle.interfaces.ImConnectCallback
import com.cytavel.support.kotlin.extensions.hide
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import android.app.Activity
import com.bumptech.glideMock.Glide
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.hitch.business.im.chat.vm.HitchChatOvertimeWaitingUIAction
import com.cytavel.hitch.business.im.transfer.HitchImTransferAccountActivity
import com.cytavel.hitch.business.im.transfer.model.TransferData
import com.cytavel.hitch.event.HitchAIRecommentRefreshEvent
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import org.greenrobot.eventbus.EventBus
import com.cytavel.vehicle.ext.toIntOrDefault
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.hitch.business.im.chat.dialog.IMErrorDialog
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.order.dialog.CallDriverDialogGray
import com.cytavel.hitch.business.widget.keyboard.util.KPSwitchConflictUtil
import com.cytavel.hitch.business.widget.keyboard.util.KeyboardUtil
import android.graphics.Rect
import com.cytavel.support.kotlin.extensions.visibleOrGone
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialogState
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialogType

/**
 *
 * @description 顺风车IM聊天详情页
 *
 */
class HitchChatActivity : BaseActivity(), HitchChatPresenter.View, ShieldImDialog.ShieldImDialogCallBack,
    AIStateListener {
    /**
     * Shared, stateless helpers: the launcher, the address conversion for order cards, the
     * status-to-colour maps and the dispatcher for taps on child views inside chat rows. Each map
     * is built on first read, either through `by lazy` or through a Lazy held in a field, so its
     * colours are parsed only when a card needs them. defaultBgColor is the one colour parsed as
     * soon as the companion is initialised.
     */
    companion object {

        /** The address as the IM order card carries it; null without an address. */
        @JvmStatic
        fun toImAddress(
            addr: com.cytavel.hitch.business.model.model.entity.HitchRouteAddr?
        ): com.cytavel.hitch.business.model.model.entity.ImAddress? = addr?.let {
            // The arguments are positional, so their order (longitude, latitude, short address,
            // city code, city name, area code) must match the ImAddress constructor. A null addr
            // gives null instead of an empty address.
            com.cytavel.hitch.business.model.model.entity.ImAddress(
                it.lon, it.lat, it.shortAddr, it.cityCode, it.cityName, it.adCode
            )
        }

        /**
         * Keyed by HitchRouteOrderStateType constants, unlike the numeric-status maps further
         * down. Seven states each map to one parsed colour, and the map is built the first time it
         * is read.
         */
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

        /**
         * Stroke colour for bindOrder's second card in its default journey branch when
         * orderStatusBgColorMap has no entry for the status. For example, status 55 has no key
         * there and gets this colour.
         */
        private val defaultBgColor = parseColor("#BCC4CC")
        /**
         * Same seven state keys as the map above. Here ALL, FAIL and CANCELED share one colour,
         * and ON_THE_WAY, STARTING and ARRIVED_DESTINATION share another.
         */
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
        /**
         * A third colour set for the same seven states. ON_THE_WAY, STARTING and
         * ARRIVED_DESTINATION share one value, and ALL, FAIL and TO_START share another.
         */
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

        /**
         * Opens the chat with the entry data under key_hitch_im_data, the same key that imData and
         * onNewIntent read back. A null entry is allowed: oppositeUserId then reads as an empty
         * string, role as 1 and orderMessage as null.
         */
        fun start(context: Context, im: HitchImDataEntity?) {
            context.startActivity<HitchChatActivity>("key_hitch_im_data" to im)
        }

        @JvmName("getIconMapOfBgColors")
        private fun getIconMap(): HashMap<Int, Int> = orderStatusBgColorMapLazy.value

        @JvmName("getTextMapValue")
        private fun getTextMap(): HashMap<Int, Int> = orderStatusColorMapLazy.value

        @JvmName("getColorMapValue")
        private fun getColorMap(): HashMap<Int, Int> = orderStatusColorMap2Lazy.value

        /**
         * A getter-only property has no backing field, so it reads orderStatusBgColorMapLazy at
         * call time. Declaring it above that field therefore has no effect on initialisation
         * order. bindOrder reads it for the second card's outline in its default journey branch.
         */
        private val orderStatusBgColorMap: HashMap<Int, Int>
            get() = orderStatusBgColorMapLazy.value

        private val orderStatusColorMap: HashMap<Int, Int>
            get() = orderStatusColorMapLazy.value

        private val orderStatusColorMap2: HashMap<Int, Int>
            get() = orderStatusColorMap2Lazy.value

        /**
         * Handles every tap on a child view of a chat row. It chooses first by the tapped view's
         * id, then by the message's numeric type. Several branches parse the message JSON once and
         * cache the object in item.messageBody, so later taps on the same row skip the parse.
         * initViews attaches it to the adapter's child-click listener, with the row's adapter
         * position.
         */
        @JvmStatic
        fun onItemChildClick(
            hitchChatActivity: HitchChatActivity,
            adapter: BaseQuickAdapter<*, *>,
            view: View,
            position: Int,
        ) {
            // messageList is the adapter's live data, so position must be a valid index into it;
            // an out-of-range index makes the list's get throw. im can be null, and then most
            // branches below do nothing.
            val item = hitchChatActivity.messageList[position]
            val im = item.message
            when (view.id) {
                // The send-status icon also works as a resend button. It is tracked first, and
                // then each message type decides whether a re-upload must come before the
                // presenter's deleteMessage and the row redraw.
                R.id.iv_send_status -> {
                    HitchUbt.trackClickHash(
                        HitchClickUbtLogValues.CLICK_IM_RESEND_BTN,
                        hitchChatActivity.presenter.extraParams
                    )

                    when (im?.type) {
                        // 语音消息
                        13 -> {
                            val imVoiceMessage = JsonUtils.fromJson(im.data, ImVoiceMessage::class.java)
                            // An upLoadStatus of 1 skips the re-upload: only deleteMessage runs
                            // and the row is redrawn. Any other status uploads the voice file
                            // again, and the same two steps run in the upload callback. When the
                            // JSON fails to parse, or voiceMessageManager is still null, nothing
                            // happens.
                            if (imVoiceMessage?.upLoadStatus == 1) {
                                hitchChatActivity.presenter.deleteMessage(im)
                                hitchChatActivity.adapter.notifyItemChanged(position)
                                return
                            }
                            imVoiceMessage?.let {
                                hitchChatActivity.voiceMessageManager?.reUploadVoiceFile(it) {
                                    hitchChatActivity.presenter.deleteMessage(im)
                                    hitchChatActivity.adapter.notifyItemChanged(position)
                                }
                            }
                        }
                        // 图片消息
                        21 -> {
                            // An image resend waits in a lifecycle coroutine for
                            // checkImageAvailable. Only a result of exactly true continues, so
                            // false and null both leave the row unchanged. The row is redrawn by
                            // the position captured at tap time.
                            hitchChatActivity.lifecycleScope.launchWhenCreated {
                                val isSuccess = hitchChatActivity.presenter.checkImageAvailable(item)
                                if (isSuccess == true) {
                                    hitchChatActivity.presenter.deleteMessage(im)
                                    hitchChatActivity.adapter.notifyItemChanged(position)
                                }
                            }
                        }
                        else -> {
                            hitchChatActivity.presenter.deleteMessage(im)
                            hitchChatActivity.adapter.notifyItemChanged(position)
                        }
                    }
                }
                // Tapping an avatar asks the presenter for a quick message chosen by the row's
                // view type, not by the message content.
                R.id.iv_avatar -> {
                    hitchChatActivity.presenter.sendQuickMsg(item.type)
                }
                R.id.llMap -> {
                    if (item.message?.type == 2) {
                        // Reuses a body parsed on an earlier tap. ?.apply caches only a successful
                        // parse, so a failed one is tried again on the next tap.
                        val imMapMessage = item.messageBody as? ImMapMessage
                            ?: JsonWrapper.fromJsonOrNull(item.message?.data, ImMapMessage::class.java)?.apply {
                                item.messageBody = this
                            }
                        imMapMessage?.let { map ->
                            HitchImNavigationActivity.start(
                                hitchChatActivity,
                                HitchMapNavigationEntity(
                                    map.lat,
                                    map.lon,
                                    startAddress = map.shortAddress,

                                ),
                                hitchChatActivity.presenter.businessType,
                                map.longAddress
                            )
                        }
                    }
                }
                R.id.imageContent -> {
                    if (item.message?.type == 21) {
                        val imImageMessage = item.messageBody as? ImImageMessage
                            ?: JsonWrapper.fromJsonOrNull(item.message?.data, ImImageMessage::class.java).also {
                                item.messageBody = it
                            }
                        imImageMessage?.let { image ->
                            // 预览图片
                            HitchChatImgPreviewActivity
                                .start(hitchChatActivity, image.imagePath, image.imageUrl ?: "")
                        }
                    }
                }
                R.id.tvCallPhoneTips -> {
                    if (item.message?.type == 5) {
                        // Call tips (type 5) are parsed fresh on each tap; this branch does not
                        // use the messageBody cache.
                        val imMessage = JsonUtils.fromJson(item.message?.data, HitchCallPhoneMessage::class.java)
                        imMessage?.run {
                            val params = hashMapOf<String, String>().apply {
                                // remind_type is put first and extraParams copied over it
                                // afterwards. A remind_type key inside extraParams would therefore
                                // replace the tip's own value.
                                this["remind_type"] = remindType
                                this.putAll(hitchChatActivity.presenter.extraParams)
                            }
                            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_CALL_PHONE_TIPS, params)
                        }
                        // callType 2 starts a call with the check flag on and the refuse flag off.
                        // callType 0 reloads the chat history for that journey. Any other callType
                        // only tracks the click, and a failed parse neither tracks nor calls.
                        when (imMessage?.callType) {
                            2 -> hitchChatActivity.presenter.startCall(true, imMessage.paxJourneyGuid, false)
                            0 -> hitchChatActivity.presenter.loadChatHistory(imMessage.paxJourneyGuid)
                        }
                    }
                }
                // The transfer row and its type label share one handler. The adapter's transfer
                // listener runs for any message type, but only type 8 is also handed to
                // updateItem.
                R.id.llTransfer, R.id.tvType -> {
                    hitchChatActivity.adapter.transferListener?.invoke()
                    if (item.message?.type == 8) {
                        hitchChatActivity.presenter.updateItem(item)
                    }
                }
                R.id.clRichTextMsg -> {
                    if (item.message?.type == 26) {
                        val messageBody = item.messageBody as? HitchImRichTextMessage
                            ?: JsonWrapper.fromJsonOrNull(
                                item.message?.data, HitchImRichTextMessage::class.java)?.apply {
                                item.messageBody = this
                            }
                        messageBody?.let { imRichTextMessage ->
                            val jumpUrl = when (item.type) {
                                // Row type 261 opens the sender's link, and every other row type
                                // opens the receiver's. An empty or null link opens nothing.
                                261 -> imRichTextMessage.senderJumpUrl
                                else -> imRichTextMessage.receiverJumpUrl
                            }
                            if (jumpUrl.isNullOrEmpty().not()) {
                                HitchWebStarter.start(hitchChatActivity, jumpUrl)
                            }
                        }
                    }
                }
                //同意
                R.id.tvAgree -> {
                    // Type 10 is a time negotiation card. An answer counts only when the card
                    // belongs to this order and presenter.unreadCount is at most 30 and neither 0
                    // nor -1. For example, 20 gives msgStatus 1, click_result 1 and runs
                    // editTimeSelectFunc. A value of 40, or a different paxOrderId, marks the card
                    // -1, tracks click_result 2 and shows the expiry error instead.
                    if (item.message?.type == 10) {
                        val params = hitchChatActivity.presenter.extraParams
                        params["click_type"] = "1"
                        val imMessage = (item.messageBody as? HitchImTimeCardMessage)
                            ?: JsonWrapper.fromJsonOrNull(
                                item.message?.data, HitchImTimeCardMessage::class.java
                            )?.apply { item.messageBody = this }
                        // updateMsgId points the card at the chat message being answered. It is
                        // set before sendTimeCard, which sends the card back, and an absent msgId
                        // becomes an empty string.
                        imMessage?.updateMsgId = item.message?.msgId.orEmpty()
                        //更新时间卡片的同意状态

                        if ((hitchChatActivity.presenter.orderId == imMessage?.paxOrderId) &&
                            hitchChatActivity.presenter.unreadCount != 0 &&
                            -1 != hitchChatActivity.presenter.unreadCount &&
                            30 >= hitchChatActivity.presenter.unreadCount
                        ) {
                            imMessage?.msgStatus = 1
                            params["click_result"] = "1"
                            hitchChatActivity.adapter.editTimeSelectFunc?.invoke()
                        } else {
                            imMessage?.msgStatus = -1
                            params["click_result"] = "2"
                            hitchChatActivity.showError("该协商出发时间已失效")
                        }
                        // The answered card goes out through sendTimeCard. Its JSON then replaces
                        // the row's stored data, ImData persists it by the row's database id, and
                        // the row is redrawn. If serialising returns null, the send has still
                        // happened but neither the stored data nor the row changes.
                        imMessage?.let {
                            hitchChatActivity.presenter.sendTimeCard(it)
                            item.message?.let { msg ->
                                JsonWrapper.toJsonOrNull(it)?.apply {
                                    msg.data = this
                                    ImData.updateMessageData(msg.id, msg.data)
                                    hitchChatActivity.adapter.notifyItemChanged(position)
                                }
                            }
                        }
                        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_IM_CHAT_TIME_CARD, params)
                    } else if (item.message?.type == 23) {
                        // Type 23 is a co-riding invite. Its accept dialog opens through
                        // runDelayed, and only a confirm passes the dialog's checkbox value to
                        // agreeCpRpInvite.
                        runDelayed {
                            HitchCpRpIMAcceptDialog.showAcceptDialog(
                                hitchChatActivity, item
                            ) { confirm, checkBoxChecked, _ ->
                                if (confirm) {
                                    hitchChatActivity.presenter.agreeCpRpInvite(hitchChatActivity, checkBoxChecked)
                                }
                            }
                        }
                    } else if (item.message?.type == 30) {
                        // Type 30 opens the passenger response dialog. A confirm passes the chosen
                        // passenger index to passengerConfirmCpRp. A cancel is only tracked, with
                        // choice 1 and the no-meet event.
                        runDelayed {
                            HitchPsgrConfirmCPRPDialog.showRespDialog(
                                hitchChatActivity,
                                item
                            ) { confirm, psgrIndex ->
                                if (confirm) {
                                    hitchChatActivity.presenter.passengerConfirmCpRp(item, psgrIndex)
                                } else {
                                    val params = hitchChatActivity.presenter.extraParams
                                    params["choice"] = "1"
                                    HitchUbt.trackClickHash(
                                        HitchClickUbtLogValues.CLICK_IM_PSGR_MEET_CONFIRM_CARD_NO_MEET,
                                        params
                                    )
                                }
                            }
                        }
                    }
                }
                //拒绝
                R.id.tvDisagree -> {
                    // The refusal mirrors the agree branch, with msgStatus 2. The same order and
                    // unreadCount test decides whether the refusal counts. Unlike agree,
                    // editTimeSelectFunc is not run here.
                    if (item.message?.type == 10) {
                        val params = hitchChatActivity.presenter.extraParams
                        params["click_type"] = "2"
                        val imMessage = (item.messageBody as? HitchImTimeCardMessage)
                            ?: JsonWrapper.fromJsonOrNull(
                                item.message?.data, HitchImTimeCardMessage::class.java
                            )?.apply {
                                item.messageBody = this
                            }
                        imMessage?.updateMsgId = item.message?.msgId.orEmpty()
                        //更新时间卡片的同意状态

                        if ((hitchChatActivity.presenter.orderId == imMessage?.paxOrderId) &&
                            hitchChatActivity.presenter.unreadCount != 0 &&
                            -1 != hitchChatActivity.presenter.unreadCount &&
                            30 >= hitchChatActivity.presenter.unreadCount
                        ) {
                            imMessage?.msgStatus = 2
                            params["click_result"] = "1"
                        } else {
                            imMessage?.msgStatus = -1
                            hitchChatActivity.showError("该协商出发时间已失效")
                            params["click_result"] = "2"
                        }
                        imMessage?.let {
                            hitchChatActivity.presenter.sendTimeCard(it)
                            item.message?.let { msg ->
                                JsonWrapper.toJsonOrNull(it)?.apply {
                                    msg.data = this
                                    ImData.updateMessageData(msg.id, msg.data)
                                    hitchChatActivity.adapter.notifyItemChanged(position)
                                }
                            }
                        }
                        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_IM_CHAT_TIME_CARD, params)
                    } else if (item.message?.type == 23) {
                        // A type 23 refusal: only a confirm forwards the chosen reason and the
                        // free text to rejectCpRpInvite, and a cancel does nothing.
                        runDelayed {
                            HitchCpRpIMRejectDialog.showRejectDialog(
                                hitchChatActivity,
                                item
                            ) { confirm, rejectReason, content ->
                                if (confirm) {
                                    hitchChatActivity.presenter.rejectCpRpInvite(rejectReason, content)
                                }
                            }
                        }
                    } else if (item.message?.type == 30) {
                        // Type 30 from the refuse button opens the same response dialog as agree.
                        // A confirm goes to passengerRejectCpRp, and a cancel is tracked with
                        // choice 2 and the meet event.
                        runDelayed {
                            HitchPsgrConfirmCPRPDialog.showRespDialog(
                                hitchChatActivity,
                                item
                            ) { confirm, psgrIndex ->
                                if (confirm) {
                                    hitchChatActivity.presenter.passengerRejectCpRp(item, psgrIndex)
                                } else {
                                    val params = hitchChatActivity.presenter.extraParams
                                    params["choice"] = "2"
                                    HitchUbt.trackClickHash(
                                        HitchClickUbtLogValues.CLICK_IM_PSGR_MEET_CONFIRM_CARD_MEET,
                                        params
                                    )
                                }
                            }
                        }
                    }
                }
                //播放语音
                R.id.llVoice -> {
                    // Voice playback. The first play flips hasPlayed and writes the body's JSON
                    // back through ImData, so the played mark survives a reload. Later plays skip
                    // that write.
                    if (im?.type == 13) {
                        val messageBody = item.messageBody as? ImVoiceMessage ?: JsonWrapper.fromJsonOrNull(
                            im.data,
                            ImVoiceMessage::class.java
                        ).also {
                            item.messageBody = it
                        }
                        if (messageBody != null) {
                            if (messageBody.hasPlayed != true) {
                                messageBody.hasPlayed = true
                                JsonWrapper.toJsonOrNull(messageBody)?.let { mJson ->
                                    ImData.updateMessageData(im.id, mJson)
                                }
                            }
                            // The window's root view goes to playVoice with the row's message, its
                            // position and voicePlayOffset, which starts at 0.
                            val vpBackground = hitchChatActivity.window.decorView.rootView
                            hitchChatActivity.voiceMessageManager?.playVoice(
                                vpBackground,
                                im,
                                position,
                                hitchChatActivity.voicePlayOffset
                            )
                        }
                        // The play is tracked even when the body failed to parse and nothing
                        // played. A null msgId is sent as an empty string.
                        val params = hitchChatActivity.presenter.extraParams
                        params["msg_id"] = im.msgId ?: ""
                        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_VOICE_PLAY, params)
                    }
                }
                R.id.tvRefuseOrder -> {
                    // An invite refusal (type 17) passes the message and the row's view type to
                    // addMessageItem; any other type does nothing here.
                    if (im?.type == 17) {
                        hitchChatActivity.presenter.addMessageItem(im, item.type)
                    }
                }
                R.id.tvRefuse, R.id.tvNewRefuse -> {
                    // Types 25 and 33 each have their own refuse dialog, and other types open
                    // nothing. Only the newer button id is tracked, with index 1 for refuse and
                    // the caller's role.
                    if (im?.type == 25) {
                        runDelayed {
                            HitchAiReplyDialog.showRejectDialog(hitchChatActivity, item)
                        }
                    } else if (im?.type == 33) {
                        runDelayed {
                            HitchTipDialog.showRejectDialog(hitchChatActivity, item)
                        }
                    }
                    if (view.id == R.id.tvNewRefuse) {
                        ChatAdapterTracker().trackCardButtonClick(hitchChatActivity.isDriverRole(), item, 1)
                    }
                }
                R.id.tvAccept, R.id.tvNewAccept -> {
                    // The accept counterpart: each dialog also receives the presenter. Only the
                    // newer button id is tracked, with index 0 for accept.
                    if (im?.type == 25) {
                        runDelayed {
                            HitchAiReplyDialog.showAgreeDialog(hitchChatActivity, item, hitchChatActivity.presenter)
                        }
                    } else if (im?.type == 33) {
                        runDelayed {
                            HitchTipDialog.showAgreeDialog(hitchChatActivity, item, hitchChatActivity.presenter)
                        }
                    }
                    if (view.id == R.id.tvNewAccept) {
                        ChatAdapterTracker().trackCardButtonClick(hitchChatActivity.isDriverRole(), item, 0)
                    }
                }
                R.id.tvAcceptOrder, R.id.clJourneyInfo -> {
                    // A type 17 invite card opens the driver scheme page for the card's passenger
                    // and driver journeys, with key_from 23 and scheme type invite_scheme. Missing
                    // journey fields become empty strings, and a missing hitchPercent becomes 0.0,
                    // sent as the text "0.0".
                    if (item.message?.type == 17) {
                        val m = (item.messageBody as? ImInviteSendMessage) ?: JsonWrapper.fromJsonOrNull(
                            item.message?.data,
                            ImInviteSendMessage::class.java
                        )?.apply {
                            item.messageBody = this
                        }
                        m?.let {
                            val paxOrderId = m.journeyInfo?.paxJourneyGuid ?: ""
                            val driverGuid = m.journeyInfo?.driverJourneyGuid ?: ""
                            val lineId = m.journeyInfo?.journeyLineId ?: ""
                            val msgId = item.message?.msgId ?: ""
                            val hitchPercent = m.journeyInfo?.hitchPercent ?: 0.0
                            val bundle = Bundle().apply {
                                putString("key_passenger_order_id", paxOrderId)
                                putString("key_driver_order_id", driverGuid)
                                putInt("key_from", 23)
                                putString("scheme_type", "invite_scheme")
                                putString("line_id", lineId)
                                putString("key_from_im_invite_message_id", msgId)
                                putString("key_hitch_percent", hitchPercent.toString())
                            }
                            val intent = Intent(hitchChatActivity, HitchDriverSchemeActivity::class.java)
                            intent.putExtras(bundle)
                            hitchChatActivity.startActivity(intent)
                            val params = hitchChatActivity.presenter.extraParams
                            params["card_ver"] = "1"
                            params["click_type"] = "1"
                            // click_result is the card's confirmResult as text, whatever value it
                            // holds.
                            params["click_result"] = m.confirmResult.toString()
                            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_IM_INVITE_CARD, params)
                        }
                    } else if (im?.type == 22) {
                        runDelayed {
                            HitchStartSymbolDialog.showSymbolDialog(hitchChatActivity, item, hitchChatActivity.presenter)
                        }
                    }
                }
                // The detail button opens the invoice H5 page for any message type, without a type
                // check.
                R.id.detailButton -> {
                    runDelayed {
                        HitchInvoiceProvider().navigationToDetailH5(hitchChatActivity, item)
                    }
                }
                // A generic alert card (type 29). Only a body already cached in messageBody is
                // used, and no JSON parse is tried here, so an alert that was never parsed
                // elsewhere opens nothing. Row type 291 takes the sender link, 292 the receiver
                // link, and any other row type none.
                com.alipay.mobile.antui.R.id.contentLayout -> { //通用告警信息栏卡片点击
                    val type = item.type
                    if (im?.type == 29) {
                        val alertMessage = (item.messageBody as? ImAlertMessage)
                        val jumpUrl = when (type) {
                            291 -> alertMessage?.senderJumpUrl
                            292 -> alertMessage?.receiverJumpUrl
                            else -> null
                        }
                        if (jumpUrl != null) {
                            runDelayed {
                                HitchWebStarter.start(hitchChatActivity, jumpUrl)
                            }
                        }
                    }
                }
            }
        }

        /**
         * A colour set keyed by the numeric order status (-1 and 10 to 60). bindOrder reaches it
         * through orderStatusBgColorMap, only for the outline of the second card in its default
         * branch.
         */
        private val orderStatusBgColorMapLazy = lazy {
            hashMapOf(
                -1 to Color.parseColor("#D7DBE0"),
                10 to Color.parseColor("#48C288"),
                20 to Color.parseColor("#FF7715"),
                30 to Color.parseColor("#48C288"),
                40 to Color.parseColor("#3492AF"),
                50 to Color.parseColor("#3492AF"),
                60 to Color.parseColor("#D7DBE0")
            )
        }

        /**
         * Same keys and values as the map above. bindOrder's first-card text colour reads it
         * through textMap.
         */
        private val orderStatusColorMapLazy = lazy {
            hashMapOf(
                -1 to Color.parseColor("#D7DBE0"),
                10 to Color.parseColor("#48C288"),
                20 to Color.parseColor("#FF7715"),
                30 to Color.parseColor("#48C288"),
                40 to Color.parseColor("#3492AF"),
                50 to Color.parseColor("#3492AF"),
                60 to Color.parseColor("#D7DBE0")
            )
        }

        /**
         * Text colour of the first card. bindOrder falls back to the -1 entry for statuses without
         * a key, so status 55 is drawn in the -1 colour.
         */
        private val textMap get() = orderStatusColorMapLazy.value

        /**
         * Text and outline colour of the second card in the journeyType 2 and 4 branches, and its
         * text colour in the default branch. Here -1 maps to orange, while orderStatusBgColorMap
         * gives -1 a grey outline.
         */
        private val orderStatusColorMap2Lazy = lazy {
            hashMapOf(
                -1 to Color.parseColor("#FF7715"),
                10 to Color.parseColor("#48C288"),
                20 to Color.parseColor("#FF7715"),
                30 to Color.parseColor("#48C288"),
                40 to Color.parseColor("#3492AF"),
                50 to Color.parseColor("#3492AF"),
                60 to Color.parseColor("#BCC4CC")
            )
        }

        /**
         * Read by bindOrder for the second card; a status without a key falls back to the -1
         * entry.
         */
        private val colorMap get() = orderStatusColorMap2Lazy.value

        // The order card's status codes, in the order the card passes them (assumed, as the
        // colour maps above key them: -1 failed, 10 to 50 in progress, 60 cancelled).
        private const val IN_DISPATCH_FAILED = -1
        private const val IN_DISPATCHING = 10
        private const val WAITING_PICK_UP = 20
        private const val PICKED = 30
        private const val COMPLETE_CONFIRMED = 40
        private const val COMPLETED = 50
        private const val CANCELED = 60

        /**
         * Maps each status constant to a colour resource id, not to a colour value, so a reader
         * must resolve it through the resources before use.
         */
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

        /**
         * Keyed by small status numbers 2 to 7, not by the 10-step codes of the order card; 6 and
         * 7 share one value.
         */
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

        /**
         * Paired with the map above: the same keys, with 6 and 7 again sharing a value.
         */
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

        /**
         * Maps status codes to a drawable. Only 10 and 30 have their own icons, and every other
         * listed code uses the route drawable. A code that is not listed yields null from get.
         */
        private val iconMap by lazy { hashMapOf(10 to R.drawable.hitch_order_status_match, 60 to R.drawable.hitch_order_status_rout, 70 to R.drawable.hitch_order_status_rout, 30 to R.drawable.hitch_order_status_match_sucessful, 110 to R.drawable.hitch_order_status_rout,
            140 to R.drawable.hitch_order_status_rout, 150 to R.drawable.hitch_order_status_rout, 160 to R.drawable.hitch_order_status_rout, 170 to R.drawable.hitch_order_status_rout, 180 to R.drawable.hitch_order_status_rout, 230 to R.drawable.hitch_order_status_rout, 210 to R.drawable.hitch_order_status_rout, 220 to R.drawable.hitch_order_status_rout, 240 to R.drawable.hitch_order_status_rout) }
    }

    /**
     * bindPageInfo returns a Lazy, and `by lazy` wraps it again, so chatPage's value is itself a
     * Lazy<String>. Compare failBack, which delegates to the returned Lazy and reads as the plain
     * string.
     */
    private val chatPage by lazy { bindPageInfo("IMConversationPage") }

    /** The page's tracking name, read once. */
    private fun bindPageInfo(pageName: String): Lazy<String> = lazy { pageName }


    /**
     * Looks up the same view id as the lateinit aiNegotiationPopupView that initAiAssistantView
     * assigns. The AI code in this class reads the lateinit field.
     */
    private val negotiationPopupView by lazy {
        findViewById<AiNegotiationPopupView>(R.id.aiNegotiationPopupView)
    }
    /**
     * Resolved on first read and then kept, so the first read must come after the content view is
     * set.
     */
    private val rvConversation by lazy {
        findViewById<RecyclerView>(R.id.rvConversation)
    }
    private val aiAssistantLayout by bindView<FrameLayout>(R.id.aiAssistantLayout)
    private val aiThinkingLayout by bindView<LinearLayout>(R.id.aiThinkingLayout)
    private val aiIconView by bindView<ImageView>(R.id.aiIconView)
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
    @get:JvmName("inputMsgLayoutView")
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
    @get:JvmName("disableChatLayoutView")
    private val disableChatLayout by bindView<LinearLayout>(R.id.disableChatLayout)
    private val ivLoading by bindView<LoadingImageView>(R.id.ivLoading)
    private val tvDisableChat by bindView<TextView>(R.id.tvDisableChat)
    private val rlBottomPan by bindView<RelativeLayout>(R.id.rlBottomPan)
    private val flQuick by bindView<FrameLayout>(R.id.flQuick)
    private val quickLoading by bindView<TextView>(R.id.quickLoading)
    private val tvFirst by bindView<TextView>(R.id.tvFirst)
    private val tvSecond by bindView<TextView>(R.id.tvSecond)
    @get:JvmName("cameraLayoutView")
    private val cameraLayout by bindView<LinearLayout>(R.id.cameraLayout)
    @get:JvmName("galleryLayoutView")
    private val galleryLayout by bindView<LinearLayout>(R.id.galleryLayout)
    private val tvTaskOrder by bindView<HMUITypefaceTextView>(R.id.tvTaskOrder)
    private val tvPhone by bindView<TextView>(R.id.tvPhone)
    private val ivTitleLeft by bindView<ImageView>(R.id.ivTitleLeft)
    private val tvSubtitle by bindView<HMUITypefaceTextView>(R.id.tvSubtitle)
    private val tvTip by bindView<TextView>(R.id.tvTip)
    private val tvOpen by bindView<TextView>(R.id.tvOpen)
    /**
     * Starts empty. messageList, onItemChildClick and the diff in showMessageList all read this
     * adapter's data list, so they all see the same rows.
     */
    internal val adapter by lazy { HitchChatAdapter(arrayListOf()) }

    /**
     * Builds a new presenter on every call. The screen itself uses the single instance behind
     * presenterLazy.
     */
    fun presenter(): HitchChatPresenter = HitchChatPresenterImpl(this, this)

    /**
     * The presenter is created once, on first use, and kept.
     */
    val presenterLazy: Lazy<HitchChatPresenter> = lazy { HitchChatPresenterImpl(this, this) }
    /**
     * Delegating to presenterLazy makes presenter and presenterLazy.value the same object, created
     * on its first read; init hands it to setPresenter early.
     */
    internal val presenter: HitchChatPresenter by presenterLazy
    private val animIntegration by lazy {
        ImChatAnimIntegration(this)
    }
    private val aiAssistantLayout2 by bindView<LinearLayout>(R.id.aiAssistantLayout)
    private var dynamicDialog: HLPHDynamicDialog? = null
    private var dynamicDialogJob: Job? = null
    private var isKeyboardShown = false
    private var isInputPanelShown = false
    /**
     * Gives inputEditText large corners while it is one line and smaller ones once it grows.
     * initViews registers it on listQuickRe's tree observer, and onDestroy removes it from the
     * same observer.
     */
    private val globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        var baseHeight: Int? = null
        var previousHeight = 0

        // Example: a first pass at 0 px does nothing. A pass at 96 px sets baseHeight to 96, but
        // previousHeight is still 0, so the corners stay. A pass at 140 px then sets 12 dp
        // corners, and a return to 96 px sets 24 dp again.
        override fun onGlobalLayout() {
            val currentHeight = inputEditText.height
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
            val background = inputEditText.background
            // Only a GradientDrawable has a settable corner radius; other backgrounds are left as
            // they are.
            val gradientDrawable = if (background is GradientDrawable) background else null

            gradientDrawable?.let {
                // While baseHeight is still null the limit is Int.MAX_VALUE, so no height counts
                // as taller and the 24 dp radius applies.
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
    /**
     * Added to PushGuideManager in initPushGuide and removed in onDestroy.
     */
    private val pushGuideListener: PushGuideManager.PushGuideListener = ChatPushGuideListener(this)
    private var alertDialog: HMUIAlertDialog? = null
    /**
     * A Lazy object rather than a delegate, so callers read .value to build the helper.
     */
    private val voicePermissionHelper =
        lazy { HitchVoicePermissionHelper(this) }
    /**
     * Created in init after the IM store has loaded. Until then every ?. call on it does nothing,
     * so early taps on voice rows play nothing.
     */
    internal var voiceMessageManager: HitchVoiceMessageManager? = null
    // The play mode chosen for the last voice message (VoicePlayCallback); 0 shows the play tips.
    internal var playTipsType = 0
    private var isVoiceInputMode = false
    private var ivMoreClickCount = 0

    internal val voicePlayPopTips by lazy {
        HitchVoicePlayPopTips(this)
    }
    private var lastClickTime = 0L
    /**
     * Uses the activity's coroutine scope. The order card tap in onSecondaryActionClick goes
     * through this instance.
     */
    val chatOrderJump by lazy { HitchChatOrderJump(this, coroutine) }
    /**
     * Read only by bindOrder's default branch, where both arrow icons depend on it together with
     * shouldForbidJump.
     */
    private var firstLoad = true
    private val poiPageStarter: PoiPageStarter by lazy {
        PoiPageStarter.DynamicBuilder().setActivity(this).build()
    }

    private val chatPopTips by lazy {
        HitchChatPopTips(this)
    }

    private var messageJob: Job? = null
    private var orderJob: Job? = null

    val aliOssHelper by lazy { HitchAliOSSHelper(this) }

    /**
     * initTimeChooseDialog observes this view model, while showModifyItineraryTimeDialog submits
     * through dateTimeVm. The dialog event arrives only if both resolve to the same view model
     * instance.
     */
    val dateTimeChooseVM by lazy { viewModel<HitchCommonDateTimeChooseVM>() }
    private var loadingDialog: HMUILoadingDialog? = null
    private var isLoadingShown = false
    private var isDisableChat = false
    private var aiJob: Job? = null
    private var isAiThinking = false
    private var isAiAssistantShown = false
    private var isAiPopupShown = false
    /**
     * Assigned in initAiAssistantView. Any method that reads it earlier throws
     * UninitializedPropertyAccessException; onAllowSendMsg and showAiList check isInitialized
     * first.
     */
    private lateinit var aiNegotiationPopupView: AiNegotiationPopupView
    /**
     * The last AI result type, paired with cachedAiData. handleAiDataComplete sets both for
     * non-empty data other than a rewrite, and autoTriggerAiAssistant clears both.
     */
    private var aiDataType: HitchImAIDataType? = null
    private var aiSuggestions: List<String>? = null
    private var aiHistorySuggestions: List<String>? = null
    private var showAnimatorSet: AnimatorSet? = null
    private var hideAnimatorSet: AnimatorSet? = null
    /**
     * Delegates straight to the Lazy returned by bindPageInfo, so failBack reads as the page name
     * string.
     */
    private val failBack by bindPageInfo("IMConversationPage")

    /**
     * An accepted change button (its answer and the request's source) opens the passenger-count
     * change, as clickModifyJourneyButtonSucBack does.

     */
    private val modifyJourneyCallback: (VehicleClickModifyJourneyButtonEntity, String) -> Unit =
        { entity: VehicleClickModifyJourneyButtonEntity, imHitchOrderKey: String ->
            clickModifyJourneyButtonSucBack(entity, imHitchOrderKey)

        }

    val easyCaptureOrPick: HitchEasyCaptureOrPick by lazy { mEasyCaptureOrPick }

    private var retryCount = 0

    /**
     * A Lazy, built on the first .value. Its confirm button calls refuseOneOrder with
     * orderInfoEntity, a getter that builds a new request from the presenter's ids at click time.
     */
    private val refuseOrderDialog = lazy {
        CommonAlertDialog.Builder()
            .setMessageContent(hContext.getString(R.string.business_im_exit_no_confirm_desc))
            .setLeftBtnDesc(hContext.getString(R.string.common_cancel_text))
            .setLeftBtnClick { }.setRightBtnDesc(hContext.getString(R.string.common_sure_text)).setRightBtnClick {
                HitchDisServiceImpl.getOperateService().refuseOneOrder(this, this, orderInfoEntity)
            }.build()
    }

    /**
     * Each view below is looked up by findViewById once, on first read, and then kept.
     */
    private val chat_page by lazy { findViewById<KPSwitchRootLinearLayout>(R.id.chat_page) }

    private val tv_top_tips by lazy { findViewById<TextView>(R.id.tv_top_tips) }

    private val llAiAssistant by lazy { findViewById<LinearLayout>(R.id.llAiAssistant) }

    private val llAiThinking by lazy { findViewById<LinearLayout>(R.id.llAiThinking) }

    private val ivAiIcon by lazy { findViewById<ImageView>(R.id.ivAiIcon) }

    private val llNegotiateTime by lazy { findViewById<LinearLayout>(R.id.llNegotiateTime) }

    private val llModifyTrip by lazy { findViewById<LinearLayout>(R.id.llModifyTrip) }

    private val llModifyPeopleNum by lazy { findViewById<LinearLayout>(R.id.llModifyPeopleNum) }

    private val llInputMsg by lazy { findViewById<LinearLayout>(R.id.llInputMsg) }

    private val btnVoiceInput by lazy { findViewById<Button>(R.id.btnVoiceInput) }

    private val llDisableChat by lazy { findViewById<LinearLayout>(R.id.llDisableChat) }

    private val listQuickRe by lazy { findViewById<RecyclerView>(R.id.listQuickRe) }

    private val llMore by lazy { findViewById<LinearLayout>(R.id.llMore) }

    private val llCamera by lazy { findViewById<LinearLayout>(R.id.llCamera) }

    private val llGallery by lazy { findViewById<LinearLayout>(R.id.llGallery) }

    private val llPosition by lazy { findViewById<LinearLayout>(R.id.llPosition) }

    private val llTransferOperation by lazy { findViewById<LinearLayout>(R.id.llTransferOperation) }

    private val llNotificationTip by lazy { findViewById<LinearLayout>(R.id.llNotificationTip) }

    private val ivClose by lazy { findViewById<IconFontTextView>(R.id.ivClose) }

    /**
     * Built on first use. Tapping an item sends that quick reply and hides the extra entries.
     * showQuickReply also sets a child-click listener on this adapter that sends without hiding.
     */
    internal val quickAdapter by lazy {
        HitchTempMsgAdapter().apply {
            // The tapped quick reply is sent by its type before the quick-reply panel is hidden.
            setOnItemClickListener { adapter, view, position ->
                QuickReplyClickTask(this@HitchChatActivity, position).invoke()
                updateQuickReplyVisibility(false)
            }
        }
    }

    private var remainCount = 3

    /**
     * A second jump helper, separate from chatOrderJump; the order card tap uses chatOrderJump.
     */
    private val orderJump by lazy {
        HitchChatOrderJump(this, coroutine)
    }

    private var isFirstShow = true

    /**
     * Built on the application context, while aliOssHelper above is built on the activity.
     */
    private val mHitchAliOSSHelper by lazy { HitchAliOSSHelper(this.application) }

    private val mHitchDateTimeChooseVM by lazy { viewModel<HitchCommonDateTimeChooseVM>() }

    /**
     * overtimeVm below is fetched through ViewModelProvider, and that field is what
     * initOvertimeWaitingObserver observes and the payment paths submit to.
     */
    private val mOvertimeWaitingVM by lazy { viewModel<HitchChatOvertimeWaitingViewModel>() }

    private var isFirstLoad = true

    /**
     * The server's answer is ignored. presenter.entrySource is passed as the passenger count the
     * picker opens with.
     */
    private val clickModifyJourneyButtonSucBack = { rep: VehicleClickModifyJourneyButtonEntity, modifySourceType: String ->
        showModifyPassengerCount(presenter.entrySource, modifySourceType)
    }

    /**
     * Its lazy body reads paymentTrackerLazy, which is declared far below. That field is set while
     * the activity is constructed, before any read of this one can happen.
     */
    @get:JvmName("paymentTrackerValue")
    private val paymentTracker by lazy { paymentTrackerLazy.value }



    /**
     * lazy takes EasyCaptureOrPickProvider(this) as its initializer, so the provider runs once, on
     * the first read of easyCaptureOrPick.
     */
    private val mEasyCaptureOrPick by lazy(EasyCaptureOrPickProvider(this))

    /**
     * Only scrolls to the newest message; no panel is hidden here.
     */
    private fun collapseAiPanel() {
        scrollToEnd()
    }

    private fun onCallButtonClick(view: View, click: () -> Unit) {
        // A refused tap is tracked by two events: this call event first, then the phone event with
        // call_allow 0. order_status in the second event is taken from presenter.unreadCount.
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_IM_CHAT_CALL, presenter.extraParams)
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

    /**
     * These five wrappers all pass the action through throttleClick. Only onAiThinkingClick adds a
     * log line, and that line records the thinking row's width.
     */
    private fun onPrepareAiAgentClick(action: () -> Unit) {
        throttleClick { action() }
    }

    private fun onAiThinkingClick(action: () -> Unit) {
        throttleClick { action() }
        Logger.d("HitchChatActivity", "llAiThinking click ${aiThinkingLayout.width}")
    }

    private fun onAiAssistantClick(action: () -> Unit) {
        throttleClick { action() }
    }

    private fun onAiAssistantSecondClick(action: () -> Unit) {
        throttleClick { action() }
    }

    private fun onAiAssistantThirdClick(action: () -> Unit) {
        throttleClick { action() }
    }

    /** While the keyboard is open the latest messages stay in sight. */
    private fun onKeyboardVisibilityChanged(isOpen: Boolean, keyboardHeight: Int) {
        if (isOpen) {
            scrollToEnd()
        }
    }

    /** The keyboard and the quick-reply panel take turns: tvPan is checked only while the panel is up. */
    private fun onKeyboardFocusChanged(activity: HitchChatActivity, isShowing: Boolean) {
        if (isShowing) {
            activity.tvPan.isChecked = false
            activity.scrollToEnd()
        }
    }

    /**
     * hasFocus is not read. The panel's visibility alone decides whether tvPan is checked.
     */
    private fun onInputFocusChanged(activity: HitchChatActivity, view: View, hasFocus: Boolean) {
        activity.tvPan.isChecked = activity.keyboardPanel.visibility == View.VISIBLE
    }

    private fun onBackClick(v: View) {
        onBackPressed()
    }

    /** Swaps the text input for the hold-to-talk button and back; the keyboard follows the text input. */
    private fun onVoiceModeToggle(v: View) {
        // Decided from the current state before either view changes, so each tap flips both views
        // at once.
        val toVoice = btnVoiceInput.visibility != View.VISIBLE
        btnVoiceInput.showView(toVoice)
        etMessage.showView(!toVoice)
        if (toVoice) {
            HMUIKeyboardHelper.hideKeyboard(etMessage)
        } else {
            KeyboardUtil.showKeyboard(etMessage)
        }
    }

    private fun showToastMessage(msg: String?) {
        showToast(msg)
    }

    /** The send button. */
    /** A long press on a voice row offers the other playback mode and plays the voice in it. */
    private fun onVoiceItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int): Boolean {
        // Out-of-range positions and non-voice rows return false and leave the long press
        // unhandled here. A voice row opens the mode menu with the last chosen mode and returns
        // true.
        val im = messageList.getOrNull(position)?.message
        if (view.id != R.id.llVoice || im?.type != 13) return false
        voicePlayPopTips.showModeMenu(view, playTipsType, VoicePlayCallback(this, im, position))
        return true
    }

    /** The tip on the more entry that points at the album option until the album was opened. */
    private fun getAlbumOptionView(): View? = ivMoreTip

    /**
     * textHint is the view that initViews gives the send click and the enabled/disabled selector
     * background. afterTextChanged ties its enabled state to whether the input holds text.
     */
    private fun getTitleTextOf(): TextView = textHint



    /** Whether the quick-reply list is up, in which case the send button and the voice entry swap with the text. */
    internal fun isQuickReplyVisible(): Boolean = listQuickRe.visibility == View.VISIBLE


    /** The voice entry beside the input. */
    private fun getVoiceCheckOf(): ImageView = modeSwitchIcon

    /**
     * Scrolls to the end only while keyboardPanel is visible. adjustListPadding posts it when the
     * keyboard opens.
     */
    private fun hideAiPanelIfVisible() {
        if (keyboardPanel.visibility == View.VISIBLE) {
            scrollToEnd()
        }
    }

    private fun onPushGuideCloseClick() {
        // Stores the show time through saveDailyShowTime, the same call initPushGuide makes when
        // it shows the bar, and then hides the bar.
        PushGuideManager.saveDailyShowTime(this)
        llNotificationTip.gone()
    }

    private fun onPushGuideOpenClick() {
        // Sets the recheck flag and then opens the system notification settings.
        PushGuideManager.setNeedRecheck(true)
        PushGuideManager.openNotificationSettings(this)
    }

    private fun scrollToPosition(position: Int) {
        rvConversation.scrollToPosition(position)
    }

    /**
     * Slides the popup up from below by its own height.
     */
    private fun startAiPopupAnimation(listener: Animator.AnimatorListener) {
        // Skipped once the activity is finishing or destroyed. The popup starts one full height
        // below its place and slides to 0 over 250 ms. A popup not yet laid out has height 0 and
        // does not move, which is why updateAiNegotiationPopup posts this call.
        if (!isDestroyed && !isFinishing) {
            val startY = aiNegotiationPopupView.height.toFloat()
            aiNegotiationPopupView.translationY = startY
            // Replaces animatorSet, the field that updateAiNegotiationPopup checks for a running
            // show and that cancelDialogAnimator cancels.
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
        // Only an offline status (0) opens the pop window; for any other status the tap does
        // nothing.
        if (imStatusEntity.onlineStatus == 0) {
            chatPopTips.showOnlinePopWindow(
                tvSubtitle,
                imStatusEntity
            )
        }
    }

    private var currentPosition = 0

    /**
     * The listener keeps the same ubtHash map that the dialog callbacks mutate. If a confirm's
     * put("type", ...) ran before dismissal, that type is also in the page-out event.
     */
    private fun downgradeDialogDismissListener(ubtHash: HashMap<String, String>) =
        DialogInterface.OnDismissListener {
            HitchUbt.trackPageOutHash(
                HitchPageOutUbtLogValues.PAGE_OUT_HITCH_IM_CHAT_DOWNGRADE_FLOAT,
                ubtHash
            )
        }

    /**
     * Code 199 runs the action in the activity's coroutine scope. Any other code only dismisses
     * the dialog that holds the tapped view.
     */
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
        // y is relative to the button, and the thresholds reach a quarter of the screen above and
        // below it. On a 2000 px screen with a 120 px button, y1 is -500 and y2 is 620, so y =
        // -600 calls stopRecord while y = 300 calls cancelRecord.
        val y = event?.y ?: 0f
        val y1 = -(DeviceUtil.getScreenHeight(this) / 4)
        val y2 = v.height + DeviceUtil.getScreenHeight(this) / 4
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                // The pressed background is set on down, and the normal background returns on up
                // or cancel.
                btnVoiceInput.background = ContextCompat.getDrawable(
                    this, com.cytavel.hellobikeatlas.R.drawable.hitch_shape_radius_24dp_f6f6f6
                )
                val rootView = window.decorView.rootView
                voiceMessageManager?.startRecord(rootView)
                lastTimeMillis = System.currentTimeMillis()
            }
            MotionEvent.ACTION_MOVE -> {
                if (y < y1 || y > y2) {
                    // Outside the button the recording is marked to be dropped on release.
                    voiceMessageManager?.stopRecord()
                } else {
                    voiceMessageManager?.cancelRecord()
                }
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL,
            -> {
                btnVoiceInput.background = ContextCompat.getDrawable(
                    this, com.cytavel.hellobikeatlas.R.drawable.hitch_shape_stroke_d8d8d8_radius_24_ffffff
                )
                // Release sends the voice, or drops it when it was marked cancelled.
                voiceMessageManager?.finishRecord()
                val hashMap = presenter.extraParams

                // Measured from the last ACTION_DOWN. Before any down, lastTimeMillis is 0, and
                // the value is the current epoch time in milliseconds.
                hashMap["record_time"] = (System.currentTimeMillis() - lastTimeMillis).toString()
                HitchUbt.trackClickHash(
                    HitchClickUbtLogValues.CLICK_VOICE_RECORD,
                    hashMap
                )
            }
        }
        // Returning false leaves the event unconsumed by the listener, so the button's own touch
        // handling also runs.
        return false
    }

    private fun onSendButtonClick() {
        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_IM_SEND_BTN,
            presenter.extraParams
        )
        // Any delayed time-card check started by checkCanSendTimeCard is cancelled before anything
        // is sent.
        cancelChatJob()
        // Blank input sends nothing, but the field is cleared either way. getInputText trims, so
        // the text goes out without leading or trailing spaces.
        if (getInputText().isNotBlank()) {
            presenter.sendTextMessage(getInputText())
        }
        etMessage.setText("")
    }

    private var chatJob: Job? = null

    private var voicePlayOffset: Int = 0

    fun getCameraLayout(): LinearLayout = cameraLayout

    fun getGalleryLayout(): LinearLayout = galleryLayout

    fun getInputMsgLayout(): LinearLayout = inputMsgLayout

    fun getDisableChatLayout(): LinearLayout = disableChatLayout

    // 是否展示车主身份图标
    private var showDriverOwnerIcon: Boolean = true
    

    // AI相关标记位
    private var aiAgentSelected: Boolean = false
    

    // AI协程任务管理
    private var currentJob: Job? = null

    private var autoTriggerJob: Job? = null

    /**
     * Dismisses alertDialog if one is held; nothing else changes.
     */
    override fun showInputBar() {
        alertDialog?.dismiss()
    }

    /**
     * Pays one order. A single OrderInfoBean of type 1 takes its amount and guid from the
     * prepayment info, and the core model gets the same formatted amount. DoPayCallback receives
     * both callbacks and the scene id.
     */
    override fun doPay(
        data: PrePaymentOrderInfo,
        paySceneId: String?,
        paySuc: (() -> Unit)?,
        payFail: (() -> Unit)?
    ) {
        val bean = OrderInfoBean()
        bean.amount = data.amount.formatMoney()
        bean.guid = data.guid
        bean.type = "1"
        bean.businessType = data.businessType
        val list = listOf(bean)
        HelloAllPay.createAllPay(
            this,
            AllPayCoreModel(data.businessType, data.chargeType, data.amount.formatMoney(), list),
            DoPayCallback(paySuc, this, paySceneId, payFail)
        )
    }

    fun refreshMoreOptions(showQuickReply: Boolean) {
        // The quick entry follows showQuickReply, while camera and gallery are forced visible and
        // the emoji entry hidden. Both options are tracked as exposed on every call.
        aiFrameLayout?.setVisible(showQuickReply)
        emojiIcon?.setVisible(false)
        cameraLayout.setVisible(true)
        galleryLayout.setVisible(true)
        // 曝光拍照和相册选项
        HitchUbt.trackExpose(HitchExposeUbtLogValues.IM_EXPOSE_CHAT_MORE_CAMERA)
        HitchUbt.trackExpose(HitchExposeUbtLogValues.IM_EXPOSE_CHAT_MORE_ALBUM)
        getAlbumOptionView()?.let {
            // The album tip stays visible until the album-tip key holds true in shared
            // preferences.
            it.setVisible(!HitchSPConfig.getSpHandle(application).getBoolean(HitchSPConfig.getAlbumOptionTipKey()))
        }
    }

    override fun updateDriverStatus(driverOwnerStatus: Int?) = updateDriverOwnerStatus(driverOwnerStatus)

    override fun hideKeyboard() = HMUIKeyboardHelper.hideKeyboard(etMessage)

    override fun setInputEnabled(enable: Boolean) {
        etMessage.isEnabled = enable
    }

    /** The third-party contact notice was read; the dialog has closed itself. */
    override fun onKnow() {
        Logger.info("HitchChatActivity", "shield notice acknowledged")
    }

    override fun updateDriverOwnerStatus(driverOwnerStatus: Int?) {

        // Only status 1 hides the icon and clears showDriverOwnerIcon. Any other value leaves both
        // as they were and does not show the icon again.
        if (driverOwnerStatus == 1) {
            showDriverOwnerIcon = false
            getDriverOwnerIcon()?.visibility = View.INVISIBLE
        }
    }

    /**
     * Returns the assistant to unselected: popup hidden, title weight reset, thinking view
     * dropped. It also cancels autoTriggerJob, which showMessageList uses for its diff job, so a
     * list update still being diffed is dropped. aiNegotiationPopupView must already be
     * initialised.
     */
    fun resetAiNegotiation() {
        aiAgentSelected = false
        aiThinkingLayout.isSelected = false
        hideAiNegotiationPopup()
        resetAiState()
        autoTriggerJob?.cancel()
        autoTriggerJob = null
        if (aiNegotiationPopupView.isThinking()) {
            aiNegotiationPopupView.hideThinkingViewImmediately()
        }
    }

    override fun scrollToBottom() = scrollToEnd()

    /**
     * 页面仍存活、弹窗可见且思考区未隐藏时，隐藏AI协商弹窗并复原其透明度和位移
     */
    fun hideAiNegotiationPopup() {
        if (!isDestroyed && !isFinishing) {
            if (aiNegotiationPopupView.visibility != View.GONE) {
                // The popup is hidden only while aiThinkingLayout is not GONE. Once
                // updateIntentRecognition has set that row GONE, this call leaves the popup's
                // state as it is.
                if (aiThinkingLayout.visibility != View.GONE) {
                    aiNegotiationPopupView.visibility = View.GONE
                    aiNegotiationPopupView.alpha = 1.0f
                    aiNegotiationPopupView.translationY = 0.0f
                }
            }
        }
    }

    /**
     * The tag records whether calling is allowed, the value onCallButtonClick reads. Each call
     * replaces the icon's click listener, and the adapter's phone action clicks this same icon.
     * call_ver is 1 when either top card is visible.
     */
    fun refreshPhoneState(isCallEnable: Boolean, phoneCallClick: (() -> Unit)) {
        getModeIcon()?.setImageResource(if (!isCallEnable) R.drawable.vehicle_im_icon_phone_disable else R.drawable.vehicle_im_icon_phone_enabled)
        getModeIcon()?.tag = isCallEnable
        getModeIcon()?.setOnClickListener { phoneCallClick() }
        adapter.setPhoneClickAction { getModeIcon()?.performClick() }
        adapter.setUbtParamsProvider { presenter.getUbtParams() }
        HiUBT.getInstance().track(ExposeEvent("hitch", "hitch_im_chat", "im_call", "im_call", 1).apply {
            putAllBusinessInfo(hashMapOf(
                "user_role" to getPresenter().businessType.toString(),
                "pass_journey_guid" to getPresenter().orderId,
                "order_status" to getPresenter().orderStatus.toString(),
                "call_allow" to if (isCallEnable) "1" else "2",
                "call_ver" to if (findTopOrderCard()?.isViewVisible() == true || findTopOrderCard2()?.isViewVisible() == true) "1" else "0"
            ))
        })
    }

    /**
     * 初始化AI助手引导区
     */
    fun initAiAssistantView() {
        // 立即显示AI助手区域
        Logger.info("IMAsyncRender", "⚡ initAiAssistantView: llAiAssistant.visibility 即将设为 VISIBLE, 当前visibility=${aiAssistantLayout.visibility}, height=${aiAssistantLayout.layoutParams?.height}, isFirstLoad=${animIntegration.isFirstLoad()}")

        aiAssistantLayout.visibility = View.VISIBLE

        // 首次加载时 height=0，llAiThinking 保持 GONE，等推入动画后再展示
        if (animIntegration.isFirstLoad()) {
            aiAssistantLayout.layoutParams = aiAssistantLayout.layoutParams?.apply {
                height = 0
            }
            aiThinkingLayout.visibility = View.GONE
            Logger.info("IMAsyncRender", "🙈 llAiAssistant height=0 防闪烁, llAiThinking=GONE 等待推入动画")
        }

        // ✅ 初始化AI协商相关标记位（页面初始化）
        aiAgentSelected = false
        aiThinkingLayout.isSelected = false

        // Sets the title weight to match the selection that was just cleared.
        resetAiState()

        // 初始化AiNegotiationPopupView
        aiNegotiationPopupView = findViewById(R.id.aiNegotiationPopupView)
        aiNegotiationPopupView.visibility = View.GONE
        setupAiPopup()

        aiNegotiationPopupView.setOnPopupActionListener(object : AiNegotiationPopupView.OnPopupActionListener {
            override fun onClose() {
                hideAiNegotiationPopup()
                // Closed by hand: the assistant is not auto-selected again on this page.
                aiPopupShown = true
                // The close is tracked by mode: REPLY as pop_type 1 with the list size, SUGGESTION
                // as 2 with a fixed count of 1, and DEFAULT_RECOMMENDATIONS as 3 with the list
                // size. Any other mode is not tracked.
                when (aiNegotiationPopupView.currentPopupMode) {
                    AiNegotiationPopupView.PopupMode.REPLY -> {
                        val params = buildAiPopupUbtParams("1", aiNegotiationPopupView.adapterItemCount.toString())
                        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_CLOSE_AI_RECOMMEND_POP, *params)
                    }
                    AiNegotiationPopupView.PopupMode.SUGGESTION -> {
                        val params = buildAiPopupUbtParams("2", "1")
                        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_CLOSE_AI_RECOMMEND_POP, *params)
                    }
                    AiNegotiationPopupView.PopupMode.DEFAULT_RECOMMENDATIONS -> {
                        val params = buildAiPopupUbtParams("3", aiNegotiationPopupView.adapterItemCount.toString())
                        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_CLOSE_AI_RECOMMEND_POP, *params)
                    }
                    else -> {
                    }
                }
            }

            override fun onContentDisplayCompleted() {
                Logger.info("HitchChatActivity", "内容展示完成，执行简单scrollToEnd")
                scrollToEnd()
            }

            override fun onModeChanged(mode: AiNegotiationPopupView.PopupMode) {
            }

            override fun onPlayTransitionAnimationStart() {
                Logger.info("HitchChatActivity", "开始思考动画，执行简单scrollToEnd")
                scrollToEnd()
            }

            override fun onSendMessage(content: String, type: Int, order: Int) {
                // The text goes out through sendAIText first. Tracking then uses pop_type 1 for
                // REPLY and 3 for every other mode, with the item's order as the index.
                presenter.sendAIText(content, type)
                Logger.info("HitchChatActivity", "发送了AI消息$type")
                when (aiNegotiationPopupView.currentPopupMode) {
                    AiNegotiationPopupView.PopupMode.REPLY -> {
                        val params = buildAiPopupUbtParams("1", order = order.toString())
                        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_SEND_AI_RECOMMEND_CONTENT, *params)
                    }
                    else -> {
                        val params = buildAiPopupUbtParams("3", order = order.toString())
                        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_SEND_AI_RECOMMEND_CONTENT, *params)
                    }
                }
            }

            override fun onStreamingCompleted() {}

            override fun onThinkingAnimationCompleted() {
                Logger.info("HitchChatActivity", "思考动画结束，执行简单scrollToEnd")
                scrollToEnd()
            }
        })

        // Click handlers are attached last, after the popup and its listener exist, because those
        // handlers may use the popup.
        // The assistant toggles its popup; the three actions change the time, the journey and the
        // passenger count.
        aiThinkingLayout.setOnClickListener { onAiThinkingClick { toggleAiPopup() } }
        albumLayout.setOnClickListener { onAiAssistantClick { onModifyTimeClick(null) } }
        modifyTripLayout.setOnClickListener { onAiAssistantSecondClick { onModifyJourneyClick() } }
        emojiLayout.setOnClickListener {
            onAiAssistantThirdClick { onModifyPeopleNumClick(ChatConst.ModifySourceType.IM_DRIVER_MODIFY_PEOPLE_NUM.value) }
        }
    }

    // ========== IM订单区域相关 ==========
    
    /**
     * 绑定IM订单数据
     */
    fun bindOrder(order: HitchImPaxOrderDetail, hasPreOrder: Boolean) {
        // 城市验证
        val isSameCity =
            order.startPosition?.cityCode == order.endPosition?.cityCode
        // Two null city codes also count as the same city. With different cities and a city name
        // present, each address reads city·short address; otherwise only the short address is
        // shown, or an empty string.
        val startAddressNotice = if (!TextUtils.isEmpty(order.startPosition?.cityName) && !isSameCity)
            "${order.startPosition?.cityName ?: ""}·${order.startPosition?.shortAddr ?: ""}" else order.startPosition?.shortAddr ?: ""
        val endAddressNotice = if (!TextUtils.isEmpty(order.endPosition?.cityName) && !isSameCity)
            "${order.endPosition?.cityName ?: ""}·${order.endPosition?.shortAddr ?: ""}" else order.endPosition?.shortAddr ?: ""
        
        // 设置地址
        findTopOrderCard()?.findViewById<TextView>(R.id.startAddressText)?.text = startAddressNotice
        findTopOrderCard2()?.findViewById<TextView>(R.id.startAddressText2)?.text = startAddressNotice
        findTopOrderCard()?.findViewById<TextView>(R.id.endAddressText)?.text = endAddressNotice
        findTopOrderCard2()?.findViewById<TextView>(R.id.endAddressText2)?.text = endAddressNotice
        
        // 设置订单号
        findTopOrderCard()?.findViewById<TextView>(R.id.dateText)?.tag = order.orderGuid
        // The order id kept in the tags lets showJourneyTime update only a card that shows this
        // order.
        findTopOrderCard2()?.findViewById<TextView>(R.id.dateText2)?.tag = order.orderGuid
        
        // 根据行程类型设置不同的展示
        when (order.journeyType) {
            // journeyType 2 and 4 have their own status wording and their own time source. Every
            // other type uses the resource-string branch. For 2 and 4, both arrow icons end up
            // hidden.
            2 -> {
                updatePaxOrderVisibility(order)
                
                findTopOrderCard()?.findViewById<TextView>(R.id.dateText)?.text = formatOrderTime(order, hasPreOrder)
                findTopOrderCard2()?.findViewById<TextView>(R.id.dateText2)?.text = formatOrderTime(order, hasPreOrder)
                
                // 设置状态文字
                findTopOrderCard()?.findViewById<TextView>(R.id.stateText)?.let { stateText ->
                    stateText.text = when (order.status) {
                        -1 -> if (isDriverRole()) "已取消" else "已取消"
                        10 -> if (isDriverRole()) "待接单" else "待车主接单"
                        20 -> if (isDriverRole()) "待发件人支付" else "订单待支付"
                        30 -> if (isDriverRole()) "发件人已支付" else "待车主到达"
                        40 -> if (isDriverRole()) "待取件" else "车主已到达"
                        50 -> if (isDriverRole()) "正在送件" else "正在送件"
                        // Status 55 has text but no colour key, so its colour falls back to the -1
                        // entry on both cards.
                        55 -> if (isDriverRole()) "待收件" else "车主到达送件点"
                        60 -> if (isDriverRole()) "订单已完成" else "订单已完成"
                        else -> ""
                    }
                    (textMap[order.status] ?: textMap[-1])?.let { stateText.setTextColor(it) }
                }
                findTopOrderCard2()?.findViewById<TextView>(R.id.stateText2)?.let { stateText ->
                    stateText.text = when (order.status) {
                        -1 -> if (isDriverRole()) "已取消" else "已取消"
                        10 -> if (isDriverRole()) "待接单" else "待车主接单"
                        20 -> if (isDriverRole()) "待发件人支付" else "订单待支付"
                        30 -> if (isDriverRole()) "发件人已支付" else "待车主到达"
                        40 -> if (isDriverRole()) "待取件" else "车主已到达"
                        50 -> if (isDriverRole()) "正在送件" else "正在送件"
                        55 -> if (isDriverRole()) "待收件" else "车主到达送件点"
                        60 -> if (isDriverRole()) "订单已完成" else "订单已完成"
                        else -> ""
                    }
                    (colorMap[order.status] ?: colorMap[-1])?.let { color ->
                        stateText.setTextColor(color)
                        // Each bind creates a new outlined background in the status colour: 1
                        // stroke width and 4 corner radius, both converted by dp2px.
                        val drawable = GradientDrawable().apply {
                            setStroke(1.dp2px(), color)
                            cornerRadius = 4.dp2px().toFloat()
                        }
                        stateText.background = drawable
                    }
                }
                getDriverOwnerIcon()?.visibility = View.INVISIBLE
                getIconArrow2()?.visibility = View.INVISIBLE
            }
            // For journeyType 4 the date is the plan start time, with no range and no pre-order
            // handling.
            4 -> {
                // 使用计划出发时间
                findTopOrderCard()?.findViewById<TextView>(R.id.dateText)?.text = 
                    HitchDateUtils.formatRelativeDateString(order.planStartTime, true)
                findTopOrderCard2()?.findViewById<TextView>(R.id.dateText2)?.text = 
                    HitchDateUtils.formatRelativeDateString(order.planStartTime, true)
                    
                findTopOrderCard()?.findViewById<TextView>(R.id.stateText)?.let { stateText ->
                    stateText.text = when (order.status) {
                        -1 -> stateText.getString(R.string.hitch_order_has_cancel)
                        // Only 20 and 30 touch isSelected (true and false). Other statuses keep
                        // whatever selection the view already had.
                        20 -> {
                            stateText.isSelected = true
                            if (isDriverRole()) "待接驾" else "待车主到达"
                        }
                        30 -> {
                            stateText.isSelected = false
                            if (isDriverRole()) "待接驾" else "待车主到达"
                        }
                        40 -> {
                            if (isDriverRole()) "待乘客上车" else "车主已到达起点"
                        }
                        50 -> "行程中"
                        // A passenger with post-pay on (hasPostPay 1) and not yet paid
                        // (hasPayPostOrder 0) sees the unpaid completion text. A driver sees the
                        // plain completion text in this branch.
                        60 -> if (isDriverRole()) "行程完成" else if (order.hasPostPay == 1 && order.hasPayPostOrder == 0) "行程完成-待支付" else "订单完成"
                        else -> ""
                    }
                    (textMap[order.status] ?: textMap[-1])?.let { stateText.setTextColor(it) }
                }
                findTopOrderCard2()?.findViewById<TextView>(R.id.stateText2)?.let { stateText ->
                    stateText.text = when (order.status) {
                        -1 -> stateText.getString(R.string.hitch_order_has_cancel)
                        20 -> {
                            stateText.isSelected = true
                            if (isDriverRole()) "待接驾" else "待车主到达"
                        }
                        30 -> {
                            stateText.isSelected = false
                            if (isDriverRole()) "待接驾" else "待车主到达"
                        }
                        40 -> {
                            if (isDriverRole()) "待乘客上车" else "车主已到达起点"
                        }
                        50 -> "行程中"
                        60 -> if (isDriverRole()) "行程完成" else if (order.hasPostPay == 1 && order.hasPayPostOrder == 0) "行程完成-待支付" else "订单完成"
                        else -> ""
                    }
                    (colorMap[order.status] ?: colorMap[-1])?.let { color ->
                        stateText.setTextColor(color)
                        val drawable = GradientDrawable().apply {
                            setStroke(1.dp2px(), color)
                            cornerRadius = 4.dp2px().toFloat()
                        }
                        stateText.background = drawable
                    }
                }
                getDriverOwnerIcon()?.visibility = View.INVISIBLE
                getIconArrow2()?.visibility = View.INVISIBLE
            }
            else -> {
                updatePaxOrderVisibility(order)
                
                // 设置时间
                findTopOrderCard()?.findViewById<TextView>(R.id.dateText)?.let { dateText ->
                    val timeStr = order.planStartTimeStr
                    // planStartTimeStr is used as given when present; formatOrderTime is the
                    // fallback for null or empty.
                    if (timeStr.isNullOrEmpty().not()) {
                        dateText.text = timeStr
                    } else {
                        dateText.text = formatOrderTime(order, hasPreOrder)
                    }
                }
                findTopOrderCard2()?.findViewById<TextView>(R.id.dateText2)?.let { dateText ->
                    val timeStr = order.planStartTimeStr
                    if (timeStr.isNullOrEmpty().not()) {
                        dateText.text = timeStr
                    } else {
                        dateText.text = formatOrderTime(order, hasPreOrder)
                    }
                }
                
                // 设置分隔线
                findTopOrderCard()?.findViewById<View>(com.alipay.mobile.antui.R.id.line)?.setVisible(
                    order.shouldHiddenOrderStatus != true
                )
                
                // 设置状态文字
                findTopOrderCard()?.findViewById<TextView>(R.id.stateText)?.let { stateText ->
                    stateText.text = if (order.shouldHiddenOrderStatus != true) {
                        // Hiding the status also hides the divider, which only the first card has.
                        // The text becomes empty, but the colour is still set.
                        when (order.status) {
                            -1 -> stateText.getString(R.string.hitch_order_has_cancel)
                            10 -> if (isDriverRole()) "待接单" else stateText.getString(R.string.hitch_looking_for_driver)
                            20 -> stateText.getString(if (isDriverRole()) R.string.hitch_wait_pay else R.string.hitch_passenger_wait_pay)
                            30 -> stateText.getString(if (isDriverRole()) R.string.hitch_passenger_has_confirm else R.string.hitch_passenger_wait_driver)
                            40 -> stateText.getString(if (isDriverRole()) R.string.hitch_wait_passenger_goon else R.string.hitch_passenger_driver_arrived)
                            50 -> {
                                if (isDriverRole()) stateText.getString(R.string.hitch_order_progress) else stateText.getString(R.string.hitch_order_progress)
                            }
                            // The same post-pay rule as journeyType 4, written as its negation.
                            // Any driver, or a passenger with hasPostPay not 1 or hasPayPostOrder
                            // not 0, gets the plain completion text.
                            60 -> if (isDriverRole() || ((order.hasPostPay != 1) || (order.hasPayPostOrder != 0))) {
                                "订单已完成"
                            } else stateText.getString(R.string.hitch_passenger_finish_not_pay)
                            else -> ""
                        }
                    } else ""
                    (textMap[order.status] ?: textMap[-1])?.let { color ->
                        stateText.setTextColor(color)
                    }
                }
                
                // 设置第二个卡片的状态
                findTopOrderCard2()?.findViewById<TextView>(R.id.stateText2)?.let { stateText ->
                    stateText.text = if (order.shouldHiddenOrderStatus != true) {
                        when (order.status) {
                            -1 -> stateText.getString(R.string.hitch_order_has_cancel)
                            10 -> if (isDriverRole()) "待接单" else stateText.getString(R.string.hitch_looking_for_driver)
                            20 -> stateText.getString(if (isDriverRole()) R.string.hitch_wait_pay else R.string.hitch_passenger_wait_pay)
                            30 -> stateText.getString(if (isDriverRole()) R.string.hitch_passenger_has_confirm else R.string.hitch_passenger_wait_driver)
                            40 -> stateText.getString(if (isDriverRole()) R.string.hitch_wait_passenger_goon else R.string.hitch_passenger_driver_arrived)
                            50 -> {
                                if (isDriverRole()) stateText.getString(R.string.hitch_order_progress) else stateText.getString(R.string.hitch_order_progress)
                            }
                            60 -> if (isDriverRole() || ((order.hasPostPay != 1) || (order.hasPayPostOrder != 0))) {
                                "订单已完成"
                            } else stateText.getString(R.string.hitch_passenger_finish_not_pay)
                            else -> ""
                        }
                    } else ""
                    (colorMap[order.status] ?: colorMap[-1])?.let { color ->
                        stateText.setTextColor(color)
                        val drawable = GradientDrawable().apply {
                            // Unlike the other branches, this stroke colour comes from
                            // orderStatusBgColorMap, not from the text colour. For status
                            // -1 the text is #FF7715 but the stroke is #D7DBE0. An unknown status
                            // gets defaultBgColor as its stroke.
                            setStroke(1.dp2px(), orderStatusBgColorMap[order.status] ?: defaultBgColor)
                            cornerRadius = 4.dp2px().toFloat()
                        }
                        stateText.background = drawable
                    }
                }
                // Both arrows use one condition written two ways. Each is visible only while
                // firstLoad is true and shouldForbidJump is not true.
                getDriverOwnerIcon()?.visibility = if (firstLoad && order.shouldForbidJump != true) View.VISIBLE else View.INVISIBLE
                getIconArrow2()?.visibility = if (firstLoad.not() || order.shouldForbidJump == true) View.INVISIBLE else View.VISIBLE
            }
        }
        
        // Runs after every branch: a driver with an empty chatRole has the owner icon hidden,
        // whatever the journeyType.
        if (isDriverRole() && TextUtils.isEmpty(presenter.chatRole)) {
            getDriverOwnerIcon()?.visibility = View.INVISIBLE
        }
    }

    var safeAuthDialog: HMUIAlertDialog? = null

    var animatorSet2: AnimatorSet? = null

    internal fun resendImgMessage(
        hitchChatItemEntity: HitchChatItemEntity,
        imMessage: ImMessage,
        itemAdapter: HitchChatAdapter,
        position: Int
    ) {
        // 将该方法从UI线程切换至协程
        lifecycleScope.launchWhenCreated {
            // The presenter call suspends. When it returns, the row is redrawn by the position
            // captured when the resend began.
            presenter.resendImgMessage(hitchChatItemEntity, imMessage)
            itemAdapter.notifyItemChanged(position)
        }
    }

    override fun showErrorCode(code: Int, errorMsg: String) {
        // Code 199 gets the edit button text. 196 and 501 share the loading title, and only 501
        // gets the timeout icon. The button leaves the page for 196 and 501, and for every other
        // code, 199 included, opens the auth screen for queryId with request code 1.
        val positiveText =
            if (code == 199) R.string.hitch_goto_edit else R.string.hitch_known
        HMUIDialogHelper.Builder06(this).apply {
            setIcon(
                ContextCompat.getDrawable(
                    this@HitchChatActivity,
                    when (code) {
                        501 -> {
                            R.drawable.hitch_auth_timeout_ic
                        }
                        else -> {
                            R.drawable.hitch_error_cross
                        }
                    }
                )!!
            )
            setTitle(
                getString(
                    when (code) {
                        196 -> R.string.hitch_auth_loading
                        501 -> R.string.hitch_auth_loading
                        else -> R.string.hitch_auth_failed
                    }
                )
            )
            setMessage(errorMsg)
            addButton(IDialogContentProvider.ButtonParams().apply {
                setText(getString(positiveText))
                setType(0)
                setOnClickListener {
                    when (code) {
                        196,
                        501 -> onBackPressed()
                        else -> {
                            startActivityForResult(
                                HitchIMServiceImpl.instance.findShiftRouttingIntent(
                                    this@HitchChatActivity,
                                    queryId
                                ), 1
                            )
                        }
                    }
                }
            })
        }.build().show()
    }

    fun showDriverSafeAuthLoading() {
        // The dialog is kept in safeAuthDialog so it can be reached after it is shown.
        safeAuthDialog = HMUIDialogHelper.Builder06(this).apply {
            setIcon(ContextCompat.getDrawable(this@HitchChatActivity, R.drawable.hitch_driver_safe_auth)!!)
            setTitle(getString(R.string.hitch_driver_safe_auth_loading))
        }.build()
        safeAuthDialog?.show()
    }

    @MainThread
    override fun appendMessage(message: HitchChatItemEntity) {
        // 判断消息类型
        message.message?.also {
            // This method returns early for type 101, so such messages are not added to the list
            // here.
            if (it.type == 101) {
                return
            }
        }
        // The row is appended at the end, and the list scrolls there once resumed.
        adapter.addData(message)
        scrollToEnd()
    }

    fun scrollToEnd() {
        // 将该方法从UI线程切换至协程
        lifecycleScope.launchWhenResumed {
            // itemCount is read when the resumed block runs, so the newest row at that moment is
            // the target. An empty list scrolls nowhere.
            if (adapter.itemCount > 0) //滑动到底部
                rvConversation.smoothScrollToPosition(adapter.itemCount - 1)
        }
    }

    private fun scrollToBottomDelayed() {
        // The target index is taken now and checked again after the 200 ms delay; if the list has
        // shrunk below it, no scroll happens.
        val position = adapter.itemCount - 1
        rvConversation.postDelayed({
            if (position < adapter.itemCount) // 暂时判断position是否小于列表长度，避免闪退
                rvConversation.scrollToPosition(position)
        }, 200)
    }

    private fun updatePaxOrderVisibility(order: HitchImPaxOrderDetail) {
        // Transfer row rules: hidden for bizType 2; for businessType 1, shown unless the order
        // status is 10; hidden in every other case.
        if (presenter.bizType == 2) {
            transferOperationLayout.gone()
        } else if (presenter.businessType == 1) {
            if (order.status != 10) {
                transferOperationLayout.visible()
            } else {
                transferOperationLayout.gone()
            }
        } else {
            transferOperationLayout.gone()
        }
    }

    override fun showEmptyView() {
        // Hides both order cards and the phone icon, and cancels the card's pending enter
        // animation.
        findTopOrderCard()?.gone()
        findTopOrderCard2()?.gone()
        getModeIcon()?.gone()
        animIntegration.cancelAnim("anim_order_info")
    }

    private fun initOvertimeWaitingObserver() {
        // Renders the overtime-waiting view model's one-off events: the loading dialog, three
        // toast kinds and the payment.
        observeSingleEvent(overtimeVm) { event ->
            when (event) {
                is HitchChatOvertimeWaitingUISingleEvent.ShowLoading -> {
                    // The dialog steps are wrapped in runCatching, so an exception while showing
                    // is caught and dropped.
                    runCatching {
                        if (this@HitchChatActivity.isFinishing || this@HitchChatActivity.isDestroyed) {
                            return@observeSingleEvent
                        }
                        // A dialog already on screen is shown again with its old text. Otherwise a
                        // new one is built with this event's text and cancel flag, and both cancel
                        // settings follow event.cancelable.
                        if (loadingDialog != null && loadingDialog!!.isShowing) {
                            loadingDialog!!.show()
                        } else {
                            val builder = HMUILoadingDialog.Builder(this@HitchChatActivity)
                            builder.setMessage(event.loadingText)
                            loadingDialog = builder.build()
                            loadingDialog?.apply {
                                setCancelable(event.cancelable)
                                setCanceledOnTouchOutside(event.cancelable)
                            }
                            loadingDialog?.show()
                        }
                    }
                }

                is HitchChatOvertimeWaitingUISingleEvent.HideLoading -> {
                    runCatching {
                        // Dismissed and cleared only while showing; a dialog that was built but is
                        // not showing is kept.
                        if (loadingDialog != null) {
                            if (loadingDialog!!.isShowing) {
                                loadingDialog!!.dismiss()
                                loadingDialog = null
                            }
                        }
                    }
                }

                is HitchChatOvertimeWaitingUISingleEvent.ToastWarningEvent -> {
                    lifecycleScope.launchWhenResumed {
                        ToastUtil.showWarning(
                            this@HitchChatActivity,
                            content = event.content,
                            needHideOutside = event.needHideOutside
                        )
                    }
                }

                is HitchChatOvertimeWaitingUISingleEvent.HLPHPayOrderEvent -> {
                    lifecycleScope.launchWhenResumed {
                    }
                }

                is HitchChatOvertimeWaitingUISingleEvent.OvertimeWaitingDoPlayEvent -> {
                    // On success the view model is told first, and the order is reloaded once the
                    // page is resumed. On failure only the view model is told.
                    doPay(event.payModel, paySuc = {
                        overtimeVm.submitAction(HitchChatOvertimeWaitingUIAction.OvertimeWaitingOnPaySuccess)
                        lifecycleScope.launchWhenResumed {
                            overtimeWaitingOnSuccess(this@HitchChatActivity)
                        }
                    }, payFail = {
                        overtimeVm.submitAction(HitchChatOvertimeWaitingUIAction.OvertimeWaitingOnPayFail)
                    })
                }

                is HitchChatOvertimeWaitingUISingleEvent.ToastSuccessEvent -> {
                    lifecycleScope.launchWhenResumed {
                        ToastUtil.showSuccess(
                            this@HitchChatActivity,
                            content = event.content,
                            needHideOutside = event.needHideOutside
                        )
                    }
                }

                is HitchChatOvertimeWaitingUISingleEvent.ToastEvent -> {
                    lifecycleScope.launchWhenResumed {
                        ToastUtil.show(
                            this@HitchChatActivity,
                            content = event.content,
                            needHideOutside = event.needHideOutside
                        )
                    }
                }

                else -> {}
            }
        }
    }

    internal fun callInitPushGuide() = initPushGuide()

    internal fun callInitListeners() = initViews()

    /** The page's context, for the dialogs it builds lazily. */
    private val hContext: Context get() = this

    /** The chat's order as the refuse request names it: the passenger's journey and the driver's. */
    private val orderInfoEntity: HitchImRefuseOrderRequest
        get() = HitchImRefuseOrderRequest().apply {
            paxJourneyGuid = presenter.paxOrderId
            driverJourneyGuid = presenter.driverOrderId
            journeyType = presenter.bizType
        }

    /** The order the driver auth screen is opened for. */
    private val queryId: String get() = presenter.orderId

    /** Dials the order's virtual number: the passenger order's, else the driver journey's. */
    private fun callDriver(driverPaxJourney: DriverPaxJourney?, orderDetail: PassengerOrderDetail?) {
        // Example: an empty number on the passenger order falls back to the driver journey's
        // number. If both are missing the result is empty and no call starts.
        val mobile = orderDetail?.virtualMobile?.takeIf { it.isNotEmpty() } ?: driverPaxJourney?.virtualMobile.orEmpty()
        if (mobile.isNotEmpty()) callPhone(mobile)
    }

    /** A refused open check ends the wait and closes the input, as a chat that may not send. */
    override fun handleImCheckJson(json: String) {
        setPending(false)
        onAllowSendMsg(false, getString(R.string.hitch_im_disable_send_msg_tip))
    }

    /** A journey card's recommend button goes to the server like its other buttons. */
    private fun handleRecommendCoroutine(card: VehicleModifyItineraryCardMessage) =
        presenter.recommendJourneyCard(card.cardId, card.paxJourneyGuid)

    /** After a driver took an AI suggestion the assistant starts over. */
    private fun refreshAiPanel() = resetAiNegotiation()

    /** The suggestions go into the list, so the popup closes and the list shows its end. */
    private fun prepareAiRecommendMessage() {
        hideAiNegotiationPopup()
        scrollToEnd()
    }

    /** A journey card's refresh button reads the order and the message list again. */
    private fun invokeCardRefresh(cardId: String?, paxJourneyGuid: String) {
        // cardId and paxJourneyGuid are not read. The whole order and message list are reloaded.
        presenter.refreshOrder()
        presenter.refreshChatList()
    }

    /** Opens the IM store and brings the unread counts up to date; run off the main thread. */
    internal fun loadChatData() {
        ImData.load()
        ImData.loadCount()
    }

    private fun initPushGuide() {
        PushGuideManager.addListener(pushGuideListener)
        tvTip.setText(com.cytavel.hellobikeatlas.R.string.hitch_push_guide_top_tip)
        closeIconView.setOnClickListener { onPushGuideCloseClick() }
        tvOpen.setOnClickListener { onPushGuideOpenClick() }

        // When shown, the show time is stored at once, the same store the close button writes;
        // otherwise the bar is hidden.
        if (PushGuideManager.shouldShowDaily(this)) {
            llNotificationTip.visible()
            PushGuideManager.saveDailyShowTime(this)
        } else {
            llNotificationTip.gone()
        }
    }

    /** The AI assistant's title, which the config's title text replaces. */
    fun getAiTitleView(): TextView = tvAiStatus

    /** Closing the passenger-count dialog changes nothing; it is logged with its entry. */
    private fun createDialogIvCloseClick(modifySourceType: String, activity: HitchChatActivity): () -> Unit = {
        Logger.info("HitchChatActivity", "passenger count dialog closed on ${activity.presenter.paxOrderId}, source=$modifySourceType")
    }

    override fun showModifyPassengerCount(paxNum: Int, modifySourceType: String) {

        // The titles and the button text come from the main config when present. The subtitle
        // under the button is fetched for this order below.
        val mainConfigInfo = MainConfigMgr.getMainConfigInfo(this)
        val driverModifyPaxCountPageKey = mainConfigInfo?.driverModifyPaxCountPageKey

        //改变乘车人数
        fun confirmClick(num: Int) {
            // Sends the chosen count, then tracks the old and new counts. modify_entrance is 0
            // only for the order-detail source and 1 for every other source.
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

        lifecycleScope.launchWhenCreated {
            showLoading()

            val repo = HitchPassengerRepo.getImModifyTimeConfig(GetImModifyTimeConfigRequest().apply {
                paxJourneyGuid = presenter.paxOrderId
                // The source type is sent only while presenter.isModifyingJourney is true.
                // Otherwise the config is requested with an empty source.
                this.modifySourceType = if (!presenter.isModifyingJourney) {
                    ""
                } else {
                    modifySourceType
                }
                modifyType = ChatConst.ModifyType.MODIFY_PEOPLE_NUM.value
            })
            // Loading is hidden after the request returns and before the picker opens.
            hideLoading()

            // paxNum is both the default and the current count, so the picker opens on the present
            // value. Missing config texts become empty rich text or empty strings.
            PassengerCountPickerDialog.show(supportFragmentManager, PassengerCountPickerConfig(
                    title = driverModifyPaxCountPageKey?.title ?: RichTextEntity(),
                    desc = driverModifyPaxCountPageKey?.subTitle ?: RichTextEntity(),
                    defaultCount = paxNum,

                    currentCount = paxNum,
                    nextBtText = driverModifyPaxCountPageKey?.confirmText ?: "",
                    buttonSubTitle = repo.data?.imModifyTimeConfig?.buttonSubTitle
                            ?: ""
            ), ::confirmClick, dialogIvCloseClick)
            // The exposure is tracked after the picker opens, using the same entrance rule as the
            // confirm.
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

    fun expandTopOrderCard() {
        // Marks the assistant selected and asks updateAiNegotiationPopup to show the popup.
        // toggleAiPopup calls this before it fills the popup.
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

        // Stops when the page is going away, when the assistant row is GONE, or when the popup is
        // already visible with no show running. It then cancels animatorSet2, and if a show is
        // still running it stops too, so two slides do not overlap.
        if (isDestroyed || isFinishing) {
            return
        }
        if (aiAssistantLayout.visibility == View.GONE ||
                (aiNegotiationPopupView.visibility == View.VISIBLE && animatorSet?.isRunning != true)
        ) {
            return
        }

        cancelSecondaryAnimator()
        // 动画进行中则不再重复展示
        if (animatorSet?.isRunning == true) {
            return
        }

        aiNegotiationPopupView.apply {

            // Alpha and scale are set to 1 before showing. The slide is posted, so the popup is
            // measured first and startAiPopupAnimation reads a real height.
            alpha = 1f
            scaleX = 1f
            scaleY = 1f
            visibility = View.VISIBLE
            post {
                startAiPopupAnimation(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        scrollToEnd()
                    }
                })
            }
        }
    }

    override fun onAiStateUpdate(state: AISSEState, dataType: HitchImAIDataType?, data: List<String>?, messageId: String?, isFirstFinished: Boolean) {
        // Ignored while the page is finishing or destroyed; otherwise the state is forwarded to
        // the UI thread through dispatchAiData.
        if (isDestroyed || isFinishing) {
            return
        }
        dispatchAiData(state, dataType, data, messageId, isFirstFinished)
    }

    /**
     * 快捷消息列表
     */
    override fun setTempList(list: ArrayList<HitchImTempEntity>) {
        // An empty template list shows the built-in recommendations through finishRefresh instead.
        if (list.isEmpty()) {
            finishRefresh()
            return
        }
        quickLoading.gone()
        listQuickRe.visible()
        quickAdapter.setNewData(list)

        // Passenger orders without the AI agent may then start a delayed time-card check.
        checkCanSendTimeCard(list)
    }

    /** The chosen time goes to the presenter as a time change of the event's card and journey. */
    private fun createTimeConfirmClick(
        activity: HitchChatActivity,
        modifySourceType: String,
        event: HitchCommonDateTimeChooseUISingleEvent.ShowDateTimeChooseDialog,
        ubtPopType: Int
    ): (Long) -> Unit = { time ->
        Logger.info("HitchChatActivity", "time chosen, source=$modifySourceType, popType=$ubtPopType")
        activity.presenter.confirmModifyTime(time, modifySourceType.toIntOrNull() ?: 0, event.cardId, event.paxJourneyId ?: "")
    }

    /**
     * Closing the time dialog only logs; no state changes.
     */
    private fun createTimeDismissCallback(modifySourceType: String, activity: HitchChatActivity): () -> Unit = {
        Logger.info("HitchChatActivity", "time dialog closed on ${activity.presenter.paxOrderId}, source=$modifySourceType")
    }

    private fun createTimeDialogObserver(): LifecycleObserver = object : DefaultLifecycleObserver {}

    // 监听时间选择事件并弹出修改时间弹框
    fun initTimeChooseDialog() {

        observeSingleEvent(dateTimeChooseVM) {
            if (it is HitchCommonDateTimeChooseUISingleEvent.ShowDateTimeChooseDialog) {
                // ubtPopType is 4 for popType 1 and 3 otherwise, and it reaches only the log in
                // the confirm callback. That callback converts the source to an Int, so a
                // non-numeric source is sent as 0.
                val ubtPopType = if (it.config.dialogUbtModel.popType != 1) 3 else 4
                val modifySourceType = it.modifySourceType
                val dialog = HitchCommonDateTimeDialog.newInstance(it.config)
                dialog.setConfirmCallback(createTimeConfirmClick(this, modifySourceType, it, ubtPopType))
                dialog.setDismissCallback(createTimeDismissCallback(modifySourceType, this))
                dialog.lifecycle.addObserver(createTimeDialogObserver())
                HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_DRIVER_MODIFY_TIME_DIALOG_SHOW, hashMapOf(
                        "modify_entrance" to when (modifySourceType) {
                            // Entrance 0 only for the order-detail time source; the IM source and
                            // any other source give 1.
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

    @SuppressLint("ClickableViewAccessibility")
    fun initViews() {
        // The send button background. A StateListDrawable picks the first state set that matches,
        // so the enabled blue is listed before the empty set, which matches any state. A disabled
        // button therefore falls through to grey.
        textHint?.apply {
            // 创建 StateListDrawable 并设置多个 Drawable 状态
            val selector = StateListDrawable()

            // 1. 可用状态
            val enabledDrawable = GradientDrawable().apply {
                cornerRadius = dpToPx(16)
                setColor("#0A82F1".parseColor())
            }
            val enabledState = listOf(android.R.attr.state_enabled).toIntArray()
            selector.addState(enabledState, enabledDrawable)

            // 2. 默认状态
            val defaultDrawable = GradientDrawable().apply {
                cornerRadius = dpToPx(16)
                setColor("#CCCCCC".parseColor())
            }
            val defaultState = listOf<Int>().toIntArray()
            selector.addState(defaultState, defaultDrawable)

            // 设置背景
            background = selector
        }
        ivTitleLeft.setOnClickListener { v ->
            onBackClick(v)
        }

        // The layout manager and the driver flag are set before the adapter is bound to the list.
        rvConversation.layoutManager = LinearLayoutManager(this)
        // 设置是否是司机端聊天
        adapter.setIsDriver(isDriverRole())
        adapter.bindToRecyclerView(rvConversation)
        rvConversation.addItemDecoration(SpaceItemDecoration(this))

        // An AI suggestion chosen on a row is written into that message's data as its content,
        // with aiType 4, and the message goes to deleteMessage. The adapter's recommend state is
        // then cleared, and the click is tracked with msgId as the index.
        adapter.setOnItemSpecialClickListener { msgId, replyContent, item ->
            // 写回消息内容并标记为AI类型
            item.message?.let { messageEntity ->
                val res = JsonWrapper.fromJsonOrNull(messageEntity.data, HitchImMessageData::class.java)
                    ?.apply {
                        content = replyContent
                        aiType = 4
                    }
                messageEntity.data = JsonWrapper.toJsonOrNull(res)
                presenter.deleteMessage(messageEntity)
            }
            adapter.updateAiRecommendState(0, message = null)
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_SEND_AI_RECOMMEND_MESSAGE,
                *buildUbtPairs("1", index = msgId.toString())
            )
        }

        // A message added by the driver starts the assistant over through resetAiNegotiation.
        adapter.setIOnDriverAddMsgCallback {
            refreshAiPanel()
        }

        modeSwitchIcon.showView(true)
        modeSwitchIcon.setOnClickListener {
            onVoiceModeToggle(it)
        }
        // Recording follows the finger through onVoiceTouch.
        btnVoiceInput.setOnTouchListener { view, motionEvent ->
            onVoiceTouch(view, motionEvent)
        }

        // A second copy of globalLayoutListener's corner logic, registered on etMessage's
        // observer. Both read inputEditText and keep their own height records.
        etMessage?.viewTreeObserver?.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            var previousHeight = 0
            var baseHeight: Int? = null

            fun applyCornerRadius(currentHeight: Int) {
                // 可以为不同状态设置不同的圆角
                val background = inputEditText.background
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
                val editText = inputEditText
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

        etMessage.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Blank input disables the send view. While the quick list is visible, blank input
            // also hides the send view, shows the voice entry outside AI style and shows the quick
            // extras. Typing "hi" reverses all three.
            override fun afterTextChanged(s: Editable) {
                val res = s.isBlank()
                getTitleTextOf().isEnabled = !res
                if (isQuickReplyVisible()) {
                    getTitleTextOf().showView(!res)
                    if (!AIAgentStyleHelper.isAIAgentStyle()) {
                        getVoiceCheckOf().showView(res)
                    }

                    updateQuickReplyVisibility(res)
                }
            }
        })
        textHint.setOnClickListener {
            onSendButtonClick()
        }

        // globalLayoutListener goes on listQuickRe's observer, the same observer onDestroy removes
        // it from.
        listQuickRe.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
        // Child taps go to the companion dispatcher, and long presses go to the voice mode menu.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            onItemChildClick(this, adapter, view, position)
        }
        adapter.setOnItemChildLongClickListener { adapter, view, position ->
            onVoiceItemLongClick(adapter, view, position)
        }
        // Risk tips and call buttons inside rows are handled by the presenter with the row's data.
        adapter.setIUserRiskListener { riskTipItem, msgId, item ->
            presenter.handleRiskTipItem(riskTipItem, msgId, item)
        }

        adapter.setICallClickListener { needCheck, orderid, refuse ->
            presenter.startCall(needCheck, orderid, refuse)
        }
        adapter.setIHitchTransferListener {
            HitchUbt.trackClickHash(
                HitchClickUbtLogValues.CLICK_HITCH_IM_TRANSFER,
                presenter.userParams
            )
        }
        // Itinerary card buttons by type: 0 opens modify journey with request code 723, 1 reloads,
        // 2 recommends, 3 cancels, 4 confirms, 6 dismisses and 7 clicks. 5 and unknown types only
        // show the unsupported toast.
        adapter.setCardClickListener { type, card ->
            when (type) {
                0 -> {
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
                    // Recommend runs in the lifecycle scope, so it stops with the page.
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

        // Input panel wiring: the emoji view and the position row both pick an address, the camera
        // button asks for a time card, the transfer row opens the transfer page, and the quick
        // frame toggles quick replies.
        emojiIcon?.apply {
            setOnClickListener {
                onSelectAddressClick(it)
            }
        }
        tvCamera.setOnClickListener {
            onTimeSelectClick(it)

        }
        getPositionLayout()?.apply {
            setOnClickListener {
                onOvertimeCheckClick(it)
            }
        }
        transferOperationLayout.setOnClickListener {
            onRefreshClick(it)
        }
        cameraLayout.setOnClickListener {
            onPanelActionClick(it)
        }
        galleryLayout.setOnClickListener {
            onSecondaryPanelClick(it)
        }
        aiFrameLayout.setOnClickListener {
            onMoreToggleClick(it)
        }
        etMessage.setOnClickListener {
            onHideMorePanelClick(it)
        }
        // Both cards report their size changes, so the list's top padding follows the card that is
        // showing.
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

        // The keyboard listener keeps the newest messages in view when the keyboard opens.
        HMUIKeyboardHelper.addKeyboardListener(this) { isOpen, keyboardHeight ->
            onKeyboardVisibilityChanged(isOpen, keyboardHeight)
        }
    }

    private var aiConnecting = false

    private fun getPositionLayout(): LinearLayout? = llPosition

    internal fun getPoiPageStarter(): PoiPageStarter = poiPageStarter

    /** Picks an address on the POI page and sends it (the result comes back as request 200). */
    private fun onSelectAddressClick(view: View) {
        lifecycleScope.launch { handleAddressResult() }
    }

    /** Opens the time card picker. */
    private fun onTimeSelectClick(view: View) = presenter.sendTimeCard()

    /** The location entry of the more panel: the same address pick. */
    private fun onOvertimeCheckClick(view: View) = onSelectAddressClick(view)

    /** Opens the transfer page; its result comes back as request 17. */
    private fun onRefreshClick(view: View) {
        // The transfer page gets the other user's name, id, role and the order. Its result arrives
        // in onActivityResult as request 17.
        TransferClickAction(this).invoke()
        HitchImTransferAccountActivity.startForResult(
            this,
            TransferData(
                targetName = presenter.driverName ?: "",
                orderGuid = presenter.orderId,
                role = role,
                bizType = presenter.bizType,
                targetUserId = oppositeUserId
            )
        )
    }

    private fun onPanelActionClick(view: View) = CameraMoreAction(this).invoke()

    private fun onSecondaryPanelClick(view: View) = AlbumMoreAction(this).invoke()

    /** Shows or hides the quick replies. */
    private fun onMoreToggleClick(view: View) = showQuickReply(!isShowQuickReply)

    /** Typing closes the more panel. */
    private fun onHideMorePanelClick(view: View) {
        if (llMore.visibility == View.VISIBLE) llMore.gone()
    }

    /** The list starts under the order card, so its top padding follows the card's height. */
    private fun onChatPaddingChange(
        v: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        // Only a height change on a visible card counts. Example: a card growing from 200 to 260
        // px sets the list's top padding to 260 and keeps its bottom padding.
        if (bottom - top != oldBottom - oldTop && v.visibility == View.VISIBLE) {
            rvConversation.setPadding(0, bottom - top, 0, rvConversation.paddingBottom)
        }
    }

    private fun onChatPaddingChangeAlt(
        v: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) = onChatPaddingChange(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)

    /** A tap on the order card opens the order's page, unless the order forbids it. */
    private fun onSecondaryActionClick(view: View) {
        // A card whose order forbids jumping ignores the tap. Otherwise the order page is chosen
        // by status; presenter.orderStatus fills two argument slots, and the last two are null.
        if (presenter.paxOrderDetail?.shouldForbidJump == true) return
        chatOrderJump.jumpByStatus(
            presenter.bizType, presenter.businessType, presenter.paxOrderId, presenter.orderStatus,
            presenter.driverOrderId, presenter.orderStatus, presenter.hitchPercent,
            presenter.productCenterTabType, presenter.productCodes, null, null
        )
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_IM_JOURNEY, presenter.trackParams)
    }

    private fun onSecondaryAction2Click(view: View) = onSecondaryActionClick(view)

    fun adjustListPadding(isKeyboardOpen: Boolean) {
        // Keyboard open: scroll after the next layout. Keyboard closed: the bottom padding is
        // reset to 0 and the top padding kept.
        val top = rvConversation.paddingTop
        val bottom = rvConversation.paddingBottom
        if (isKeyboardOpen) {
            rvConversation.post {
                hideAiPanelIfVisible()
            }
        } else {
            if (bottom != 0) {
                rvConversation.setPadding(0, top, 0, 0)
            }
        }
    }

    val overtimeVm by lazy {
        // An activity-scoped view model whose events initOvertimeWaitingObserver renders and whose
        // actions the payment paths submit.
        ViewModelProvider(this).get(HitchChatOvertimeWaitingViewModel::class.java)
    }

    override fun finishRefresh() {
        // Used when there are no templates: the AI or built-in recommendations become quick-reply
        // items, and the time-card check then runs on them.
        quickLoading.hideView()
        listQuickRe.makeVisible()
        val info = getDefaultRecommendations().map {
            HitchImTempEntity(it)
        }.toMutableList().apply {
            quickAdapter.setNewData(this)
        }
        checkCanSendTimeCard(info)
    }

    /**
     * 自动选中AI协商助手按钮并弹出
     */
    fun autoSelectAiAgent() {
        // Only the popup's close button sets aiPopupShown. After a manual close, this method opens
        // nothing more on this page.
        if (aiPopupShown) {
            Logger.info("HitchChatActivity", "手动关闭了Ai协商助手后，不自动选中AI协商助手按钮并弹出")
            return
        }

        // The popup is requested before the flag is set, and updateAiNegotiationPopup may decline
        // to show it.
        updateAiNegotiationPopup()
        aiAgentSelected = true

        Logger.info("HitchChatActivity", "自动选中AI协商助手按钮并弹出")
    }

    var cachedAiData: List<String>? = null

    // The page's two view models and its payment tracker, each built on first use.
    val primaryLazy: Lazy<*> = lazy { mHitchDateTimeChooseVM }

    val secondaryLazy: Lazy<*> = lazy { mOvertimeWaitingVM }

    val paymentTrackerLazy: Lazy<HLPHPaymentTrackerImpl> = lazy { HLPHPaymentTrackerImpl() }

    override fun showModifyTimeResult(
        entity: VehicleCheckModifyJourneyTimeEntity,
        newJourneyTime: Long,
        source: Int,
        cardId: String,
        paxJourneyId: String
    ) {
        // Builds the price confirmation for a time change. With a price title, the heading is two
        // 18 sp segments: the main title in dark grey and the price in orange. Without one, the
        // main title is used alone.
        val builder = HMUIDialogHelperV2.Builder05(this)
        val subTitle = entity.subTitle
        if (subTitle != null) {
            builder.setSubTitle(subTitle)
        }
        val mainPriceTitle = entity.mainPriceTitle
        val title: CharSequence? = if (!mainPriceTitle.isNullOrEmpty()) {
            val contentList = listOf(
                RichText.Content(entity.mainTitle ?: "", "#242729", 18.sp),
                RichText.Content(mainPriceTitle, "#FE5D00", 18.sp))
            RichText.create(contentList)
        } else {
            entity.mainTitle
        }
        val titleBuilder = builder.setTitle(title)
        // Both buttons dismiss the dialog. Cancel only tracks 0, and confirm tracks 1 and makes
        // the change.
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
            // An empty or missing right button text becomes the default confirm text.
            val rightButtonText = entity.rightButtonText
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
        val choseTimeDialog = cancelBuilder.addButton(confirmParams)
            .setCancelable(false)
            .build()
        // Neither the back key nor an outside touch closes it; only a button does.
        choseTimeDialog.setCanceledOnTouchOutside(false)

        // The content text view is found by tag and hidden when empty. The protocol view is hidden
        // if present.
        val contentHtmlView = choseTimeDialog.findViewByTag("tag_content_text_view") as TextView
        if (contentHtmlView.text.isNullOrEmpty()) {
            contentHtmlView.visibility = android.view.View.GONE
        }
        val contentTipView = choseTimeDialog.findViewByTag("tag_content_protocol_view")
        contentTipView?.visibility = android.view.View.GONE
        val contentTextView = choseTimeDialog.findViewByTag("tag_content_text_view") as TextView
        // The same tagged view gets single line spacing and 20 dp of bottom padding.
        contentTextView.setLineSpacingMultiplier(1f)
        contentTextView.setPadding(
            contentTextView.paddingLeft,
            contentTextView.paddingTop,
            contentTextView.paddingRight,
            dp2px(20)
        )
        choseTimeDialog.show()
        // The exposure is tracked after the dialog is shown.
        PromoSceneUbtHelper.trackImPaxPopupExpose(
            presenter.paxOrderId,
            presenter.unreadCount.toString(),
            presenter.chatRole ?: "",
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
        // Asks the presenter for AI suggestions based on one message. With isShouldCheckMessage,
        // the last given message must qualify. Without it, the list is searched for the newest
        // qualifying text message.
        Logger.info("HitchChatActivity", "自动触发AI协商助手 ,是否需要检查消息类型:$isShouldCheckMessage")
        // Only carpool chats (bizType 1) with AI style on and a modifiable journey go further.
        if (presenter.bizType != 1 || !AIAgentStyleHelper.instance.isAIAgentStyle() || !presenter.isJourneyModifiable) {
            Logger.info("HitchChatActivity", "非顺风车场景或者AI未开启或者未建立联系")
            return
        }

        var lastMessage: HitchChatItemEntity? = newMessageList?.lastOrNull()
        val im = lastMessage?.message
        // A qualifying message has been sent successfully, is not from caller 2, is plain text
        // (type 1) and is not the user's own AI recommendation.
        if (isShouldCheckMessage) {
            if (im == null) {
                Logger.info("HitchChatActivity", "最后一条消息为空")
                return
            }
            if (!isMessageValid(im)) {
                Logger.info("HitchChatActivity", "此消息为未发送成功消息")
                return
            }

            if (isCallerTwoMessage(im)) {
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
            // The flag counts as set when the config returns anything other than its default
            // false. Together with virtual calls enabled, it stops the first-load trigger.
            val key = "android_intercept_ai_assistant_flag"
            val groupId = "ph_client_middle_terminal"
            val defaultRet = false
            val android_intercept_ai_assistant_flag =
                ConfigCenterManager.getInstance().getModuleConfig(groupId).getValue(key, defaultRet) != defaultRet
            if (android_intercept_ai_assistant_flag && presenter.isVirtualCallEnabled) {
                Logger.info(
                    "HitchChatActivity",
                    "首次进入页面，自动触发${presenter.tagText}弹窗场景"
                )
                return
            }

            // 从后往前找最后一条发送成功、非系统、非自己发送的文本消息
            val lastTextMessage = newMessageList?.lastOrNull { item ->
                val message = item.message
                if (message != null) {
                    val isText = message.type == 1
                    val isCaller = isCallerTwoMessage(message)
                    val isValid = isMessageValid(message)
                    val isSelf = isSelfMessage(message)
                    isText && !isCaller && isValid && !isSelf
                } else {
                    false
                }
            }
            // Searched from the end. For [text from the other user, an image, own AI text], the
            // first row is picked as the newest that qualifies. With no match, lastMessage becomes
            // null.
            if (lastTextMessage != null) {
                Logger.info("HitchChatActivity", "找到最后一条文本消息 ${lastTextMessage.message?.data}")
            } else {
                Logger.info("HitchChatActivity", "未找到符合条件的文本消息")
            }
            lastMessage = lastTextMessage
        }

        // The old AI cache is cleared before the new request, so a close with no fresh data falls
        // back to the defaults in onAiDataClosed.
        aiDataType = null
        cachedAiData = null

        Logger.info("HitchChatActivity", "autoTriggerAiAssistant清除缓存数据")
        currentJob?.cancel()
        currentJob = null
        // A newer trigger cancels the previous request. handleImMessage may receive null when
        // nothing qualified.
        currentJob = lifecycleScope.launch {
            presenter.handleImMessage(lastMessage?.message)
        }

    }

    fun getPaymentTracker(): HLPHPaymentTrackerImpl = paymentTrackerLazy.value

    private val dateTimeVm by lazy { ViewModelProvider(this).get(HitchCommonDateTimeChooseVM::class.java) }

    /**
     * 展示修改行程时间弹窗
     */
    private fun showModifyItineraryTimeDialog(
        orderDetail: HitchImPaxOrderDetail,
        entity: VehicleImModifyItineraryTimeEntity,
        popType: Int,
        modifySource: String,
        cardId: String,
        paxJourneyId: String?
    ) {
        // Fetches the time-change config behind a loading dialog, then asks dateTimeVm to show the
        // common date-time dialog, filled from the order's addresses and plan time.
        lifecycleScope.launchWhenCreated {
            showLoading()
            val res = HitchPassengerRepo.getImModifyTimeConfig(GetImModifyTimeConfigRequest().also {
                it.paxJourneyGuid = orderDetail.orderGuid
                // Passengers send an empty source; drivers send modifySource.
                it.modifySourceType =
                    if (!presenter.isDriver()) "" else modifySource
                it.modifyType = ChatConst.ModifyType.MODIFY_TIME.value
            })
            hideLoading()
            // Each config text has a fallback: the main title falls back to a fixed arrival-time
            // title, and the others to empty.
            val mainTitle = res.data?.imModifyTimeConfig?.mainTitle ?: "协商到达起点时间"
            val subTitle = res.data?.imModifyTimeConfig?.subTitle ?: ""
            val buttonSubTitle = res.data?.imModifyTimeConfig?.buttonSubTitle ?: ""
            // Both roles get the same confirm text.
            val title = if (presenter.isDriver())
                getString(R.string.hitch_im_confirm_arrive_time_text)
            else
                getString(R.string.hitch_im_confirm_arrive_time_text)
            // When parsing yields null, one empty 18 sp segment is used as the tip.
            val titleR = SimpleRichTextUtil.parseRichText(
                "$subTitle|#0098FE",
                SimpleRichTextUtil.SegmentDefaultInfo().also {
                    it.textColor = "#879099"
                    it.fontSize = 14f
                }
            ) ?: listOf(RichTextDetail(text = "", textColor = "#242629", textFontSize = 18f))

            dateTimeVm.submitAction(
                HitchCommonDateTimeChooseUIAction.ShowDateTimeDialog(
                    HitchCommonDateTimeModel(
                        startAddr = HitchRouteAddress().also {
                            // Both addresses are copied field by field from the order. A null
                            // position gives all-null fields, and both time bounds are the plan
                            // start time.
                            it.lon = orderDetail.startPosition?.lon
                            it.lat = orderDetail.startPosition?.lat
                            it.longAddress = orderDetail.startPosition?.longAddr
                            it.shortAddress = orderDetail.startPosition?.shortAddr
                            it.cityCode = orderDetail.startPosition?.cityCode
                            it.cityName = orderDetail.startPosition?.cityName
                            it.poiId = orderDetail.startPosition?.poiId
                            it.adCode = orderDetail.startPosition?.adCode
                        },
                        endAddr = HitchRouteAddress().also {
                            it.lon = orderDetail.endPosition?.lon
                            it.lat = orderDetail.endPosition?.lat
                            it.longAddress = orderDetail.endPosition?.longAddr
                            it.shortAddress = orderDetail.endPosition?.shortAddr
                            it.cityCode = orderDetail.endPosition?.cityCode
                            it.cityName = orderDetail.endPosition?.cityName
                            it.adCode = orderDetail.endPosition?.adCode
                            it.poiId = orderDetail.endPosition?.poiId
                        },
                        planStartTimeStart = orderDetail.planStartTime.toLongOrDefault(0),
                        planStartTimeEnd = orderDetail.planStartTime.toLongOrDefault(0),
                        titleInfo = RichTextEntity(
                            richTextDetailList = listOf(
                                RichTextDetail(text = mainTitle, textColor = "#242629", textFontSize = 18f)
                            )
                        ),
                        defaultSetTimeTip = RichTextEntity(richTextDetailList = titleR.toList()),
                        bottomBtnTitle = title,
                        warningText = "出发时间已过，请选择期望的出发时间",
                        buttonSubTitle = buttonSubTitle,
                        styleModel = HitchCommonDateTimeDialogStyleModel(false, true, true, true, true),
                        dialogUbtModel = HitchCommonDateTimeDialogUbtModel(popType, "hitch_im_chat")
                    ),
                    dialogOption = entity,
                    modifySource = modifySource,
                    cardId = cardId,
                    paxJourneyId = paxJourneyId,
                )
            )
        }
    }

    /**
     * 获取订单出发时间展示文案
     */
    private fun formatOrderTime(orderDetail: HitchImPaxOrderDetail, isPre: Boolean): String {
        // Drivers: a stored arrival time for this order is used first, then a start-end range for
        // a pre-order with both bounds, else the plan start. Passengers: a range when the status
        // is 10 or it is a pre-order and both bounds exist, else the plan start.
        return when {
            isDriverRole() -> {
                when {
                    HitchSp.getDataSp().getDriverImArriveTime(orderDetail.orderGuid).isNotEmpty() -> {
                        HitchDateUtils.formatRelativeDateString(
                            HitchSp.getDataSp()
                                .getDriverImArriveTime(orderDetail.orderGuid),
                            true
                        )
                    }
                    isPre -> {
                        if (orderDetail.startPlanStartTime.isNotEmpty() && orderDetail.endPlanStartTime.isNotEmpty()) {
                            // A bound that is not a number becomes 0 ms, the epoch, through
                            // toLongOrDefault.
                            HitchDateUtils.formatDateTimeRange(
                                DateTime(orderDetail.startPlanStartTime.toLongOrDefault(0)),
                                DateTime(orderDetail.endPlanStartTime.toLongOrDefault(0))
                            )
                        } else {
                            HitchDateUtils.formatRelativeDateString(orderDetail.planStartTime, true)
                        }
                    }
                    else -> {
                        HitchDateUtils.formatRelativeDateString(orderDetail.planStartTime, true)
                    }
                }
            }
            else -> {
                when {
                    orderDetail.status == 10 || isPre -> {
                        if (orderDetail.startPlanStartTime.isNotEmpty() && orderDetail.endPlanStartTime.isNotEmpty()) {
                            HitchDateUtils.formatDateTimeRange(
                                DateTime(orderDetail.startPlanStartTime.toLongOrDefault(0)),
                                DateTime(orderDetail.endPlanStartTime.toLongOrDefault(0))
                            )
                        } else {
                            HitchDateUtils.formatRelativeDateString(orderDetail.planStartTime, true)
                        }
                    }
                    else -> {
                        HitchDateUtils.formatRelativeDateString(orderDetail.planStartTime, true)
                    }
                }
            }
        }
    }

    /**
     * Looked up on each call. This is the phone icon that holds the call state and tag.
     */
    fun getModeIcon(): ImageView {
        return findViewById(R.id.phoneIV)
    }

    fun cancelSecondaryAnimator() {
        // Cancels only a running animation, and drops the reference either way.
        animatorSet2?.takeIf { it.isRunning }?.cancel()
        animatorSet2 = null
    }

    fun cancelDialogAnimator() {
        animatorSet?.takeIf { it.isRunning }?.cancel()
        animatorSet = null
    }

    /**
     * Acts on the outcome of the passenger's journey check, keyed by the code in its second
     * argument; the message argument is not read. The on-the-way code toasts that the change is
     * not allowed. The pre-check code runs the risk check and opens the dialog only when it
     * passes. Every other code opens the dialog directly.
     */
    private class PreCheckFailBack(
        private val paxJourneyId: String?,
        private val supportActivity: HitchChatActivity,
        private val entity: VehicleImModifyItineraryTimeEntity,
        private val popType: Int,
        private val modifySource: String,
        private val cardId: String
    ) : (String, Int) -> Unit {
        override fun invoke(p1: String, p2: Int) {
            // Empty when the config or its field is missing.
            val blindTalkStr =
                ChatEntityContext.business.commonBiConfig()?.commonBlindTalk ?: ""
            when (p2) {
                ChatConst.CHECK_JOURNEY_ON_THE_WAY -> {
                    supportActivity.toastInfo(
                        Lang.get(
                            R.string.hitch_im_cannot_modify_state,
                            supportActivity.presenter.getPhoneNumber(),
                            blindTalkStr
                        )
                    )
                }
                ChatConst.CHECK_JOURNEY_NEED_PRE_CHEAK_BEFORE_MODIFY -> {
                    GlobalRiskCheckInstance.laucnhCheck(PreCheckImpl().also {
                        it.orderId = entity.orderDetail.orderGuid
                        it.role = if (supportActivity.isDriverRole()) {
                            RISK_ROLE_DRIVER
                        } else {
                            RISK_ROLE_PASSENGER
                        }
                        it.paxJourneyId = paxJourneyId ?: ""
                        it.sc = RISK_SC_TYPE_ARRIVE_TIME.toString()
                    }, callback = { b ->
                        if (b) {
                            // After a passed risk check, the journey id falls back to the order's
                            // guid; the direct path below falls back to an empty string.
                            supportActivity.showModifyItineraryTimeDialog(
                                entity.orderDetail, entity, popType, modifySource, cardId,
                                paxJourneyId ?: entity.orderDetail.orderGuid
                            )
                        } else {
                            supportActivity.toastInfo(Lang.get(R.string.hitch_im_cannot_modify_state, supportActivity.presenter.getPhoneNumber(), blindTalkStr))
                        }
                    })
                }
                else -> {
                    supportActivity.showModifyItineraryTimeDialog(
                        entity.orderDetail, entity, popType, modifySource, cardId,
                        paxJourneyId ?: ""
                    )
                }
            }
        }
    }

    fun showModifyItineraryTimeDialogPreCheck(
        entity: VehicleImModifyItineraryTimeEntity,
        popType: Int,
        modifySource: String,
        cardId: String,
        paxJourneyId: String?
    ) {
        // Drivers go through clickModifyJourneyButton only with pre-agree enabled, and the dialog
        // opens only once the order detail is loaded; without pre-agree nothing happens.
        // Passengers run checkModifyJourney with scene 3 for the passenger source, 2 for the
        // driver source and null otherwise.
        if (presenter.isDriver()) {
            if (presenter.isPreAgreeEnabled) {
                presenter.clickModifyJourneyButton(
                    VehicleClickModifyJourneyButtonRequest().also {
                        it.orderGuid = entity.orderDetail?.orderGuid ?: ""
                        it.modifyType = 1
                        it.modifySourceType = modifySource
                    },
                    messageCallback,
                    { _, _ ->
                        presenter.paxOrderDetail?.let {
                            showModifyItineraryTimeDialog(
                                it,
                                entity,
                                popType,
                                modifySource,
                                cardId,
                                paxJourneyId
                            )
                        }
                    })
            }
        } else {
            val callback = PreCheckFailBack(
                paxJourneyId,
                this,
                entity,
                popType,
                modifySource,
                cardId
            )
            val scene = when (modifySource) {
                ChatConst.ModifySourceType.IM_PAX_MODIFY_TIME.value -> 3
                ChatConst.ModifySourceType.IM_DRIVE_MODIFY_TIME.value -> 2
                else -> null
            }

            presenter.checkModifyJourney(VehicleCheckModifyJourneyRequest().also {
                it.orderGuid = paxJourneyId ?: entity.orderDetail.orderGuid
                it.scene = scene
            }, callback) {
                // A passed check is handled as a check code with nothing against the change.
                callback("", 0)
            }
        }
    }

    /**
     * 更新快捷回复显示/隐藏
     * @param showQuickRe 是否显示快捷回复
     */
    fun updateQuickReplyVisibility(showQuickRe: Boolean) {
        // Sets the input panel extras by business. Example: bizType 4 with sending enabled and
        // businessType 2 shows the quick entry and the camera row. bizType 4 with sending disabled
        // hides both the quick and emoji entries.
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

    fun cancelChatJob() {
        // Cancels the pending time-card check, if any, and forgets it.
        chatJob?.cancel()
        chatJob = null
    }

    /**
     * 检查是否可以发送时间卡片
     * @param quickMessageTempList 快捷消息内容
     * */
    fun checkCanSendTimeCard(quickMessageTempList: MutableList<HitchImTempEntity>) {
        // Only for passenger orders without the AI agent. History is cleared, and a new check
        // replaces any pending one and runs only while the page is resumed.
        if (presenter.isPassengerOrder && !presenter.isAIAgentEnabled) {
            presenter.clearHistory()
            cancelChatJob()
            chatJob = lifecycleScope.launchWhenResumed {
                checkCanSendTimeCardAfterDelay(quickMessageTempList)
            }
        }
    }

    var shieldDialogShown = false

    fun showShieldImDialog(){
        // The flag is set before the launch, so repeated calls show the dialog once per activity
        // instance. The activity is the dialog's callback.
        if(!shieldDialogShown){
            shieldDialogShown=true
            lifecycleScope.launchWhenCreated {
                ShieldImDialog.newInstance(presenter.orderId, ImManager.getImUserId(), presenter.businessType).apply {
                    callBack = this@HitchChatActivity

                }.show(supportFragmentManager)
            }
        }
    }

    /**
     * 发送时间卡片并显示修改行程时间对话框
     */
    fun sendTimeCardAndModify(modifySource: String, cardId: String, paxJourneyId: String) {
        val adapter: HitchTempMsgAdapter = quickAdapter
        // Scans the quick-reply items for the time card (type 1) and the itinerary item (type 4),
        // stopping once both are found. For [1a, 1b, 4] the result is 1b, the later type 1 seen
        // before the 4.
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

        // The card's minutes go to the presenter. An exception is logged rather than thrown, and a
        // missing type 1 item is logged as a warning.
        timeCardItem?.let { item ->
            val minutes = item.timeCardMinutes
            try {
                presenter.setTimeCardConfigMinutes(minutes)
            } catch (e: Exception) {
               com.cytavel.publicbundle.logger.Logger.error("HitchChatActivity", "发送时间卡片失败", e)
            }
        } ?: com.cytavel.publicbundle.logger.Logger.warn("HitchChatActivity", "未找到 MSG_TYPE_TIME_CARD 类型的数据")

        modifyAd?.let { item ->
            item.itineraryEntity?.let { entity ->
                try {
                    // Opened with popType 2; an exception here is logged.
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
        // runOnUiThread runs the change at once when already on the main thread and posts it
        // otherwise.
        runOnUiThread {
            tvTitle.text = title
        }
    }

    /** Shows the other user's name and avatar in the title bar, once the order is loaded. */
    override fun initOrderCard(info: OrderExtendInfo) {
        runOnUiThread {
            // A non-empty error tip replaces the title. The avatar is loaded in every case.
            if (!info.imErrorTip.isNullOrEmpty()) {
                tvTitle.text = info.imErrorTip
            }
            findViewById<ImageView>(R.id.iv_avatar)?.loadAvatar(info.imAvatarUrl, info.imAvatarIndex)
        }
    }

    /**
     * 刷新快捷回复内容
     */
    fun refreshQuickReplies() {

        // Only stops the two popup animations.
        cancelDialogAnimator()
        cancelSecondaryAnimator()
    }

    var aiList: List<String>? = null

    /**
     * 获取默认推荐语数据
     * @return 默认推荐语列表
     */
    fun getDefaultRecommendations(): List<String> {
        // A non-empty AI list is returned as is. return@let leaves only the let block, so an empty
        // list falls through to the built-in arrays.
        aiList?.let {
            if(it.isEmpty()){
                return@let
            }else{
                return it
            }
        }
        // businessType 1 picks the passenger arrays, and any other value the driver arrays.
        // bizType 2 and 4 each have their own set, and every other type shares the general one.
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

    /**
     * 切换 AI 浮层显示状态
     * 1. 第一次点击：显示推荐语列表（有本地缓存时直接使用缓存）
     * 2. 第二次点击：重置 AI 协商状态
     */
    fun toggleAiPopup() {

        // Only bizType 1 has the popup.
        if (1 != presenter.bizType) {
            return
        }

        // A second tap resets the assistant. The first tap marks it selected and fills the popup
        // from the cache when both the type and the list are cached, or from the built-in
        // recommendations, tracked as pop_type 3.
        if (aiAgentSelected) {
            resetAiNegotiation()
        } else {
            aiAgentSelected = true
            aiThinkingLayout.isSelected = true
            
            // 直接从缓存中获取数据，不调用新接口
            val cachedType = aiDataType
            val cachedData = cachedAiData
            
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
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_AI_RECOMMEND_POP,
                    *buildUbtPairs("3", getDefaultRecommendations().size.toString())
                )
            }
        }
    }

    /**
     * 展示修改行程时间对话框
     */
    override fun showModifyItinerary(data: VehicleImModifyItineraryTimeEntity, modifyType: String, cardId: String) {
        val detail = presenter.paxOrderDetail
        // Nothing happens until the order detail is loaded.
        if (detail != null) {
            showModifyItineraryTimeDialog(
                detail,
                data,
                popType = ChatConst.AutoShowDialogType.AUTO_SHOW_MODIFY_ITINERARY_TIME_DIALOG.value,
                modifySource = modifyType,
                cardId = cardId,
                paxJourneyId = presenter.paxOrderId

            )
        }
    }

    /**
     * 点击"查看行程"逻辑
     */
    fun clickDriverJourneyDetail(
        hitchChatItemEntity: HitchChatItemEntity
    ) {
        // Parses the driver journey card once and caches it, then asks the server for the driver's
        // and passenger's order info before opening a page.
        val driverJourneyInfoMessage = (hitchChatItemEntity.messageBody as? ImDriverJourneyInfoMessage) ?: JsonWrapper.fromJsonOrNull(hitchChatItemEntity.message?.data, ImDriverJourneyInfoMessage::class.java).also {
            hitchChatItemEntity.messageBody = it
        }
        driverJourneyInfoMessage?.let { driverJourneyInfo ->
            lifecycleScope.launchWhenCreated {
                this@HitchChatActivity.showLoading()
                val response = HitchPassengerRepo.checkDriverOrderInfo(HitchPaxCheckDriverOrderInfoRequest().also { request ->
                    request.hitchDriverOrderNo = driverJourneyInfo.driverJourneyGuid
                    request.hitchPaxOrderNo = driverJourneyInfo.paxJourneyGuid
                    request.journeyLineId = driverJourneyInfo.journeyLineId
                    request.startDistance = driverJourneyInfo.distance?.toDoubleOrDefault(0.0)?.toInt() ?: 0
                    request.endDistance = driverJourneyInfo.endDistance?.toDoubleOrDefault(0.0)?.toInt() ?: 0
                    // Example: 35% becomes 35 and then 0.35; a distance of 12.7 becomes 12.7 and
                    // then 12. Text that is not a number becomes 0.
                    request.hitchPercent = (driverJourneyInfo.hitchPercent.replace("%", "").toIntOrNull() ?: 0) * 1.0 / 100
                })
                val ubtEvent = ClickButtonEvent("hitch", "hitch_im_chat", "dri_card")
                ubtEvent.putAllBusinessInfo(
                    hashMapOf(
                         "hitchRate" to driverJourneyInfo.hitchPercent,
                         "driver_id" to driverJourneyInfo.driverUserId,
                         "order_status" to driverJourneyInfo.orderStatus.toString(),
                         "driver_order" to driverJourneyInfo.driverJourneyGuid
                    )
                )
                HiUBT.getInstance().track(ubtEvent)
                // Loading is hidden on both paths, and a failure shows the response message.
                if (!response.isSuccess) {
                    this@HitchChatActivity.hideLoading()
                    showToastMessage(response.msg)
                } else {
                    this@HitchChatActivity.hideLoading()
                    response.data?.let { checkDriverInfo ->
                        checkDriverInfo.passengerOrderInfo?.let { passengerOrderInfo ->
                            //状态为10时打开预订单详情页，否则打开订单详情页
                            if (passengerOrderInfo.status == 10) {
                                // Status 10 opens the pre-order detail page. Zero percent and zero
                                // distances from the server are filled from the card, so 0.0 with
                                // a card of 35% becomes 0.35. Any other status opens the normal
                                // order detail.
                                checkDriverInfo.driverOrderInfo?.let {
                                    if (checkDriverInfo.driverOrderInfo!!.hitchPercent == 0.0) {
                                        driverJourneyInfo.hitchPercent.replace("%", "").toIntOrNull()?.let { percent ->
                                            checkDriverInfo.driverOrderInfo!!.hitchPercent = percent * 1.0 / 100
                                        }
                                    }
                                    if (checkDriverInfo.driverOrderInfo!!.startDistance == 0) {
                                        checkDriverInfo.driverOrderInfo!!.startDistance = driverJourneyInfo.distance?.toDoubleOrDefault(0.0)?.toInt() ?: 0
                                    }
                                    if (checkDriverInfo.driverOrderInfo!!.endDistance == 0) {
                                        checkDriverInfo.driverOrderInfo!!.endDistance = driverJourneyInfo.endDistance?.toDoubleOrDefault(0.0)?.toInt() ?: 0
                                    }

                                    val intent = Intent(this@HitchChatActivity, HitchOrderDetailPassengerPreActivity::class.java)
                                    intent.putExtra("match_driver_data", checkDriverInfo.driverOrderInfo)
                                    // The passenger order is rebuilt field by field from the check
                                    // result for the pre-order page.
                                    intent.putExtra("match_passenger_data", PassengerOrderDetail().also { order ->
                                        order.status = passengerOrderInfo.status
                                        order.orderGuid = passengerOrderInfo.passengerOrderNo
                                        order.poolStatus = passengerOrderInfo.poolStatus
                                        order.priceInfo = passengerOrderInfo.priceInfo
                                        order.startPosition = passengerOrderInfo.startPosition
                                        order.endPosition = passengerOrderInfo.endPosition
                                        order.distance = passengerOrderInfo.distance
                                        order.passengerCount = passengerOrderInfo.passengerCount
                                        order.journeyType = passengerOrderInfo.journeyType
                                        order.planStartTime = passengerOrderInfo.planStartTime
                                        order.startPlanStartTime = passengerOrderInfo.startPlanStartTime
                                        order.endPlanStartTime = passengerOrderInfo.endPlanStartTime
                                        order.virtualMobile = passengerOrderInfo.virtualMobile
                                        order.allowSendMsg = passengerOrderInfo.allowSendMsg
                                        order.hasPostPay = passengerOrderInfo.hasPostPay
                                        order.hasPayPostOrder = passengerOrderInfo.hasPayPostOrder
                                        order.instantType = passengerOrderInfo.instantType
                                        order.intervalTime = passengerOrderInfo.intervalTime
                                        order.hasSupportVoiceCall = passengerOrderInfo.hasSupportVoiceCall
                                        order.phoneCallSubtitle = passengerOrderInfo.phoneCallSubtitle
                                        order.voiceCallSubtitle = passengerOrderInfo.voiceCallSubtitle
                                    })
                                    intent.putExtra("key_invite_source", 1)

                                    startActivity(intent)
                                }
                            } else {
                                this@HitchChatActivity.hideLoading()
                                HitchOrderDetailPassengerActivityHelper.openOrderDetail(this@HitchChatActivity, passengerOrderInfo.passengerOrderNo, passengerOrderInfo.status)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 埋点上报AI推荐消息弹层的曝光
     */
    fun trackAiRecommendExpose(aiDataType: HitchImAIDataType?, suggestionList: List<String>?) {
        // pop_type 1 for QUEUE, 2 for COPILOT_AFTER and 3 for COPILOT. For those three the list
        // must be non-null, or !! throws. Other types are not tracked.
        when (aiDataType) {
            HitchImAIDataType.QUEUE -> {
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_AI_RECOMMEND_POP, *buildUbtPairs("1", suggestionList!!.size.toString())
                )
            }
            HitchImAIDataType.COPILOT_AFTER -> {
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_AI_RECOMMEND_POP, *buildUbtPairs("2", suggestionList!!.size.toString())
                )
            }
            HitchImAIDataType.COPILOT -> {
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_AI_RECOMMEND_POP, *buildUbtPairs("3", suggestionList!!.size.toString())
                )
            }
            else -> {}
        }
    }

    /**
     * 快捷回复卡片点击处理
     */
    fun clickFastReplyCard(hitchChatItemEntity: HitchChatItemEntity, replyPosition: Int, isAgree: Boolean) {
        // Answers a quick negotiation card. The card gets a new status, which is persisted to the
        // stored message unless the query reports otherwise.
        val quickCard = (hitchChatItemEntity.messageBody as? VehicleImQuickCardEntity) ?: JsonWrapper.fromJsonOrNull(hitchChatItemEntity.message?.data, VehicleImQuickCardEntity::class.java)?.also {
            hitchChatItemEntity.messageBody = it
        }
        quickCard ?: return
        quickCard.updateMsgId = hitchChatItemEntity.message?.msgId ?: ""
        // Example: a matching order with unreadCount 30 and agree gives tip2Type. unreadCount 60
        // or -1, or another order, gives 3 whichever button was tapped.
        quickCard.status = if(presenter.orderId == quickCard.paxOrderGuid && -1 != presenter.unreadCount && 60 != presenter.unreadCount)
            if(isAgree) quickCard.tip2Type else quickCard.tip1Type else 3
        showLoading()
        val ubtEvent = ClickButtonEvent("hitch", "hitch_im_chat", "negotiation_card")
        ubtEvent.putAllBusinessInfo(
            hashMapOf(
                "click_result" to (if(3 == quickCard.status) 2 else 1).toString(),
                "click_type" to (if(isAgree) 1 else 2).toString(),
                "order_status" to presenter.unreadCount.toString(),
                "pax_journey_guid" to quickCard.paxOrderGuid,
                "user_role" to presenter.businessType.toString(),
                "content" to quickCard.text
            )
        )
        HiUBT.getInstance().track(ubtEvent)
        presenter.queryQuickCardStatus(quickCard) {
            hideLoading()
            // A non-zero result on a card not in status 3 resets the status to 0 without saving. A
            // zero result, or a status-3 card, stores the card's JSON. The row is redrawn in both
            // cases.
            if (it != 0 && 3 != quickCard.status) {
                quickCard.status = 0
            } else {
                hitchChatItemEntity.message?.apply {
                    // The card's JSON with its new status replaces the stored message data.
                    data = JsonWrapper.toJsonOrNull(quickCard)
                    ImData.updateMessageData(this.id, data)

                }
            }
            adapter.refreshItemByMessageId(hitchChatItemEntity.message?.id)
        }
    }

    /**
     * 根据选中状态设置AI状态文字的粗细
     */
    fun resetAiState() {
        val tvAiStatus = tvAiStatus
        // Bold while the status text is selected, normal otherwise.
        if (tvAiStatus?.isSelected == true) {
            tvAiStatus.setTypeface(Typeface.DEFAULT_BOLD)
        } else {
            tvAiStatus?.setTypeface(Typeface.DEFAULT)
        }
    }

    /**
     * Each read calls findViewById again.
     */
    val tvTitle: TextView
        get() = findViewById(R.id.tvTitle)

    private var vCarStatus: View? = null

    private var tvCarName: TextView? = null

    private var tvCarNo: TextView? = null

    private var tvCarStatus: TextView? = null

    private var tvChatArrive: TextView? = null

    /**
     * 问题预设。
     */
    private val aiPresetQuestion by lazy { mutableListOf<String>() }

    @JvmName("getPresenterValue")
    internal fun getPresenter() = presenter

    /**
     * The tracking pairs of the page's AI events: the user's role, the journey and the order state,
     * then the popup type, the item count and the item index where given.
     */
    private fun buildUbtPairs(popType: String? = null, count: String? = null, index: String? = null): Array<Pair<String, String?>> =
        listOfNotNull(
            "user_role" to presenter.businessType.toString(),
            "pass_journey_guid" to presenter.orderId,
            "order_status" to presenter.orderStatus.toString(),
            popType?.let { "pop_type" to it },
            count?.let { "count" to it },
            index?.let { "index" to it }
        ).toTypedArray()

    /** The promo dialog's cancel is tracked with its discount scene. */
    private fun onPromoPopupClick(activity: HitchChatActivity, entity: VehicleCheckModifyJourneyTimeEntity, view: View) =
        PromoSceneUbtHelper.trackImPaxPopupClick(
            presenter.paxOrderId, presenter.unreadCount.toString(), presenter.chatRole, entity.promoSceneSegmentType ?: "", "0"
        )

    /** The promo dialog's confirm makes the time change it offered. */
    private fun onModifyItineraryConfirmClick(
        activity: HitchChatActivity,
        entity: VehicleCheckModifyJourneyTimeEntity,
        newJourneyTime: Long,
        source: Int,
        cardId: String,
        paxJourneyId: String,
        view: View
    ) {
        // Tracked with 1 before confirmModifyTime runs.
        PromoSceneUbtHelper.trackImPaxPopupClick(
            presenter.paxOrderId, presenter.unreadCount.toString(), presenter.chatRole, entity.promoSceneSegmentType ?: "", "1"
        )
        activity.presenter.confirmModifyTime(newJourneyTime, source, cardId, paxJourneyId)
    }

    /** Dragging the message list puts the keyboard away, so the list can be read whole. */
    private fun newScrollListener() = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // Only the start of a drag hides the keyboard, and only while it is shown.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING && HMUIKeyboardHelper.isKeyboardShown(this@HitchChatActivity)) {
                HMUIKeyboardHelper.hideKeyboard(etMessage)
            }
        }
    }

    /** A refused journey change shows the server's message. */


    private val messageCallback: (String, Int) -> Unit = { msg, _ -> showToastMessage(msg) }

    /**
     * order is passed on as the index pair.
     */
    private fun buildAiPopupUbtParams(popType: String, count: String? = null, order: String? = null) =

        buildUbtPairs(popType, count, order)

    private fun requestModifyJourney(
        modifyType: Int,
        modifySourceType: String,
        onResult: ((String, Int) -> Unit)? = null,
        onError: ((VehicleClickModifyJourneyButtonEntity, String) -> Unit)? = null) {
        // onResult hears a refused change (message, code), onError the accepted one's answer.
        getPresenter().clickModifyJourneyButton(VehicleClickModifyJourneyButtonRequest().also {
            // orderGuid is the chat's order id, not the passenger journey id that other requests
            // use.
            it.orderGuid = getPresenter().orderId
            it.modifyType = modifyType
            it.modifySourceType = modifySourceType
        }, { msg, code -> onResult?.invoke(msg, code) }, { entity, source -> onError?.invoke(entity, source) })
    }

    override fun getContentView(): Int {
        return R.layout.hitch_activity_chat
    }

    override fun setRecordShown(b: Boolean) {
        // Only hides; true leaves the transfer row as it is.
        if (!b) {
            transferOperationLayout?.gone()
        }
    }

    override fun callPhone(callPhone: String) {
        VehicleSystemActivityDelegate.callPhoneByDial(this, callPhone)
    }

    private fun configPhoneView(paxOrderDetail: HitchImPaxOrderDetail, isPickPerson: Boolean) {
        // Shown unless a person is being picked or the status is 10, 60 or -1, and shown whenever
        // pre-recognition is on. Example: status 30 with no pre-order shows it; status 60 hides
        // it.
        val isShowPhoneView = (!isPickPerson &&
            paxOrderDetail.status != 10 &&
            paxOrderDetail.status != 60 &&
            paxOrderDetail.status != -1) || presenter!!.isPreRecognition// 是否显示电话入口
        refreshPhoneState(isShowPhoneView) {
            // The call is placed for the order guid, with the check flag on.
            getPresenter().startCall(true, paxOrderDetail.orderGuid, getPresenter().isVirtualCallEnabled)
        }
    }

    override fun showRewardDialog(rewardData: DriverRewardDialogData) {
        DriverRewardDialogHelper.showDialog(this, rewardData)
    }

    override fun hideRewardDialog() {
        // Closing the reward dialog leads to the third-party contact notice, which is shown once
        // per page.
        showShieldImDialog()
    }

    override fun updateImStatus(imStatusEntity: HitchImStatusEntity) {
        // 对方离线时，若弹窗总次数小于4次且距上次弹窗超过一天，就弹窗
        if (imStatusEntity.onlineStatus == 0) {
            // The count defaults to 1, so at most three pop-ups appear: counts 1, 2 and 3 each
            // pass and store the next value, and 4 stops. Each also needs a day since the last
            // one.
            val popCount = HitchSPConfig.getSp(this).getInt(HitchSPConfig.onlinePopCountKey, 1)
            val lastPopTime = HitchSPConfig.getSp(this).getLong(HitchSPConfig.onlinePopTimeKey, 0L)
            val currentTime = System.currentTimeMillis()
            if (popCount < 4 && (currentTime - lastPopTime) > DateUtils.DAY_IN_MILLIS) {
                HitchSPConfig.getSp(this).putInt(HitchSPConfig.onlinePopCountKey, popCount + 1)
                HitchSPConfig.getSp(this).putLong(HitchSPConfig.onlinePopTimeKey, currentTime)
                // 弹窗显示
                chatPopTips.showOnlinePopWindow(tvSubtitle, imStatusEntity)
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only ACTION_UP is examined, and every event still reaches super.
        if (ev.action == MotionEvent.ACTION_UP) {
            val rawX = ev.rawX.toInt()
            val rawY = ev.rawY.toInt()
            // Taps inside the input row or the quick list pass through unchanged. Anywhere else
            // they close the keyboard, the panel and the more panel.
            if (isPointInView(inputMsgLayout, rawX, rawY) || isPointInView(listQuickRe, rawX, rawY)) {
                return super.dispatchTouchEvent(ev)
            }
            if (HMUIKeyboardHelper.isKeyboardShown(this)) {
                HMUIKeyboardHelper.hideKeyboard(etMessage)
            }
            if (keyboardPanel.visibility== View.VISIBLE) {
                tvPan.isChecked = false
                keyboardPanel.gone()
            }
            llMore.apply {
                if (isVisible()) {
                    gone()
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun refreshListImItem(im: ImMessage, isRefreshContent: Boolean) {
        // Every row with the same msgId is updated, not just the first. With isRefreshContent, the
        // new data is copied in and parsed again.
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

    private fun buildTrackParams(contentType: String? = null, contentNum: String? = null, contentOrder: String? = null): Array<Pair<String, String>> {
        // role is 2 for drivers and 1 otherwise; request_group_id is the driver name, or empty.
        val params = mutableListOf(
            "pax_journey_status" to presenter.unreadCount.toString(),
            "pax_journey_guid" to presenter!!.orderId,
            "role" to if (isDriverRole()) "2" else "1",
            "user_new_id" to ImManager.getUserNewId(),
            "request_group_id" to (presenter!!.driverName ?: "")
        )
        contentType?.let { params.add("content_type" to it) }
        contentNum?.let { params.add("content_num" to it) }
        contentOrder?.let { params.add("content_order" to it) }

        return params.toTypedArray()
    }

    /** Empties the input field once its text went out (or was held back). */
    override fun delEditText() {
        etMessage.setText("")
    }

    /** Empties the message list before the conversation is loaded afresh. */
    override fun clearChatList() {
        adapter.setNewData(arrayListOf())
    }

    /** Reloads the list through the presenter; the new rows are diffed into the shown ones. */
    override fun getClearChatList() {
        presenter.refreshChatList()
    }

    /**
     * Reads the activity's intent on each access. A missing entry gives an empty user id, role 1
     * and no order message.
     */
    private val imData get() = intent.getSerializableExtra("key_hitch_im_data") as? HitchImDataEntity
    override val oppositeUserId: String get() = imData?.targetUserId ?: ""
    override val role: Int get() = imData?.userRole ?: 1
    override val orderMessage: ImOrderMessage? get() = imData?.imOrderMsg

    /** An empty text leaves the page as it is. */
    override fun showImCancelTxt(text: String) {
        if (text.isNotEmpty()) showMessage(text)
    }

    /** Spins the loading icon while the page waits to learn whether it may send. */
    override fun setPending(pending: Boolean) {
        ivLoading.visibility = if (pending) View.VISIBLE else View.GONE
    }

    override fun hideBadWordDialog() {
        alertDialog?.dismiss()
    }

    /** Older messages go above the ones shown. */
    override fun addChatItems(items: List<HitchChatItemEntity>) {
        // The whole list is redrawn after the insert at index 0.
        adapter.data.addAll(0, items)
        adapter.notifyDataSetChanged()
    }

    override fun setClickableForCallButton(clickable: Boolean) {
        getModeIcon().isClickable = clickable
    }

    override fun showCallButton(show: Boolean) {
        getModeIcon().visibility = if (show) View.VISIBLE else View.GONE
    }

    /** Shows why the input is held, in place of what the user would type. */
    override fun showInputHint(hint: String) {
        etMessage.hint = hint
    }

    fun closeActivity() {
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
        // Confirm tracks 1 and then runs the listener; cancel tracks 0 and close tracks 2. The
        // exposure is tracked after the dialog is shown.
        ModifyIncomeConfirmDialog.show(
            supportFragmentManager,
            ModifyIncomeConfirmConfig().also {
                it.title = title
                it.highlightText = highlightText
                it.content = content
                it.confirmText = buttonText
            },
            {
                PromoSceneUbtHelper.trackImDrivPopupClick(getPresenter().paxOrderId, getPresenter().unreadCount.toString(), getPresenter().chatRole ?: "", discountScene, "1")
                confirmJourneyBtnListener?.invoke()
            },
            onCancel = { PromoSceneUbtHelper.trackImDrivPopupClick(getPresenter().paxOrderId, getPresenter().unreadCount.toString(), getPresenter().chatRole ?: "", discountScene, "0") },
            onClose = { PromoSceneUbtHelper.trackImDrivPopupClick(getPresenter().paxOrderId, getPresenter().unreadCount.toString(), getPresenter().chatRole ?: "", discountScene, "2") },
        )

        PromoSceneUbtHelper.trackImDrivPopupExpose(getPresenter().paxOrderId, getPresenter().unreadCount.toString(), getPresenter().chatRole ?: "", discountScene)
    }

    override fun showFreeOrderTip(info: PassengerOrderTip.FreeOrderTipsInfo?) {
        // Nothing happens without tip info; a tap on the share button is tracked.
        if (info != null) {
            // 免单信息不为空时，弹窗展示
            HitchUbt.trackExposeHash(
                HitchExposeUbtLogValues.EXPOSE_HITCH_IM_CHAT_HITCH_FREEFEE_NOTIFY_SHARE,
                presenter!!.commonParams
            )
            val dialog = HitchPassengerFreeOrderShareDialog.newInstance(info)
            dialog.setOnShareClickListener {
                HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_IM_CHAT_HITCH_FREEFEE_NOTIFY_SHARE, presenter!!.commonParams)
            }
            dialog.show(supportFragmentManager)
        }
    }

    private fun isAiStyleEnabled():Boolean{
        // True only with AI style on and a modifiable journey. Most AI callbacks below do nothing
        // when it is false.
        return AIAgentStyleHelper.isAIAgentStyle()&&getPresenter().isJourneyModifiable
    }

    private fun isDriverRole():Boolean{
        // businessType 2 is the driver side, and every other value counts as passenger.
        return getPresenter().businessType == 2
    }

    override fun init() {
        // Reading presenter here creates it, if not already read, and hands it to setPresenter
        // before the other steps.
        super.init()
        setPresenter(presenter)
        Logger.info("IMAsyncRender", "🚀 页面 init() 开始, timestamp=${System.currentTimeMillis()}")
        animIntegration.attach()
        // 连接IM
        HitchImManager.connect(application, object : ImConnectCallback {
            override fun onConnectFail(errMsg: String) {
                showError(errMsg)
                // A reconnect is tried only when the error equals ImManager's reconnect message.
                // The bottom panel is hidden on any failure.
                if (ImManager.getReconnectErrorMsg() == errMsg) {
                    HitchImManager.reConnect(application)
                }
                if (bottomPanel.isVisible()) {
                    bottomPanel.hide()
                }
            }

            override fun onConnectSuccess() {
                // Call support is set up only after a successful connection.
                HitchImCallManager.init(application)
            }
        })
        coroutine.launch {
            // The intent goes to the presenter first, since every following step reads its state.
            presenter.setIntentData(intent)

            initPushGuide()

            HitchUbt.trackPageHash(HitchPageUbtLogValues.PAGE_HITCH_IM_CHAT,
                presenter.trackParams)
            // The camera exposure applies only to bizType 4 passengers with sending enabled.
            if (presenter.isSendingEnabled && presenter.bizType == 4 && presenter.businessType == 1) {
                HitchUbt.trackExposeHash(
                    HitchExposeUbtLogValues.IM_EXPOSE_CHAT_MORE_CAMERA, presenter.reportParams
                )
            }

            // Views and the AI row are set up before any data is loaded, so the presenter's
            // callbacks find them ready.
            initViews()
            initAiAssistantView()

            // The IM store loads off the main thread. withContext then returns to the coroutine's
            // own dispatcher for the voice manager.
            withContext(Dispatchers.IO) {
                loadChatData()
            }
            // 初始化语音消息管理类
            voiceMessageManager = HitchVoiceMessageManager(this@HitchChatActivity, this@HitchChatActivity)
            voiceMessageManager?.listener = HitchChatVoiceListener(this@HitchChatActivity)
            withContext(Dispatchers.IO) {
                // The page hears the presenter's AI states from here on.
                presenter.addAIStateListener(this@HitchChatActivity)

            }

            // Reconnect comes before loading history, and after the AI listener is in place.
            presenter.onReconnect()
            presenter.loadHistory()
        }
        // These observers are registered synchronously, before the coroutine above finishes.
        initTimeChooseDialog()
        initOvertimeWaitingObserver()
        // 给recyclerView添加滚动监听器
        rvConversation.addOnScrollListener(newScrollListener())
    }

    override fun isTintStatusBar(): Boolean = true

    override fun showRewardSuccess(dialogData: DriverRewardDialogData) {
        // Shown at once while resumed; otherwise deferred and shown by onResume through
        // showPending.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            showRewardDialog(dialogData)
        } else {
            DriverRewardDialogHelper.deferReward(dialogData)
        }
    }

    fun isPointInView(v: View, x: Int, y: Int): Boolean {
        // Edges are inclusive, and sizes are the measured ones. Example: a 1080x160 view at (0,
        // 1800) covers y from 1800 to 1960.
        val location = IntArray(2)
        v.getLocationOnScreen(location)
        val left = location[0]
        val top = location[1]
        val right = left + v.measuredWidth
        val bottom = top + v.measuredHeight

        return y in top..bottom && x in left..right
    }

    override fun hideInputBar() {
        // Hides the input bar by clicking the phone icon, when it is visible.
        if (getModeIcon()?.isVisible() == true) {
            getModeIcon()?.performClick()
        }
    }

    override fun updatePaxImStatus(imStatusEntity: HitchImStatusEntity) {
        // The subtitle's tap shows the offline pop only for status 0.
        tvSubtitle.visibility = View.VISIBLE
        tvSubtitle.text = imStatusEntity.statusText
        tvSubtitle.setOnClickListener { onOnlineStatusClick(imStatusEntity) }
    }

    override fun updateIntentRecognition(hitPaxIntentPreRecognition: Boolean, aiAgentEnabled: Boolean, allowSendMsg: Boolean, loadOrInfoSuccess: Boolean) {
        Logger.info("IMAsyncRender", "═══════════════════════════════════════════════════")
        Logger.info("IMAsyncRender", "⚙️ prepareAiAgent: aiAgentEnabled=$aiAgentEnabled, allowSendMsg=$allowSendMsg, loadOrInfoSuccess=$loadOrInfoSuccess, bizType=${presenter.bizType}, isFirstLoad=${animIntegration.isFirstLoad()}")
        Logger.info("IMAsyncRender", "═══════════════════════════════════════════════════")
        // Chooses between AI mode (showType 1) and normal mode (2), shows the matching order card
        // and bottom module, and tracks the journey exposure.
        var showType = ""
        //AI智能助手相关view的显示/隐藏
        if (aiAgentEnabled && presenter.bizType == 1) {//aiAgentEnabled代表当前页面开启AI能力Ai助手
            showType = "1"
            //开启动态AI助手
            AIAgentStyleHelper.setAIAgentStyle(true)
            //应用头部/面板样式
            AIAgentStyleHelper.applyStyle(findViewById(R.id.hitch_layout_chat_title), keyboardPanel, tvPan)
            if (loadOrInfoSuccess) {
                llTopOrderCard.gone()
                // On first load the card is not made visible here, and it is handed to
                // animIntegration.enter as it is.
                if (!animIntegration.isFirstLoad()) llTopOrderCard2.visible()
                Logger.info("IMAsyncRender", "📥 订单卡片(AI模式) 入队动画, llTopOrderCard2.visibility=${llTopOrderCard2.visibility}, height=${llTopOrderCard2.layoutParams?.height}")
                animIntegration.enter(llTopOrderCard2, rvConversation)
            } else {
                Logger.info("IMAsyncRender", "⚠️ 订单卡片 跳过: loadOrInfoSuccess=false")
                llTopOrderCard.gone()
                llTopOrderCard2.gone()
            }
            // Without sending rights the assistant row is hidden, and the thinking row is left as
            // it is.
            if (allowSendMsg) {
                aiThinkingLayout?.show()
                resetAiState()
                Logger.info("IMAsyncRender", "📥 底部功能区(AI模式) 入队动画, llAiAssistant.visibility=${llAiAssistant.visibility}, height=${llAiAssistant.layoutParams?.height}, llInputMsg.height=${llInputMsg.layoutParams?.height}")
                animIntegration.showBottomModule(llAiAssistant, ImChatAnimIntegration.BottomModuleType.WITH_AI_AGENT, rvConversation, llInputMsg)
            } else {
                Logger.info("IMAsyncRender", "⚠️ AI协商面板 跳过: allowSendMsg=false")
                llAiAssistant.hide()
            }
        } else {//代表关闭Ai助手特殊功能
            showType = "2"
            //关闭动态AI动画
            AIAgentStyleHelper.setAIAgentStyle(false)

            if (loadOrInfoSuccess) {
                if (!animIntegration.isFirstLoad()) llTopOrderCard.visible()
                llTopOrderCard2.gone()
                Logger.info("IMAsyncRender", "📥 订单卡片(普通模式) 入队动画, llTopOrderCard.visibility=${llTopOrderCard.visibility}, height=${llTopOrderCard.layoutParams?.height}")
                animIntegration.enter(llTopOrderCard, rvConversation)
            } else {
                Logger.info("IMAsyncRender", "⚠️ 订单卡片 跳过: loadOrInfoSuccess=false")
                llTopOrderCard.gone()
                llTopOrderCard2.gone()
            }
            // Normal mode with pre-recognition and sending: the thinking row is hidden, the
            // assistant row shown, and its three entries rewired through onPrepareAiAgentClick.
            if (hitPaxIntentPreRecognition && allowSendMsg) {
                aiThinkingLayout?.gone()
                llAiAssistant?.show()

                albumLayout?.setOnClickListener { onPrepareAiAgentClick { onModifyTimeClick(null) } }
                modifyTripLayout?.setOnClickListener { onPrepareAiAgentClick { onModifyJourneyClick() } }
                emojiLayout?.setOnClickListener {
                    onPrepareAiAgentClick { onModifyPeopleNumClick(ChatConst.ModifySourceType.IM_DRIVER_MODIFY_PEOPLE_NUM.value) }
                }

            } else {
                llAiAssistant?.gone()
            }
            // The quick-reply module animates in only on first load.
            if (animIntegration.isFirstLoad()) {
                animIntegration.showBottomModule(keyboardPanel, ImChatAnimIntegration.BottomModuleType.WITH_QUICK_REPLY, rvConversation)
            }
        }
        val rePortEvent: BaseUbtEvent = ExposeEvent("hitch", "hitch_im_chat", "hitch_im_chat_journey", "hitch_im_chat_journey", 1)
        // extraParams are added last, so equal keys replace ver, order_status, user_role and
        // show_type.
        rePortEvent.putAllBusinessInfo(hashMapOf("ver" to "1", "order_status" to "${presenter.unreadCount}", "user_role" to "${presenter.businessType}", "show_type" to showType).apply { putAll(presenter.extraParams) })

        HiUBT.getInstance().track(rePortEvent)
    }

    fun getInputText(): String = etMessage.text.toString().trim()

    fun isAiRecommendMessage(message: ImMessage?): Boolean {
        if (message?.data == null) return false
        val data = JsonWrapper.fromJsonOrNull(message?.data, HitchImMessageData::class.java) ?: return false
        // Only these four AI types count; a message that fails to parse does not.
        return data.aiType in setOf(
            HitchImAIDataType.DEFAULT_RECOMMENDATION.value,
            HitchImAIDataType.RECOMMENDATION_SUGGESTION.value,
            HitchImAIDataType.RECOMMENDATION_REPLY.value,
            HitchImAIDataType.RECOMMENDATION_REWRITE.value
        )
    }

    override fun updateMessage(msg: ImMessage) {
        Logger.info("HitchChatActivity", "${msg.msgId}接受到了新消息：${msg.data}")
        // Any message other than type 7 clears the list's AI recommendation, before the AI gates
        // below.
        if (msg.type != 7) {
            Logger.info("HitchChatActivity", "非已读消息")
            adapter.updateAiRecommendMessage(0, messageId = null)
        }
        // 判断当前是否开启了 AI助手模式
        if (!AIAgentStyleHelper.isAIAgentStyle()) {
            Logger.info("HitchChatActivity", "aiAgentEnabled未开启")
            // 当前未启用AI助手模式，不进行任何处理
            return
        }
        if (getPresenter().bizType != 1) {
            return
        }
        if (msg.type != 1) {
            return
        }
        // 过滤自己发送的消息
        if (msg.fromUserGuid == ImManager.getCurrentUserId()) {
            Logger.info("HitchChatActivity", "过滤自己发送的消息")
            return
        }
        // 过滤非当前聊天对象的消息
        if (msg.fromUserGuid != getPresenter().chatTitle) {
            Logger.info("HitchChatActivity", "过滤非当前聊天对象的消息")
            return
        }
        // Reached only by a text from a sender whose id equals presenter.chatTitle. The single
        // message is checked with isShouldCheckMessage true.
        autoTriggerAiAssistant(listOf(HitchChatItemEntity(HitchChatItemEntity.getSenderMessageType(msg.type), msg)),true)
    }

    fun isSelfMessage(message: ImMessage?): Boolean{
        // Counts only a message that is both the user's own and an AI recommendation; the user's
        // own plain text is not counted.
        return message?.fromUserGuid == getPresenter().userNewId && isAiRecommendMessage(message)
    }

    /**
     * 打开修改行程
     */
    fun openModifyJourney() {
        // unreadCount is passed as the journey status, and the result comes back as request 723.
        HelloRouter.build(this,
            "pax_modify_journey"
        ).requestCode(723)
            .putString(
                "paxJourneyGuid",
                getPresenter().paxOrderId
            )
            .putInt(
                "paxJourneyStatus",
                getPresenter().unreadCount
            ).start()
    }

    fun isMessageValid(message: ImMessage?): Boolean {
        // Requires data and a local state other than 2.
        return message?.data != null && message.localState.toInt() != 2
    }

    fun isCallerTwoMessage(message: ImMessage?): Boolean {
        if (message?.data == null) {
            return false
        }
        // A parse failure counts as not from caller 2.
        val messageData = JsonWrapper.fromJsonOrNull(message.data, HitchImMessageData::class.java)
        return messageData?.caller == 2
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Capture and pick results are handled first and end processing here.
        if(easyCaptureOrPick.onActivityResult(requestCode, resultCode, data)){

            return
        }
        if (requestCode == 723) {
            // 723 accepts RESULT_OK or 1 and posts a refresh event for the passenger journey; any
            // other result for 723 is ignored. Other requests need RESULT_OK.
            if (RESULT_OK == resultCode || 1 == resultCode) {
                EventBus.getDefault().post(HitchAIRecommentRefreshEvent(getPresenter().paxOrderId))
            }
            return
        }
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            302 -> {
                getPresenter().refreshChat()
            }
            // 地址重新选择
            200 -> {
                // A missing intent ignores the result. The pending time-card check is cancelled
                // before the new address goes out.
                if (data != null) {
                    cancelChatJob()
                    val reChooseAddress =
                        data.getSerializableExtra("key_im_select_address") as SearchHisInfo?

                    getPresenter().selectAddress(reChooseAddress)
                }
            }
            17 -> {
                // Missing extras default to empty text and a fee of 0.
                val remark = data?.getStringExtra("key_im_remark") ?: ""
                val fee = data?.getIntExtra("key_im_money", 0) ?: 0
                val id = data?.getStringExtra("key_im_transfer_id") ?: ""
                getPresenter().sendTransfer(remark, fee, id)
            }
            else -> Unit
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleanup after super: the listener is removed from the same observer it was added to, the
        // voice manager is released, the AI request cancelled, animations stopped and the
        // integration released.
        listQuickRe.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)

        PushGuideManager.removeListener(pushGuideListener)
        voiceMessageManager?.onDestroy()
        currentJob?.cancel()
        currentJob = null
        refreshQuickReplies()
        animIntegration.release()//消亡integration
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val data = intent?.getSerializableExtra("key_hitch_im_data") as? HitchImDataEntity
        if (data != null) {
            // The same business and chat partner keep this page and reload its data. Anything else
            // finishes it and starts a new chat with the new entry. An intent without the entry is
            // ignored.
            if (data.imBizType == getPresenter().bizType && data.targetUserId == getPresenter().chatTitle) {
                getPresenter().setIntentData(intent)
            } else {
                finish()
                start(this , data)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // The presenter pauses after the base class.
        getPresenter().onPause()
    }

    override fun onResume() {
        super.onResume()
        // Deferred rewards are shown first, then the weekly push guide dialog when due, and then
        // the presenter resumes.
        DriverRewardDialogHelper.showPending(this)
        PushGuideManager.run {

            log("Chat activity resume")
            if(shouldShowWeekly(this@HitchChatActivity, false)){
                PushGuideDialog().attach(this@HitchChatActivity, supportFragmentManager, false)
            }
        }
        getPresenter().onResume()
    }

    fun overtimeWaitingDoPlayDoPay(
        payData:AllPayCoreModel,
        paySceneId:String,
    ){
        // Pays overtime waiting with a ready core model; paySceneId is not read. Each result is
        // reported to the view model before the page reacts once resumed.
        HelloAllPay.createAllPay(this,payData,object : AggregateResultListener {
            override fun onFail(code: Int, result: String?) {
                overtimeVm.submitAction(HitchChatOvertimeWaitingUIAction.OvertimeWaitingOnPayFail)
                lifecycleScope.launchWhenResumed {
                    overtimeWaitingOnFail(
                        this@HitchChatActivity,
                        result
                    )
                }
            }
            override fun onSuccess() {
                overtimeVm.submitAction(HitchChatOvertimeWaitingUIAction.OvertimeWaitingOnPaySuccess)
                lifecycleScope.launchWhenResumed {
                    overtimeWaitingOnSuccess(
                        this@HitchChatActivity
                    )
                }
            }
        })
    }

    private fun overtimeWaitingOnFail(context: Context, result: String?) {
        // Only a non-empty failure text is toasted.
        if (!result.isNullOrEmpty()) ToastUtil.show(context, result)
    }

    /** The fee is paid: the order is read again so the page shows its new state. */
    private fun overtimeWaitingOnSuccess(context: Context) {
        Logger.info("HitchChatActivity", "overtime waiting paid on ${context.javaClass.simpleName}")
        presenter.refreshOrder()
    }


    fun getDriverOwnerIcon(): ImageView {
        // The owner icon is the iconArrow view, looked up on each call.
        return findViewById(R.id.iconArrow)
    }

    fun getIconArrow2(): ImageView {
        return findViewById(R.id.iconArrow2)
    }

    fun setupAiPopup(){
        val hitchImAiAgentTitleConfig = MainConfigMgr.getMainConfigInfo()?.hitchImAiAgentTitleConfig
        hitchImAiAgentTitleConfig?.aiConfigs?.let { originalAiConfigs ->
            val aiConfig = originalAiConfigs.find {it.type == 4 } ?: originalAiConfigs.firstOrNull()
            // The type 4 config is preferred, else the first one. An empty list leaves the default
            // title and icon.
            if(aiConfig != null) {
                if (aiConfig.aiMainTitleText.isNotEmpty()) {
                    getAiTitleView().text = aiConfig.aiMainTitleText
                }
                if (aiConfig.aiIconUrl.isNotEmpty()){
                    try {
                        // The icon loads only while the page is alive. A load error shows the
                        // built-in AI icon, and exceptions are printed.
                        if (!isDestroyed && !isFinishing) {
                            Glide.with(this).load(aiConfig.aiIconUrl)
                                .error(R.drawable.hitch_ic_ai_assistant)
                                .into(aiIconView)
                        }
                    }catch (e : Exception){
                        e.printStackTrace()
                    }
                }
            }

            Logger.info("AiNegotiationPopupView", "应用配置: type=\$4, title=${aiConfig?.aiMainTitleText}"
                )
        }
    }

    /**
     * AI数据分发到UI层
     */
    fun dispatchAiData(
        state: AISSEState,
        dataType: HitchImAIDataType?,
        data: List<String>?,
        messageId: String?,
        isFirstFinished: Boolean
    ) {
        // runOnUiThread runs at once when already on the main thread and posts otherwise.
        runOnUiThread {
            val activityInstance = this
            onAiStateChanged(activityInstance, state, dataType, data, isFirstFinished, messageId)
        }
    }

    /**
     * AI数据完成后按类型更新弹窗或消息列表，并上报曝光
     */
    fun handleAiDataComplete(
        dataType: HitchImAIDataType,
        data: List<String>,
        messageId: String?,
        isCacheDataFromLocal: Boolean
    ) {
        Logger.info("HitchChatActivity", "AI数据完成，类型: ${dataType.name}, 数据量: ${data.size}")
        // Rewrites and empty lists are not cached, so the cache keeps the last list that can
        // refill the popup.
        if (dataType != HitchImAIDataType.RECOMMENDATION_REWRITE && data.isNotEmpty()) {
            aiDataType = dataType
            cachedAiData = data
            Logger.info("HitchChatActivity", "缓存AI数据，类型: ${dataType.name}, 数据量: ${data.size}")
        }
        when (dataType) {
            HitchImAIDataType.REPLY -> {
                // The popup opens only while it is GONE and the keyboard is hidden; the data is
                // applied either way.
                if (aiNegotiationPopupView.visibility == View.GONE && !HMUIKeyboardHelper.isKeyboardShowing(this)) {
                    Logger.info("HitchChatActivity", "AI数据完成 展示弹窗")
                    showAiNegotiationPopup()
                }
                // Outside REPLY mode a non-empty list is applied with the third argument true. In
                // REPLY mode the list is passed with false, even when it is empty.
                if (aiNegotiationPopupView.currentPopupMode != AiNegotiationPopupView.PopupMode.REPLY) {
                    if (data.isNotEmpty()) {
                        aiNegotiationPopupView.completedReplyTextList(data, true, true)
                    }
                } else {
                    Logger.info("HitchChatActivity", "处理完成的回复数据: ${data.size}条")
                    aiNegotiationPopupView.completedReplyTextList(data, true, false)
                }
            }
            HitchImAIDataType.SUGGESTION -> {
                if (aiNegotiationPopupView.visibility == View.GONE && !HMUIKeyboardHelper.isKeyboardShowing(this)) {
                    Logger.info("HitchChatActivity", "AI数据完成 展示弹窗")
                    showAiNegotiationPopup()
                }
                // Empty suggestions are not passed in either mode.
                if (aiNegotiationPopupView.currentPopupMode != AiNegotiationPopupView.PopupMode.SUGGESTION) {
                    if (data.isNotEmpty()) {
                        aiNegotiationPopupView.appendSuggestionTextList(data, true, true)
                    }
                } else if (data.isNotEmpty()) {
                    aiNegotiationPopupView.appendSuggestionTextList(data, true, false)
                }
            }
            HitchImAIDataType.SUMMARY_AND_DEFAULT_RECOMMENDATION -> {
                if (aiNegotiationPopupView.visibility == View.GONE && !HMUIKeyboardHelper.isKeyboardShowing(this)) {
                    Logger.info("HitchChatActivity", "AI数据完成 展示弹窗")
                    showAiNegotiationPopup()
                }
                // Cached data is shown directly; fresh data goes through the completed-list path.
                if (isCacheDataFromLocal) {
                    aiNegotiationPopupView.showDefaultRecommendationsDirectly(data, true)
                } else if (data.isNotEmpty()) {
                    aiNegotiationPopupView.completedDefaultRecommendationList(data, true)
                }
            }
            HitchImAIDataType.RECOMMENDATION_REWRITE -> {
                // A rewrite closes the popup and shows its texts in the list under state 2.
                prepareAiRecommendMessage()
                adapter.updateAiRecommendMessage(2, data, messageId)
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_AI_RECOMMEND_MESSAGE,
                    *buildUbtPairs("1", data.size.toString())
                )
            }
            HitchImAIDataType.CLEAR_RECOMMENDATION -> {
                // Clears the list's AI recommendation.
                adapter.updateAiRecommendMessage(0, messageId = null)
            }
            else -> Unit
        }
        // Exposure uses pop_type 1 for REPLY, 2 for SUGGESTION and 3 for the summary with
        // defaults, each with the list size.
        when (dataType) {
            HitchImAIDataType.REPLY -> {
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_AI_RECOMMEND_POP,
                    *buildUbtPairs("1", data.size.toString())
                )
            }
            HitchImAIDataType.SUGGESTION -> {
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_AI_RECOMMEND_POP,
                    *buildUbtPairs("2", data.size.toString())
                )
            }
            HitchImAIDataType.SUMMARY_AND_DEFAULT_RECOMMENDATION -> {
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_AI_RECOMMEND_POP,
                    *buildUbtPairs("3", data.size.toString())
                )
            }
            else -> Unit
        }
    }

    fun onModifyPeopleNumClick(modifySourceType: String) {
        // 修改同行人数按钮点击 - 已选择AI助手且为AI样式时，重置AI状态
        if (aiAgentSelected && AIAgentStyleHelper.instance.isAIAgentStyle()) {
            // In AI style a selected assistant is reset first.
            resetAiNegotiation()
        }
        // Runs only while presenter.isModifyingJourney is true. The passenger-count type is
        // converted from text, with 0 when it is not a number. A refusal is toasted, and an
        // acceptance opens the count picker.
        if (presenter.isModifyingJourney) {
            requestModifyJourney(ChatConst.ModifyType.MODIFY_PEOPLE_NUM.value.toIntOrDefault(0),modifySourceType,messageCallback,modifyJourneyCallback)
        }
    }

    override fun showPassengerOrder(passengerOrderDetail: PassengerOrderDetail, entrySource: Int) {
        // Asks the overtime view model to check whether its create dialog should appear.
        overtimeVm.submitAction(
            HitchChatOvertimeWaitingUIAction.CheckAndShowOvertimeWaitingCreateDialog(passengerOrderDetail, entrySource)
        )
    }

    override fun onAllowSendMsg(enable: Boolean, errMsg: String, isConnecting: Boolean, showQuickReply: Boolean) {
        Logger.info("IMAsyncRender", "📥 onAllowSendMsg: enable=$enable, isConnecting=$isConnecting, showQuickReply=$showQuickReply, isAIAgentStyle=${AIAgentStyleHelper.instance.isAIAgentStyle()}, isFirstLoad=${animIntegration.isFirstLoad()}")
        with(llInputMsg) {
            visibleOrGone(enable)

            // ⚡ AI模式首次加载：llInputMsg 保持隐藏，等待与 llAiAssistant 一起触发合并展开动画
            if (enable && AIAgentStyleHelper.instance.isAIAgentStyle() && animIntegration.isFirstLoad()) {
                // This runs after visibleOrGone(enable), so in AI style on first load the input row stays
                // hidden even when sending is allowed, until the combined expand animation.
                setVisibility(View.GONE)
                Logger.info("IMAsyncRender", "🙈 llInputMsg(AI模式) 首次加载设为 GONE, 等待与 llAiAssistant 一起展开")
            }
        }

        // 快捷回复功能区域显示控制 - 使用统一动画集成管理
        if (!AIAgentStyleHelper.instance.isAIAgentStyle()) {
            // Outside AI style the bottom panel follows enable, and on first load it starts at 0
            // height.
            val beforeVisibility = rlBottomPan.visibility
            val beforeHeight = rlBottomPan.layoutParams?.height
            Logger.info("IMAsyncRender", "⚡ rlBottomPan.show($enable), 当前visibility=$beforeVisibility, height=$beforeHeight")
            rlBottomPan.visibleOrGone(enable)
            // 防闪烁：首次加载时将高度设为0，之后再触发动画
            if (enable && animIntegration.isFirstLoad()) {
                rlBottomPan.layoutParams = rlBottomPan.layoutParams?.apply { height = 0 }
                Logger.info("IMAsyncRender", "🙈 rlBottomPan 首次加载设置 height=0 防闪烁")
            }
        }
        if (enable) {
            // When sending is allowed, the presenter sets up its view state, and quick replies
            // show for bizType 1, 2 and 3 or when requested. Example: bizType 4 with
            // showQuickReply false shows none and uses the FALLBACK animation.
            presenter.initView()
            val bizType = presenter.bizType
            val isIn = showQuickReply || 2 == bizType || 1 == bizType || 3 == bizType
            // 快捷回复功能区域 - 快捷回复支持状态
            showQuickReply(isIn)
            // 优先使用动画集成管理器统一调度入队动画
            // 仅在非AI样式且非首次加载时，播放底部区域的进场动画
            if (!AIAgentStyleHelper.instance.isAIAgentStyle() && !animIntegration.isFirstLoad()) {
                val bottomModuleType = when {
                    isIn -> ImChatAnimIntegration.BottomModuleType.WITH_QUICK_REPLY
                    else -> ImChatAnimIntegration.BottomModuleType.FALLBACK
                }
                val bVis = rlBottomPan.visibility
                val bH = rlBottomPan.layoutParams?.height
                Logger.info("IMAsyncRender", "📥 底部功能区 入队动画, 形态=$bottomModuleType, rlBottomPan.visibility=$bVis, height=$bH")
                animIntegration.enqueueBottomModuleAnim(rlBottomPan, bottomModuleType, rvConversation)
            }
        } else {
            // When sending is not allowed, an open keyboard is closed.
            if (HMUIKeyboardHelper.isKeyboardVisible(this@HitchChatActivity)) {
                HMUIKeyboardHelper.hideKeyboard(etMessage)
            }
        }
        // The disabled bar is the inverse of the input row.
        llDisableChat.visibleOrGone(!enable)
        
        // AI样式首次加载时，禁止聊天区域先以高度0显示，供动画展开
        if (!enable && AIAgentStyleHelper.instance.isAIAgentStyle() && animIntegration.isFirstLoad()) {
            llDisableChat.visibility = View.VISIBLE
            llDisableChat.layoutParams = llDisableChat.layoutParams?.apply { height = 0 }
            Logger.info("IMAsyncRender", "🙈 llDisableChat(AI模式) 首次加载设为 VISIBLE+height=0 供动画展开")
        }
        
        // The loading icon follows isConnecting, independent of enable.
        ivLoading.visibleOrGone(isConnecting)
        tvDisableChat.text = errMsg
        // The adapter gets the current tracking params on every call.
        adapter.updateExtraParams(presenter.extraParams)

        // 不允许发送消息时：隐藏AI助手区域，重置AI协商并播放兜底动画
        if (!enable) {
            // When disabled, the assistant row hides and the AI state resets if the popup exists.
            // The fallback animation runs only with an error text and no connection in progress.
            aiAssistantLayout.hide()
            if (this::aiNegotiationPopupView.isInitialized) {
                resetAiNegotiation()
            }
            // 使用统一动画集成管理（兜底状态底部模块入队动画）
            if (!isConnecting && errMsg.isNotEmpty()) {
                Logger.info("IMAsyncRender", "📥 底部功能区(兜底) 入队动画, llDisableChat.visibility=${llDisableChat.visibility}, errMsg=$errMsg")
                animIntegration.enqueueBottomModuleAnim(llDisableChat, ImChatAnimIntegration.BottomModuleType.FALLBACK, rvConversation)
            }
        }
    }

    fun onModifyJourneyClick() {
        // The check runs only when no modify is in progress; a pass opens modify journey and a
        // refusal is toasted. The click is tracked either way.
        if (!presenter.isModifyingJourney) {
            presenter.checkModifyJourney(VehicleCheckModifyJourneyRequest().apply {
                orderGuid = presenter.orderId
            }, messageCallback) { openModifyJourney() }

        }
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_IM_CHAT_EDIT_JOURNEY, *buildUbtPairs())
    }

    fun onModifyTimeClick(cardId: String?, paxJourneyId: String? = null) {
        // 修改时间按钮点击 - 已选择AI助手且为AI样式时，重置AI状态
        if (aiAgentSelected && AIAgentStyleHelper.instance.isAIAgentStyle()) {
            resetAiNegotiation()
        }
        // The source is the driver time source while a modify is in progress, else the passenger
        // source.
        val modifySource = if (presenter.isModifyingJourney)
            ChatConst.ModifySourceType.IM_DRIVE_MODIFY_TIME.value
        else ChatConst.ModifySourceType.IM_PAX_MODIFY_TIME.value
        // A null cardId or paxJourneyId is passed on as an empty string.
        sendTimeCardAndModify(modifySource, cardId ?: "", paxJourneyId ?: "")
        // Tracked after the card and dialog were requested.
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_IM_CHAT_EDIT_TIME, *buildUbtPairs())
    }

    @MainThread
    override fun showMessageList(messages: List<HitchChatItemEntity>) {
        // 仅在首次进入页面的初始加载阶段触发 autoTriggerAiAssistant：
        // - isInitialLoad=true：第二次调用时触发一次，之后置为 false
        // - isInitialLoad=false：非初始加载，跳过
        if (isInitialLoad) {
            // While isInitialLoad holds, calls are counted. The first call skips; the second
            // triggers the assistant once without the message check and ends the initial phase.
            Logger.info("HitchChatActivity", "onShowChatMessageList第${++showMessageListCount}次调用，messages.size=${messages.size}")
            when(showMessageListCount) {
                2-> { // 第二次调用时不检查消息数量
                    if (!autoTriggerDone) { // 🔧 防止重复触发 AI 协商
                        Logger.info("HitchChatActivity", "首次进入页面第二次调用，执行autoTriggerAiAssistant（isShouldCheckMessage==false）")
                        autoTriggerDone = true
                        autoTriggerAiAssistant(messages, false)
                    }
                    isInitialLoad = false // 首次进入只执行一次
                }
                else -> {
                    Logger.info("HitchChatActivity", "首次进入页面第一次调用，跳过autoTriggerAiAssistant")
                }
            }
        } else {
            Logger.info("HitchChatActivity", "非初始加载，跳过autoTriggerAiAssistant（已在onSendingMessage/onMessageReceived中触发）")
        }
        // The diff job replaces any previous one. It snapshots the adapter data, diffs on the
        // Default dispatcher, and applies the result only if the data still equals the snapshot;
        // otherwise it starts over with the same messages.
        autoTriggerJob?.cancel()
        autoTriggerJob = lifecycleScope.launch {
            val copyOf = ArrayList(adapter.data)
            val diffResult = withContext(Dispatchers.Default) {
                // 在Default线程计算差异
                DiffUtil.calculateDiff(HitchChatDiffCallback(copyOf, messages))

            }

            // 计算期间数据被改动时，重新计算
            if (copyOf == adapter.data) {
                adapter.submitMessages(messages, diffResult)
                // After the diff is applied, the list jumps to its last row without animation, and
                // voice files are downloaded ahead of playback.
                if (adapter.itemCount > 0)
                    rvConversation.scrollToPosition(adapter.itemCount - 1)
                voiceMessageManager?.preDownloadVoiceMessage(messages)

            } else {
                showMessageList(messages)
            }
        }
    }

    // 是否处于首次进入页面的初始加载阶段
    private var isInitialLoad: Boolean = true

    // 防止兜底触发后重复执行
    private var autoTriggerDone: Boolean = false

    /**
     * Counts showMessageList calls during the initial phase only.
     */
    private var showMessageListCount = 0

    /**
     * 显示AI协商弹窗
     */
    fun showAiNegotiationPopup(dataType: HitchImAIDataType? = null) {
        Logger.info("HitchChatActivity", "当前键盘状态："+HMUIKeyboardHelper.isKeyboardVisible(this))
        // Three recommendation types open the popup, only when the keyboard is closed, and start
        // its thinking view. null resets the assistant, and any other type puts the list adapter
        // into AI status 1.
        when(dataType) {
            HitchImAIDataType.DEFAULT_RECOMMENDATION,
            HitchImAIDataType.RECOMMENDATION_REPLY,
            HitchImAIDataType.RECOMMENDATION_SUGGESTION -> {
                // 如果键盘未打开，才自动打开AI助手弹窗
                if (!HMUIKeyboardHelper.isKeyboardVisible(this)) autoSelectAiAgent()
                aiNegotiationPopupView.startThinkingProcess()
            }
            null -> {
                Logger.info("HitchChatActivity", "AI数据准备中，但dataType为null或未知类型，不显示弹窗")
                resetAiNegotiation()
            }
            else -> {
                adapter.updateAiStatus(1, callback = null)
            }
        }
    }

    /**
     * AI连接成功
     */
    fun onAiConnected() {
        Logger.info("HitchChatActivity", "AI连接成功")
        // The generating and completed callbacks set aiConnecting to true when data arrives;
        // onAiDataClosed reads it.
        aiConnecting = false
    }

    /**
     * 更新AI推荐内容
     */
    fun updateAiRecommendation(dataType: HitchImAIDataType, data: List<String>, isFirstFinished: Boolean) {
        when (dataType) {
            // Streams partial data: a reply replaces the current text, suggestions append, and
            // default recommendations update with the first-finished flag. Empty lists are
            // skipped.
            HitchImAIDataType.RECOMMENDATION_REPLY -> {
                if (data.isNotEmpty()) aiNegotiationPopupView.updateCurrentReplyText(data)
            }

            HitchImAIDataType.RECOMMENDATION_SUGGESTION -> {
                if (data.isNotEmpty()) aiNegotiationPopupView.appendSuggestionTextList(data)
            }

            HitchImAIDataType.DEFAULT_RECOMMENDATION -> {
                if (data.isNotEmpty()) aiNegotiationPopupView.updateCurrentDefaultRecommendation(data, isFirstFinished)
            }

            else -> {}
        }
    }

    /** 是否展示快捷回复 */
    private var isShowQuickReply = false

    fun showQuickReply(showQuickRe: Boolean) {
        // false hides the list and the frame and returns. true sets up the panel and keyboard
        // switching on each call and installs the quick adapter on listQuickRe.
        isShowQuickReply = showQuickRe
        listQuickRe.setVisible(showQuickRe)
        flQuick.setVisible(showQuickRe)
        if (!showQuickRe) return
        // The send view hides while quick replies show; afterTextChanged shows it again once text
        // is typed.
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
        keyboardPanel.setIgnoreRecommendHeight(true)
        updateQuickReplyVisibility(true)
        // The recycler's layout manager and adapter are replaced with the quick-reply adapter, so
        // while quick reply is shown it no longer displays the adapter that messageList reads.
        listQuickRe.layoutManager = LinearLayoutManager(this)
        quickAdapter.setOnItemChildClickListener { adapter2, view2, position ->
            QuickReplyClickTask(this, position).invoke()

        }
        listQuickRe.adapter = quickAdapter
        // The order is refreshed last.
        presenter.refreshOrder()

    }

    /**
     * The adapter's own list, not a copy, so changes to it change what the adapter holds.
     */
    override val messageList: MutableList<HitchChatItemEntity>
        get() = adapter.data

    override fun updateOrderState(orderStatus: Int,
                                   businessType: Int,
                                   driverPaxJourneyDataMck: DriverPaxJourney?,
                                   orderDetail: PassengerOrderDetail?) {
        // An open keyboard is closed before the error dialog appears.
        if (HMUIKeyboardHelper.isKeyboardVisible(this)) {
            HMUIKeyboardHelper.hideKeyboard(etMessage)
        }
        val ubtHash = presenter.extraParams
        // pax_order_status is removed from the map that the dialog callbacks and the dismiss
        // listener share.
        ubtHash.remove("pax_order_status")
        val dismissListener = downgradeDialogDismissListener(ubtHash)

        // Status 10: passengers (1) get a wait-for-driver dialog tracked as type 3, and drivers
        // (2) a take-order dialog tracked as type 2; both close the page. Other businessTypes get
        // no dialog. Any other status gets a call dialog, type 1, whose confirm dials the virtual
        // number.
        if (orderStatus == 10) {
            when (businessType) {
                1 -> {
                    val dialog = IMErrorDialog.create(
                            getString(R.string.hitch_im_error_and_call_wait_for_driver_take_order),
                            getString(R.string.hitch_im_back),
                            object : IMErrorDialog.Callback {
                                override fun onClose() {
                                    this@HitchChatActivity.finish()
                                }

                                override fun onConfirm() {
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
                    val dialog = IMErrorDialog.create(
                            getString(R.string.hitch_im_error_and_call_after_take_order),
                            getString(R.string.hitch_im_take_order),
                            object : IMErrorDialog.Callback {
                                override fun onClose() {
                                    this@HitchChatActivity.finish()
                                }

                                override fun onConfirm() {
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
            val dialog = IMErrorDialog.create(
                    getString(R.string.hitch_im_error_and_call),
                    getString(R.string.hitch_im_call),
                    object : IMErrorDialog.Callback {
                        override fun onClose() {
                            this@HitchChatActivity.finish()
                        }

                        override fun onConfirm() {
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
        // A fallback for a stream that closed before any data arrived in AI mode. With the
        // keyboard up, the assistant resets. Otherwise cached data is shown, or the built-in
        // recommendations. aiConnecting is cleared either way.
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
                // A popup still thinking has its thinking view dropped; otherwise the assistant is
                // opened.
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
                    trackAiRecommendExpose(aiDataType, cachedAiData)
                } else {
                    Logger.info("HitchChatActivity", "没有缓存数据，显示固定推荐语")
                    if (!aiNegotiationPopupView.isThinking()) {
                        autoSelectAiAgent()
                    } else {
                        aiNegotiationPopupView.hideThinkingViewImmediately()
                    }
                    aiNegotiationPopupView.showDefaultRecommendationsDirectly(getDefaultRecommendations(), true)
                    // 埋点-AI推荐弹窗曝光
                    HitchUbt.trackExpose(
                        HitchExposeUbtLogValues.EXPOSE_AI_RECOMMEND_POP,
                        *buildUbtPairs(
                            "3",
                            getDefaultRecommendations().size.toString()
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
            resetAiNegotiation()
        }
    }

    override fun showJourneyTime(paxJourneyId: String, time: String) {
        // Drivers only. An empty time, or one that formats to empty, changes nothing, and only a
        // card whose tag holds this journey id is updated.
        if (TextUtils.isEmpty(time) || !isDriverRole()) return
        val showTime = HitchDateUtils.formatRelativeDateString(time).takeIf { !TextUtils.isEmpty(it) } ?: return
        findTopOrderCard()?.apply {
            findViewById<TextView>(R.id.dateText)?.run {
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
        // Stops voice playback.
        voiceMessageManager?.stopPlaying()
    }

    private var dynamicDialogReqV: Job? = null  // 弹窗请求任务
    

    /**
     * 动态弹窗相关设置
     */
    @MainThread
    override fun updateExtraInfo(data: HashMap<String, Any>) {
        // A newer request cancels the waiting one. Once resumed, the old dialog is dismissed and a
        // new dialog is shown with a copy of the data.
        dynamicDialogReqV?.cancel()
        dynamicDialogReqV = null

        dynamicDialogReqV = lifecycleScope.launchWhenResumed {
            dynamicDialog?.dismiss()
            dynamicDialog = null
            HLPHDynamicDialog(this@HitchChatActivity).also {
                dynamicDialog = it
                it.show(HLPHDynamicDialogState(HLPHDynamicDialogType.PH_DSL_MIDDLE_DIALOG.type, HashMap<String, Any?>(data)))
            }
        }
    }

    /**
     * 展示顶部订单信息并上报曝光
     */
    override fun updatePaxOrder(order: HitchImPaxOrderDetail, hasPreOrder: Boolean) {
        // The mode icon is shown as soon as an order arrives.
        modeSwitchIcon?.visible()
        
        bindOrder(order, hasPreOrder)

        // hasPreOrder is passed as isPickPerson, so a pre-order hides the phone entry unless
        // pre-recognition is on.
        configPhoneView(order, hasPreOrder)
        
        // Accepting a time card reloads this order's history.
        adapter.setEditTimeSelectFunc {
            presenter.loadChatHistory(order.orderGuid)
        }

        // 行程曝光埋点
        val hiUbtEvent: BaseUbtEvent = ExposeEvent(
            "hitch",
            "hitch_im_chat",
            "hitch_im_chat_journey",
            "hitch_im_chat_journey",
            1
        )
        // extraParams are added after the base keys and can replace them.
        hiUbtEvent.putAllBusinessInfo(
            hashMapOf<String, Any>(
                "ver" to "1",
                "order_status" to presenter.unreadCount.toString(),
                "user_role" to presenter.businessType.toString()
            ).apply { putAll(presenter.extraParams) }
        )
        HiUBT.getInstance().track(hiUbtEvent)
    }

    /**
     * 预约单语音通话按钮状态更新
     */
    override fun showPreOrderVoiceCall(enable: Boolean) {
        // The icon's state follows enable, and its tap reloads the chat list instead of calling.
        refreshPhoneState(
            isCallEnable = enable,
            phoneCallClick = {

                presenter.refreshChatList()
            }
        )
    }

    /**
     * AI辅助相关回调
     */
    fun onAiDataPreparing(dataType: HitchImAIDataType) {
        Logger.info("HitchChatActivity", "AI数据准备中")
        // Acts only in AI mode.
        if (isAiStyleEnabled()) {
            showAiNegotiationPopup(dataType)
        }
    }

    fun onAiDataGenerating(dataType: HitchImAIDataType?, data: List<String>?, isFirstFinished: Boolean) {
        Logger.info("HitchChatActivity", "AI数据生成中: ${dataType?.name} $data")
        // Non-empty data sets the delivery flag even when AI mode is off.
        if (!data.isNullOrEmpty()) {
            aiConnecting = true
        }
        if (!isAiStyleEnabled() || dataType == null || data == null) {
            return
        }

        // The popup finishes its second animation before the streamed text is applied.
        aiNegotiationPopupView.completeSecondAnimation()

        // 更新AI建议
        updateAiRecommendation(dataType, data, isFirstFinished)
    }

    fun onAiDataCompleted(dataType: HitchImAIDataType?, data: List<String>?, messageId: String?) {
        Logger.info("HitchChatActivity", "AI数据生成完成: ${dataType?.name}  $data")
        if (!data.isNullOrEmpty()) {
            aiConnecting = true
        }
        // A null type or null data stops here, after the flag update.
        if (!isAiStyleEnabled() || dataType == null || data == null) {
            return
        }
        handleAiDataComplete(dataType, data, messageId, false)

    }

    fun onAiDataError() {
        Logger.d("HitchChatActivity", "AI数据生成异常")
        if (isAiStyleEnabled()) {
            resetAiNegotiation()
        }
    }

    /**
     * 根据模板数据更新底部快捷操作区，并保存AI建议
     */
    override fun showAiList(list: ArrayList<HitchImTempEntity>, aiList: ArrayList<String>) {
        // Keeps the AI texts, then sets each bottom entry from its block: 5 sets the journey
        // entry, 4 and 1 the time entry, 6 the emoji entry. Blocks 4 and 1 both set albumLayout,
        // so the later one wins: [4 true, 1 false] leaves it GONE.
        this@HitchChatActivity.aiSuggestions = aiList  // 保存AI建议

        list.forEach { block ->
            when (block.type) {
                5 -> {
                    val canEdit = block.showEditJourney
                    modifyTripLayout.visibleOrGone(canEdit)
                    if (canEdit) {
                        HitchUbt.trackExpose(
                            HitchExposeUbtLogValues.EXPOSE_HITCH_IM_CHAT_EDIT_JOURNEY,
                            *buildUbtPairs()
                        )
                    }
                }
                4 -> {
                    val canEdit = block.showEditTime
                    albumLayout.visibleOrGone(canEdit)
                    if (canEdit) {
                        HitchUbt.trackExpose(
                            HitchExposeUbtLogValues.EXPOSE_HITCH_IM_CHAT_EDIT_TIME,
                            *buildUbtPairs()
                        )
                    }
                }
                1 -> {
                    val canEdit = block.showEditTime
                    albumLayout?.visibleOrGone(canEdit)
                    if (canEdit) {
                        HitchUbt.trackExpose(
                            HitchExposeUbtLogValues.EXPOSE_HITCH_IM_CHAT_EDIT_TIME,
                            *buildUbtPairs()
                        )
                    }
                }
                6 -> {
                    val hasCommon = block.showEmoji
                    emojiLayout.visibleOrGone(hasCommon)
                }
            }
        }
        
        // In AI style the visible entries animate in together with the thinking row, the list and
        // the popup, if it exists.
        if (AIAgentStyleHelper.instance.isAIAgentStyle()) {
            val tipWrapArray = listOfNotNull(
                albumLayout, modifyTripLayout, emojiLayout
            ).filter { it.visibility != View.GONE }
            animIntegration.startEnterAnim(
                tipWrapArray,
                llAiThinking,
                // 协商弹窗尚未初始化时传 null
                if (::aiNegotiationPopupView.isInitialized) aiNegotiationPopupView else null,
                rvConversation
            )
        }
    }

    /**
     * 发送消息回调监听
     */
    override fun removeMessage(msg: ImMessage) {
        Logger.info("HitchChatActivity", "文本消息送成功：${msg.data} ")

        // The list's AI state is reset for every sent message.
        adapter.refreshMessage(0, extra = null)

        // 处理AI建议
        if (!AIAgentStyleHelper.instance.isAIAgentStyle()) {  // 总开关
            Logger.info("HitchChatActivity", "aiAgentEnabled未开启")
            return
        }
        if (presenter.bizType != 1) {
            return
        }
        if (isAiRecommendMessage(msg)) {
            // AI推荐消息不触发AI助手
            Logger.info("HitchChatActivity", "AI消息")
            return
        }
        // A passenger's own message stops here; a driver's own message does not.
        if (msg.fromUserGuid == ImManager.getCurrentUserId() && !isDriverRole()) {
            Logger.info("HitchChatActivity", "乘客自己发送的消息")
            return
        }
        // 只包含刚发送的消息
        val messageList = listOf(HitchChatItemEntity(
            HitchChatItemEntity.getSenderMessageType(msg.type),
            msg,
        ))
        // Only the message just sent is checked.
        autoTriggerAiAssistant(messageList, true)
    }

    /**
     * Adds 20 dp, converted by DeviceUtil.dip2px, below every row and above the first row.
     */
    class SpaceItemDecoration(var context: Context) : RecyclerView.ItemDecoration() {
        val offset: Int by lazy { DeviceUtil.dip2px(context, 20f) }

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val childAdapterPosition = parent.getChildAdapterPosition(view)
            // Every row gets the bottom offset.
            outRect.bottom = offset
            // 首项额外留出顶部间距
            outRect.top = if (childAdapterPosition == 0) offset else 0
        }
    }
}
