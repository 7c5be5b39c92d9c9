/*
 * Drives the driver card on the passenger's order detail screen. It binds views found through `ui`
 * to the order detail held by the shared passenger view model, and turns taps into calls, chat,
 * cancellation, sharing and other self-service actions. onCreate registers the LiveData observers
 * and the click flows. Each non-null passengerOrderDetail emission rebuilds the card, starts the
 * missed-call fetch once (guarded by initialized), and rebuilds the operation bar by matching
 * server action ids against the local operations table. Network work comes as driverCardViewModel
 * flows collected in lifecycleScope, and click tracking uses parameters built by ubtViewModel.
 */
package com.cytavel.hitch.business.order.details.passenger

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.express.im.getImMessageFlow
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.im.call.HitchImMissCallHelper
import com.cytavel.hitch.business.im.chat.HitchChatActivity
import com.cytavel.hitch.business.im.transfer.HitchImTransferAccountActivity
import com.cytavel.hitch.business.im.transfer.model.TransferData
import com.cytavel.hitch.business.main.common.config.HitchABTestManager
import com.cytavel.hitch.business.main.common.config.HitchGreyConfigManager
import com.cytavel.hitch.business.main.common.view.HitchSimpleDialog
import com.cytavel.hitch.business.model.cancel.model.entity.CancelOrderInfo
import com.cytavel.hitch.business.model.details.model.entity.OrderCancelableInfo
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.model.HitchPaxPublishEntity
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.model.entity.ImOrderMessage
import com.cytavel.hitch.business.order.cancel.HitchCommonOrderCancelActivity
import com.cytavel.hitch.business.order.cancel.OrderCancelStackManager
import com.cytavel.hitch.business.order.details.dialog.CallDriverDialog
import com.cytavel.hitch.business.order.details.dialog.HitchConfirmDialog2
import com.cytavel.hitch.business.order.details.dialog.HitchDetailModifyPhoneDialog
import com.cytavel.hitch.business.order.details.passenger.dialog.HitchPassengerConfirmDialog
import com.cytavel.hitch.business.order.details.passenger.dialog.driverinfo.DriverInfoDialogHelper
import com.cytavel.hitch.business.order.details.passenger.ubt.DetailPassengerUbt
import com.cytavel.hitch.business.order.details.passenger.view.OperationView
import com.cytavel.hitch.business.order.details.passenger.vm.HitchOrderDetailPassengerViewModel
import com.cytavel.hitch.business.order.details.passenger.vm.OrderDetailDriverCardViewModel
import com.cytavel.hitch.business.order.details.passenger.vm.OrderDetailDriverCardViewModelFactory
import com.cytavel.hitch.business.order.details.passenger.vm.OrderDetailUbtViewModel
import com.cytavel.hitch.business.order.details.passenger.vm.OrderDetailUbtViewModelFactory
import com.cytavel.hitch.business.order.dialog.CallDriverDialogGray
import com.cytavel.hitch.business.order.dialog.HitchCallDialog
import com.cytavel.hitch.business.publish.HitchPaxPublishManager
import com.cytavel.hitch.business.securitycenter.OneKeyReportPoliceActivity
import com.cytavel.hitch.business.securitycenter.dialog.HitchBottomTipDialog
import com.cytavel.hitch.business.share.showRouteShareDialog
import com.cytavel.hitch.environment.h5.HitchH5Config
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.utils.formatRate
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitch.utils.loadImageUrl
import com.cytavel.hitch.wmrouter.toPaxOrderDetail
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.hitchplatform.widget.ShadowLinearLayout
import com.cytavel.hiubt.HiUBT
import com.cytavel.imcallbundle.model.ImCallUserInfo
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.user.service.UserServiceManager
import com.cytavel.vehicle.aac.Resource
import com.cytavel.vehicle.activity.AssociateActivity
import com.cytavel.vehicle.ext.click
import com.cytavel.vehicle.systemActivity.VehicleSystemActivityDelegate
import com.cytavel.vehicle.ui.richtext.RichText
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

/**
 * Lifecycle helper attached to the given activity. It passes itself to ViewModelProvider and uses
 * lifecycleScope, so it serves as both the ViewModel store owner and the lifecycle owner for
 * everything below. ui, context and fm are not declared in this class and come from
 * AssociateActivity.
 */
class OrderDetailDriverInfoCard(activity: AppCompatActivity)
    : AssociateActivity(activity) {
    /**
     * Scoped to this owner through ViewModelProvider(this). It holds the order detail and status
     * that every binding and action below reads. It is also handed to both factories, so it is
     * created before the other two view models.
     */
    val passengerViewModel: HitchOrderDetailPassengerViewModel by lazy {
        ViewModelProvider(this).get(HitchOrderDetailPassengerViewModel::class.java)
    }
    /**
     * Built through a factory that receives passengerViewModel. It supplies the flows for the
     * virtual number, cancellability check, cancel, share and blacklist requests used by the
     * action handlers.
     */
    val driverCardViewModel: OrderDetailDriverCardViewModel by lazy {
        ViewModelProvider(this, OrderDetailDriverCardViewModelFactory(passengerViewModel))
            .get(OrderDetailDriverCardViewModel::class.java)
    }
    /**
     * Provides the tracking parameter maps (buildUbtParams, buildDriverParams) and sourcePage that
     * are attached to click and exposure events and to the cancel info.
     */
    private val ubtViewModel: OrderDetailUbtViewModel by lazy {
        ViewModelProvider(this, OrderDetailUbtViewModelFactory(passengerViewModel))
            .get(OrderDetailUbtViewModel::class.java)
    }
    /**
     * Lazily created. It is queried for the missed calls of an order, once in
     * initializeDriverDetail and again in call() when the count is positive.
     */
    internal val missCallHelper: HitchImMissCallHelper by lazy {
        HitchImMissCallHelper()
    }

    /**
     * Local action table. Each entry pairs a numeric action id with a small icon, a big icon and a
     * handler. setOperationViewData copies the icons and handler of the matching entry onto each
     * server-sent item, and setupSelfServiceOperations drops any server id that has no entry here.
     * Ids 3 and 13 share the cancel-order icons but run different handlers.
     */
    private val operations = listOf<OperationView.Operation>(
        OperationView.Operation().apply {
            actionId = 1
            smallIconResId = R.drawable.hitch_icon_operation_view_call
            bigIconResId = R.drawable.hitch_icon_operation_dialog_call
            // The handler ignores the clicked view argument. This holds for every entry.
            clickCallback = { _ ->
                call()
            }
        },
        OperationView.Operation().apply {
            actionId = 2
            smallIconResId = R.drawable.hitch_icon_operation_view_im
            bigIconResId = R.drawable.hitch_icon_operation_dialog_im
            clickCallback = { _ ->
                openChat()
            }
        },

        OperationView.Operation().apply {
            actionId = 3
            smallIconResId = R.drawable.hitch_icon_operation_view_cancel_order
            bigIconResId = R.drawable.hitch_icon_operation_dialog_cancel_order
            clickCallback = { _ ->
                cancelOrder()
            }
        },
        OperationView.Operation().apply {
            actionId = 4
            smallIconResId = R.drawable.hitch_icon_operation_view_edit_phone
            bigIconResId = R.drawable.hitch_icon_operation_dialog_edit_phone
            clickCallback = { _ ->
                showModifyPhoneDialog()
            }
        },
        OperationView.Operation().apply {
            actionId = 5
            smallIconResId = R.drawable.hitch_icon_operation_view_online_service
            bigIconResId = R.drawable.hitch_icon_operation_dialog_online_service
            clickCallback = { _ ->
                contactCustomerService()
            }
        },

        OperationView.Operation().apply {
            // Opens the H5 page built by buildCarInconformityUrl for the current order and driver.
            actionId= 6
            smallIconResId = R.drawable.hitch_icon_operation_view_person_driver_not_match
            bigIconResId = R.drawable.hitch_icon_operation_dialog_person_driver_not_match
            clickCallback = { _ ->
                openOrderH5()
            }
        },
        OperationView.Operation().apply {
            actionId = 7
            smallIconResId = R.drawable.hitch_icon_operation_view_share_journey
            bigIconResId = R.drawable.hitch_icon_operation_dialog_share_journey
            clickCallback = { _ ->
                shareOrder()
            }
        },
        OperationView.Operation().apply {
            // Opens the one-key police report screen for the current order.
            actionId = 8
            smallIconResId = R.drawable.hitch_icon_operation_view_call_110
            bigIconResId = R.drawable.hitch_icon_operation_dialog_call_110
            clickCallback = { _ ->
                reportPolice()
            }
        },
        OperationView.Operation().apply {
            // Opens the transfer-account screen toward the driver, unless the order is
            // outsideTransport.
            actionId = 9
            smallIconResId = R.drawable.hitch_icon_operation_view_add_fee
            bigIconResId = R.drawable.hitch_icon_operation_dialog_add_fee
            clickCallback = { _ ->
                openTransferAccount()
            }
        },
        OperationView.Operation().apply {
            // Publishes a new passenger trip whose start and end are swapped from the current
            // order.
            actionId = 10
            smallIconResId = R.drawable.hitch_icon_operation_view_one_key_back_journey
            bigIconResId = R.drawable.hitch_icon_operation_dialog_one_key_back_journey
            clickCallback = { _ ->
                publishBackTrip()
            }
        },

        OperationView.Operation().apply {
            actionId = 11
            smallIconResId = R.drawable.hitch_icon_operation_view_see_insurance
            bigIconResId = R.drawable.hitch_icon_operation_dialog_see_insurance
            clickCallback = { _ ->
                openInsurance()
            }
        },
        OperationView.Operation().apply {
            actionId = 12
            smallIconResId = R.drawable.hitch_icon_operation_view_add_to_black_list
            bigIconResId = R.drawable.hitch_icon_operation_dialog_add_to_black_list
            clickCallback = { _ ->
                addToBlackList()
            }
        },
        OperationView.Operation().apply {
            // Same icons as id 3, but this entry opens the decline-driver popup instead of the
            // cancellation check.
            actionId = 13
            smallIconResId = R.drawable.hitch_icon_operation_view_cancel_order
            bigIconResId = R.drawable.hitch_icon_operation_dialog_cancel_order
            clickCallback = { _ ->
                declineDriver()
            }
        }
    )

    /**
     * Number of missed calls from the first fetch in initializeDriverDetail. call() skips its
     * re-fetch when this is zero or less. Clearing the badge through updateMissCallCount(0) does
     * not change this value.
     */
    internal var missCallCount = 0
    /**
     * Set to true at the start of initializeDriverDetail. lifecycleScope dispatches on
     * Dispatchers.Main.immediate, so the launched block runs up to its first suspension before the
     * observer returns. Later detail emissions therefore see true and never start a second
     * missed-call fetch.
     */
    internal var initialized = false

    /**
     * Order matters here. The observers are attached first so the card binds as soon as detail
     * arrives. Then the activity is pushed onto OrderCancelStackManager. Then the click and IM
     * flows are launched in lifecycleScope, so they stop collecting when this owner is destroyed.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        observeViewModels()
        OrderCancelStackManager.pushActivity(activity)
        val clAvatar = ui.findViewById<ConstraintLayout>(R.id.clAvatar)
        clAvatar.click().onEach {
            // The driver info dialog opens only when both the detail and driverId exist. A missing
            // driverGuid or orderGuid is passed as an empty string.
            passengerViewModel.passengerOrderDetailValue?.let { detail ->
                detail.driverInfo?.driverId?.let { driverId ->
                    //显示司机信息弹窗
                    val driverGuid = detail.driverInfo?.driverGuid ?: ""
                    val orderGuid = detail.orderGuid ?: ""
                    DriverInfoDialogHelper.showDriverInfoDialogWithInfo(driverId, driverGuid, activity, orderGuid)
                }
            }
            // The profile click is tracked even when no dialog opened, because this sits outside
            // the detail check. When putAllBusinessInfo yields null, no event is sent.
            DetailPassengerUbt.Click.CLICK_PAX_DETAILPAGE_PROFILE
                .putAllBusinessInfo(ubtViewModel.buildUbtParams())
                ?.let { event -> HiUBT.getInstance().track(event) }
        }.launchIn(lifecycleScope)
        // Same path as operation id 1: call() picks the dialog. The click event is tracked right
        // after call() returns, before its coroutine finishes.
        val ivCall = ui.findViewById<ImageView>(R.id.ivCall)
        ivCall.click().onEach {
            call()
            DetailPassengerUbt.Click.CLICK_PAX_DETAILPAGE_CALL
                .putAllBusinessInfo(ubtViewModel.buildUbtParams())
                ?.let { event -> HiUBT.getInstance().track(event) }
        }.launchIn(lifecycleScope)
        val ivIm = ui.findViewById<ImageView>(R.id.ivIm)
        ivIm.click().onEach {
            // The unread badge is cleared locally before the chat opens. It is recomputed only on
            // the next IM message or detail emission.
            updateUnreadMessageNum(0L)
            openChat()
            DetailPassengerUbt.Click.CLICK_PAX_DETAILPAGE_IM
                .putAllBusinessInfo(ubtViewModel.buildUbtParams())
                ?.let { event -> HiUBT.getInstance().track(event) }
        }.launchIn(lifecycleScope)
        // Every IM message event re-reads the unread count for the current driver id, and an empty
        // id is used when no driver is known. The message content is not inspected.
        getImMessageFlow().onEach {
            updateUnreadMessageNum(HitchImManager.getUnreadCount(passengerViewModel.passengerOrderDetailValue?.driverInfo?.driverId ?: ""))
        }.launchIn(lifecycleScope)
    }

    /**
     * Suspends on the missed-call fetch for this order. A null list counts as 0, and the result is
     * stored in missCallCount and shown on the badge.
     */
    private suspend fun initializeDriverDetail(detail: PassengerOrderDetail) {
        initialized = true
        missCallCount = missCallHelper.fetchMissedCallList(detail.orderGuid)?.size ?: 0
        updateMissCallCount(missCallCount)
    }

    /**
     * Badge rule: a count from 1 to 99 shows the number, 100 or more shows the hitch_99_plus
     * string, and 0 or a negative count hides the view. For example, 7 shows "7" and 150 shows the
     * 99-plus text.
     */
    internal fun updateMissCallCount(count: Int) {
        val tvMissCall = ui.findViewById<TextView>(R.id.tvMissCall)
        if (count > 0) {
            tvMissCall.text = if (count < 100) {
                "$count"
            } else {
                tvMissCall.context.getString(R.string.hitch_99_plus)
            }
            tvMissCall.makeVisible()
        } else {
            tvMissCall.makeGone()
        }
    }

    /**
     * Same thresholds as updateMissCallCount, applied to the Long unread IM count. For example, 0
     * hides the badge and 100 shows the 99-plus text.
     */
    private fun updateUnreadMessageNum(num: Long){
        val tvUnreadMsgNum = ui.findViewById<TextView>(R.id.tvUnReadMessageNum)
        if(num > 0){
            tvUnreadMsgNum.text = if(num < 100){ num.toString()}
            else{
                tvUnreadMsgNum.context.getString(R.string.hitch_99_plus)
            }
            tvUnreadMsgNum.makeVisible()
        }else{
            tvUnreadMsgNum.makeGone()
        }
    }

    private fun observeViewModels() {
        // Only a status of -1 hides the whole driver info block. Null and every other value show
        // it.
        passengerViewModel.passengerOrderStatus.observe(this) {
            val clDriverInfo = ui.findViewById<ConstraintLayout>(R.id.clDriverInfo)
            if (it != null && it == -1) {
                clDriverInfo.makeGone()
            } else {
                clDriverInfo.makeVisible()
            }
        }

        // Null emissions are ignored, so the card keeps whatever the previous detail bound.
        passengerViewModel.passengerOrderDetail.observe(this) {
            if (it != null) {
                //头像
                val ivAvatar = ui.findViewById<ImageView>(R.id.ivAvatar)
                // A missing avatar is passed as an empty URL with index 0.
                ivAvatar.loadAvatar(it.driverInfo?.avatar ?: "", it.driverInfo?.avatarIndex ?: 0)

                // Inside this let, `it` is the driver name and shadows the detail. The name is
                // written into tvDriverAge, and its container is made visible.
                it.driverInfo?.name?.let {
                    ui.findViewById<ShadowLinearLayout>(R.id.sllDriverAge).makeVisible()
                    ui.findViewById<TextView>(R.id.tvDriverAge).text = it
                }

                // The unread IM badge is refreshed on every detail emission, not only on IM
                // events.
                val driverId = it.driverInfo?.driverId ?: ""
                updateUnreadMessageNum(HitchImManager.getUnreadCount(driverId))
                // 状态 20 展示信息组 1，其他状态展示信息组 2
                if (it.status == 20) {
                    ui.findViewById<ConstraintLayout>(R.id.clInfo1).makeVisible()
                    ui.findViewById<ConstraintLayout>(R.id.clInfo2).makeGone()

                    // Each missing part becomes an empty string, but the separating space stays.
                    // For example, model "X" with a null colour gives "X ".
                    ui.findViewById<TextView>(R.id.tvCarInfo1).text =
                        "${it.driverInfo?.vehicleModelName ?: ""} ${it.driverInfo?.vehicleColor ?: ""}"

                    //昵称
                    ui.findViewById<TextView>(R.id.tvDriverName).text = it.driverInfo?.name ?: ""

                    // Null counts are treated as 0. The rating and its divider appear when either
                    // count is positive. For example, orderTimes 0 and finishOrderTimes 3 shows
                    // the rating, while 0 and 0 hides both views.
                    if ((it.driverInfo?.orderTimes ?: 0) > 0 || (it.driverInfo?.finishOrderTimes
                            ?: 0) > 0
                    ) {
                        ui.findViewById<TextView>(R.id.tvRating).makeVisible()
                        ui.findViewById<View>(R.id.vDivider2).makeVisible()
                        //评星
                        ui.findViewById<TextView>(R.id.tvRating).text = context.getString(
                            R.string.hitch_person_rating,
                            it.driverInfo?.rating?.formatRate() ?: ""
                        )
                    } else {
                        ui.findViewById<TextView>(R.id.tvRating).makeGone()
                        ui.findViewById<View>(R.id.vDivider2).makeGone()
                    }

                    //成交次数
                    ui.findViewById<TextView>(R.id.tvTakeOrderTimes)?.apply {
                        visibility = View.VISIBLE
                        text = it.driverInfo?.computeShowOrderTimes()
                    }

                    //lv图标
                    ui.findViewById<ImageView>(R.id.ivLv)?.apply {
                        visibility = View.GONE
                    }

                    // A non-empty level URL shows the icon and makes the order-times text
                    // INVISIBLE rather than GONE, so that text keeps its layout space.
                    it.driverInfo?.driverLvImageUrl?.let { lvUrl ->
                        if (!TextUtils.isEmpty(lvUrl)) {
                            ui.findViewById<ImageView>(R.id.ivLv)?.apply {
                                visibility = View.VISIBLE
                                ui.findViewById<TextView>(R.id.tvTakeOrderTimes)?.visibility = View.INVISIBLE
                                loadImageUrl(lvUrl)
                            }
                        }
                    }

                    // Each driver tag becomes one rich-text segment. Its font size is converted
                    // from dp to px with dip2px.
                    val tips = it.driverTags.map { tag ->
                        RichText.Content(
                            tag.text,
                            tag.color,
                            DeviceUtil.dip2px(context, tag.fontSize)
                        )
                    }

                    // When the tags build to empty text, tvTips is hidden. Otherwise the built
                    // text is set and shown. The elvis branch runs only when takeIf yields null,
                    // because apply returns the non-null view.
                    RichText.buildRichText(tips).takeIf { rt -> rt.isNotEmpty() }?.let { rt ->
                        ui.findViewById<TextView>(R.id.tvTips).apply {
                            text = rt
                            makeVisible()
                        }
                    } ?: ui.findViewById<TextView>(R.id.tvTips).makeGone()
                } else {
                    ui.findViewById<ConstraintLayout>(R.id.clInfo2).makeVisible()
                    ui.findViewById<ConstraintLayout>(R.id.clInfo1).makeGone()

                    ui.findViewById<TextView>(R.id.tvVehiclePlateNum).apply {
                        // The plate is split into two segments: the first character at 24dp and
                        // the rest at 26dp in the default typeface. For example, "A12345" becomes
                        // "A" and "12345". A null or empty plate sets an empty string.
                        text = it.driverInfo?.vehiclePlateNum?.takeIf { num -> num.isNotEmpty() }?.let { num ->
                            RichText.buildRichText(
                                listOf(
                                    RichText.Content(
                                        num.subSequence(0, 1).toString(),
                                        "#242729",
                                        DeviceUtil.dip2px(context, 24f)
                                    ),
                                    RichText.Content(
                                        num.subSequence(1, num.length).toString(),
                                        "#242729",
                                        DeviceUtil.dip2px(context, 26f)
                                    ).apply {
                                        typeface =
                                            TypefacesTools.getDefaultTypeface(context)
                                    }
                                )
                            )
                        } ?: ""
                    }

                    ui.findViewById<TextView>(R.id.tvCarInfo2).text =
                        "${it.driverInfo?.vehicleModelName ?: ""} ${it.driverInfo?.vehicleColor ?: ""}"
                }

                // Only the first non-null detail starts the missed-call fetch. See the initialized
                // field for why repeats are blocked.
                if (!initialized) {
                    lifecycleScope.launch {
                        initializeDriverDetail(it)
                    }
                }

                // 自助服务功能设置
                setupSelfServiceOperations(it)

                // Set on every non-null detail after binding, to signal through the shared view
                // model that the card's layout may have changed.
                passengerViewModel.layoutChanged.value = true
            }

        }
    }

    /***
     * 联系司机：根语音通话实验与订单状态选择通话方式
     ***/
    private fun call() {
        // Returns without any UI when there is no detail yet.
        lifecycleScope.launch {
            val detail = passengerViewModel.passengerOrderDetailValue ?: return@launch
            // Two checks apply here. When the voice.call.entrance grey flag is on and journeyType
            // is 1, HitchCallDialog is used, unless intervalTime is non-zero, which shows the
            // warning dialog instead. All other journeys use the phone-confirm dialogs or the
            // expired warning.
            if (HitchABTestManager.isGrey("voice.call.entrance") && detail.journeyType == 1) {
                if (detail.intervalTime != 0) {
                    showOrderOutTimeWarnDialog(context.getString(R.string.hitch_dialog_no_contact_service_tips1))
                } else {
                    // Without driverInfo, this branch shows nothing.
                    detail.driverInfo?.let { driverInfo ->
                        val chatUserInfo = HitchImManager.getChatUserInfo(context, 1)
                        val userInfo = ImCallUserInfo().apply {
                            orderGuid = detail.orderGuid
                            fromUserType = 1
                            toUserId = driverInfo.driverId
                            toNickname = driverInfo.name
                            toAvatarUrl = driverInfo.avatar
                            toAvatarIndex = driverInfo.avatarIndex
                            fromAvatarIndex = chatUserInfo.avatarIndex
                            fromNickname = chatUserInfo.nickname
                            fromAvatarUrl = chatUserInfo.avatar
                        }
                        val dialog = HitchCallDialog.newInstance(
                            userInfo,
                            detail.hasSupportVoiceCall,
                            detail.phoneCallSubtitle,
                            detail.voiceCallSubtitle
                        )
                        // The dialog's onAlreadyCalled callback leads into the phone dialling path
                        // in callDriver.
                        dialog.onAlreadyCalled = { callDriver() }
                        dialog.show(fm)
                    }
                }
            } else if (!detail.orderIsExpired) {
                if (HitchGreyConfigManager.isGreyEnabled(context, "remind.confirm.phoneNum")) {
                    CallDriverDialogGray { callDriver() }.show(fm)
                } else {
                    CallDriverDialog { callDriver() }.show(fm)
                }
            } else {
                showOrderOutTimeWarnDialog(context.getString(R.string.hitch_dialog_no_contact_service_tips))
            }
            // 存在未接来电时，处理后重置未接来电角标
            if (missCallCount <= 0) {
                return@launch
            }
            val missCalls = missCallHelper.fetchMissedCallList(detail.orderGuid)
            if (!missCalls.isNullOrEmpty()) {
                updateMissCallCount(0)
            }
        }
    }

    /***
     * 拨打司机电话（虚拟号为空时先请求虚拟号）
     ***/
    internal fun callDriver() {
        // Only an empty virtualMobile triggers a fetch. A null virtualMobile, or a missing detail,
        // takes the else branch and dials an empty string.
        lifecycleScope.launch {
            if (passengerViewModel.passengerOrderDetailValue?.virtualMobile?.isEmpty() == true) {
                (activity as? BaseActivity)?.showLoading()
                val passengerRequestVirtualNumber =
                    driverCardViewModel.fetchVirtualMobile()
                (activity as? BaseActivity)?.hideLoading()
                // Success requires both isSuccess and data that is a non-empty CharSequence.
                // Anything else shows the virtual-phone error toast, and nothing is dialled.
                if (passengerRequestVirtualNumber.isSuccess && !(passengerRequestVirtualNumber.data as? CharSequence).isNullOrEmpty()) {
                    // The click is tracked with the number about to be dialled and the order guid,
                    // with an empty guid when there is no detail.
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_PAX_ORDER_DETAIL_PHONE_CALL,
                        "call_no" to (passengerRequestVirtualNumber.data.toString()),
                        "pass_journey_guid" to (passengerViewModel.passengerOrderDetailValue?.orderGuid
                            ?: "")
                    )
                    VehicleSystemActivityDelegate
                        .dialPhone(context, passengerRequestVirtualNumber.data.toString())
                } else {
                    HMUIToast.toast(context, context.getString(R.string.hitch_virtual_phone_error))
                }
            } else {
                // Dials the number already present on the detail, with the same click tracking as
                // the fetched path.
                val virtualMobile = passengerViewModel.passengerOrderDetailValue?.virtualMobile ?: ""
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_PAX_ORDER_DETAIL_PHONE_CALL,
                    "call_no" to virtualMobile,
                    "pass_journey_guid" to (passengerViewModel.passengerOrderDetailValue?.orderGuid
                        ?: "")
                )
                VehicleSystemActivityDelegate
                    .dialPhone(context, virtualMobile)
            }
        }
    }

    /**
     * 修改手机号
     */
    private fun showModifyPhoneDialog() {
        // A null status is passed as 0. The dialog receives role 1 and that status.
        val status = passengerViewModel.passengerOrderStatusValue ?: 0
        HitchDetailModifyPhoneDialog.newInstance(1, status).show(fm)
    }

    /**
     * 报警
     */
    private fun reportPolice() {
        // Passes the detail as it is, which may be null when it has not loaded.
        OneKeyReportPoliceActivity.startCallPolice(
            context,
            1,
            passengerViewModel.passengerOrderDetailValue
        )
    }

    /**
     * 取消订单
     */
    private fun cancelOrder() {
        // Status 20 gets an extra cancel-click event before any check runs.
        passengerViewModel.passengerOrderDetailValue?.let {
            val status = it.status
            if(status == 20){
                HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_PAX_20_CANCEL_ORDER)
            }
        }
        val orderGuid = passengerViewModel.passengerOrderDetailValue?.orderGuid ?: ""
        // With no order guid, the cancellability request is not sent. A toast is shown and the
        // detail is refreshed instead.
        if (orderGuid.isEmpty()) {
            ui.showToast(context.getString(R.string.hitch_order_cancel_error))
            passengerViewModel.refreshOrderDetail()
            return
        }
        // Every emission of the cancellability flow is handled. A Success opens the cancel page
        // with the info built below.
        val result = driverCardViewModel.isOrderCancelable(context, orderGuid)
        result.onEach {
            if (it is Resource.Success<*>) {
                val info = CancelOrderInfo().apply {
                    driverId = passengerViewModel.passengerOrderDetailValue?.driverInfo?.driverId ?: ""
                    type = 1
                    passengerJourneyGuid = orderGuid
                    driverJourneyGuid = passengerViewModel.passengerOrderDetailValue?.driverInfo?.driverGuid
                    status = passengerViewModel.passengerOrderDetailValue?.status
                    maximumCancellations = passengerViewModel.passengerOrderDetailValue?.maximumCancellations ?: 0
                    numberOfCancellations = passengerViewModel.passengerOrderDetailValue?.numberOfCancellations ?: 0
                    // Paid means alreadyPaid is 1, or hasPostPay is 1 while status is 30. For
                    // example, alreadyPaid 0, hasPostPay 1 and status 30 gives true, and the same
                    // with status 20 gives false.
                    isPaid = passengerViewModel.passengerOrderDetailValue?.alreadyPaid == 1||
                            (passengerViewModel.passengerOrderDetailValue?.hasPostPay == 1 && passengerViewModel.passengerOrderDetailValue?.status == 30)
                    phoneNum = passengerViewModel.passengerOrderDetailValue?.virtualMobile
                            ?: ""
                    sourceFromForUbt = ubtViewModel.sourcePage
                    passengerOrderDetail = passengerViewModel.passengerOrderDetailValue
                }
                HitchCommonOrderCancelActivity.start(context, info)
            } else {
                // For a non-success emission, there are three outcomes. If it carries data, a
                // dialog built from it is shown. If it has no data and code -10001, the
                // hitch_net_error toast is shown. Otherwise the cancel page opens with the same
                // info as on success.
                it.data?.let { data ->
                    showCancelOrderDialog(data)
                } ?: if (it.code == -10001) {
                    ui.showToast(context.getString(R.string.hitch_net_error))
                } else {
                    val info = CancelOrderInfo().apply {
                        driverId = passengerViewModel.passengerOrderDetailValue?.driverInfo?.driverId ?: ""
                        type = 1
                        passengerJourneyGuid = orderGuid
                        driverJourneyGuid = passengerViewModel.passengerOrderDetailValue?.driverInfo?.driverGuid
                        status = passengerViewModel.passengerOrderDetailValue?.status
                        maximumCancellations = passengerViewModel.passengerOrderDetailValue?.maximumCancellations ?: 0
                        numberOfCancellations = passengerViewModel.passengerOrderDetailValue?.numberOfCancellations ?: 0
                        isPaid = passengerViewModel.passengerOrderDetailValue?.alreadyPaid == 1||
                                (passengerViewModel.passengerOrderDetailValue?.hasPostPay == 1 && passengerViewModel.passengerOrderDetailValue?.status == 30)
                        phoneNum = passengerViewModel.passengerOrderDetailValue?.virtualMobile
                            ?: ""
                        sourceFromForUbt = ubtViewModel.sourcePage
                        passengerOrderDetail = passengerViewModel.passengerOrderDetailValue
                    }
                    HitchCommonOrderCancelActivity.start(context, info)
                }
            }
        }.launchIn(lifecycleScope)
    }

    /**
     * An empty or null server title or subtitle falls back to string resources. The left button
     * only dismisses the dialog, and the right button goes through onContactDriverClick.
     */
    private fun showCancelOrderDialog(info: OrderCancelableInfo) {
        val dialog = HitchPassengerConfirmDialog(context)
        dialog.bindContent(
            info.mainTitle.takeIf { t ->
                !t.isNullOrEmpty()
            } ?: dialog.context.getString(R.string.hitch_cant_cancel_order_dialog_main_title),
            info.subTitle.takeIf { s ->
                !s.isNullOrEmpty()
            } ?: dialog.context.getString(R.string.hitch_cant_cancel_order_dialog_sub_title),
            dialog.context.getString(R.string.hitch_i_know),
            dialog.context.getString(R.string.hitch_contact_driver),
            {
                dismissDialog(dialog)
            },
            {
                onContactDriverClick(dialog)
            },
            true)
        dialog.show()
    }

    private fun dismissDialog(dialog: HitchPassengerConfirmDialog) {
        dialog.dismiss()
    }

    /**
     * An expired order shows the warning dialog. Otherwise callDriver runs directly, without the
     * confirm dialogs used by call(). When there is no detail, nothing happens.
     */
    private fun onContactDriverClick(dialog: HitchPassengerConfirmDialog) {
        passengerViewModel.passengerOrderDetailValue?.let {
            if (it.orderIsExpired) {
                showOrderOutTimeWarnDialog(dialog.context.getString(R.string.hitch_dialog_no_contact_service_tips))
            } else {
                callDriver()
            }
        }
    }

    /***
     * 查看分享行程
     ***/
    private fun shareOrder() {
        shareOrderInternal()
    }

    /**
     * Only emissions that carry data open the share dialog. Missing plate, name, count, guid or
     * status are replaced with empty strings or 0.
     */
    private fun shareOrderInternal() {
        driverCardViewModel.shareOrder().onEach {
            it.data?.let { info ->
                showRouteShareDialog(
                    context,
                    info,
                    1,
                    passengerViewModel.passengerOrderDetailValue?.driverInfo?.vehiclePlateNum ?: "",
                    passengerViewModel.passengerOrderDetailValue?.driverInfo?.name ?: "",
                    passengerViewModel.passengerOrderDetailValue?.passengerCount ?: 0,
                    passengerViewModel.passengerOrderDetailValue?.orderGuid ?: "",
                    passengerViewModel.passengerOrderDetailValue?.status ?: 0
                )
            }
        }.launchIn(lifecycleScope)
    }

    private fun declineDriver() {
        // Each server title part becomes a rich-text segment. Parts whose font equals "NIA" get
        // the default typeface. When the popup info is absent, the title is empty and the button
        // texts fall back to string resources.
        val mainTitle = passengerViewModel.passengerOrderDetailValue?.declinePopupInfo?.mainTitle?.map {
            RichText.Content(
                it.text,
                it.color,
                DeviceUtil.dip2px(context, it.fontSize)
            ).apply {
                if(it.font == "NIA") {
                    typeface = TypefacesTools.getDefaultTypeface(context)
                }
            }
        }
        HitchConfirmDialog2(
            RichText.buildRichText(mainTitle ?: emptyList()),
            passengerViewModel.passengerOrderDetailValue?.declinePopupInfo?.icon ?: "",
            passengerViewModel.passengerOrderDetailValue?.declinePopupInfo?.buttonCancelText ?: context.getString(R.string.hitch_direct_cancel),
            passengerViewModel.passengerOrderDetailValue?.declinePopupInfo?.buttonConfirmText ?: context.getString(R.string.hitch_decline_driver),
            {
                // This callback, tracked as confirm-cancel, goes through cancelOrder, which runs
                // the cancellability check and then the cancel page or dialog.
                initiatePassengerCancelRefuse()
                DetailPassengerUbt.Click.CLICK_PAX_REFUSE_POPUP_CONFIRM_CANCEL
                    .putAllBusinessInfo(ubtViewModel.buildDriverParams())
                    ?.let { event -> HiUBT.getInstance().track(event) }
            },
            {
                // This callback, tracked as confirm, cancels directly through driverCardViewModel
                // with the decline reason string. Only a Success emission refreshes the detail,
                // and other emissions are ignored.
                passengerViewModel.passengerOrderDetailValue?.let {
                    driverCardViewModel.cancelOrder(
                        it.orderGuid,
                        it.status,
                        context.getString(R.string.hitch_passenger_decline_driver),
                        true
                    ).onEach { res ->
                        if (res is Resource.Success) {
                            passengerViewModel.refreshOrderDetail()
                        }
                    }.launchIn(lifecycleScope)
                }
                DetailPassengerUbt.Click.CLICK_PAX_REFUSE_POPUP_CONFIRM
                    .putAllBusinessInfo(ubtViewModel.buildDriverParams())
                    ?.let { event -> HiUBT.getInstance().track(event) }
            },
            {
                // This callback only tracks the close event.
                DetailPassengerUbt.Click.CLICK_PAX_REFUSE_POPUP_CLOSE
                    .putAllBusinessInfo(ubtViewModel.buildDriverParams())
                    ?.let { event -> HiUBT.getInstance().track(event) }
            },
            Pair(1, 2),
            true,
            true)
            .show(fm)
        // The exposure event is tracked once, when the popup is shown.
        DetailPassengerUbt.Expose.EXPOSE_PAX_REFUSE_POPUP
            .putAllBusinessInfo(ubtViewModel.buildDriverParams())
            ?.let { event -> HiUBT.getInstance().track(event) }
    }

    private fun initiatePassengerCancelRefuse() {
        cancelOrder()
    }

    private fun addToBlackList(){
        // The confirm button starts the blacklist request and dismisses the dialog at once,
        // without waiting for the result.
        HitchBottomTipDialog.Builder().apply {
            title = context.getString(R.string.hitch_add_it_to_black_list)
            subtitle = context.getString(R.string.hitch_add_black_list_tip)
            setLeftButton(context.getString(R.string.hitch_cancel)){ it.dismiss() }
            setRightButton(context.getString(R.string.hitch_confirm)){
                // The loading indicator is shown when collection starts. It is hidden on the first
                // emission or when the flow throws, and catch also stops the error from reaching
                // lifecycleScope.
                driverCardViewModel.addToBlackList()
                    .onStart { (activity as? BaseActivity)?.showLoading() }
                    .onEach { (activity as? BaseActivity)?.hideLoading() }
                    .catch { (activity as? BaseActivity)?.hideLoading() }
                    .launchIn(lifecycleScope)
                it.dismiss()
            }
        }.build().show(fm)
    }

    /**
     * 联系客服
     */
    private fun contactCustomerService(){
        // Status 20 gets an extra customer-service click event.
        if (passengerViewModel.passengerOrderDetailValue?.status == 20) {
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_PAX_20_CUSTOMER_SERVICE)
        }
        val passengerOrderGuid = passengerViewModel.passengerOrderGuid
        val driverGuid = passengerViewModel.passengerOrderDetailValue?.driverInfo?.driverGuid ?: ""
        val planStartTime = passengerViewModel.passengerOrderDetailValue?.planStartTime ?: ""
        // hitchType is always "1". Each id or time is added only when it is non-empty. For
        // example, an order with no driver sends hitchType, passengerOrderId and planStartTime
        // only.
        val params = HashMap<String, String>()
        params["hitchType"] = "1"
        if (passengerOrderGuid.isNotEmpty()) {
            params["passengerOrderId"] = passengerOrderGuid
        }
        if (driverGuid.isNotEmpty()) {
            params["driverOrderId"] = driverGuid
        }
        if (planStartTime.isNotEmpty()) {
            params["planStartTime"] = planStartTime
        }
        UserServiceManager.getInstance().customService.openCustomService(context, 6, params)
    }

    private fun openOrderH5() {
        // Missing guids become empty strings and a missing status becomes 0 in the built URL.
        HitchWebStarter.startUrl(
            context,
            HitchH5Config.buildCarInconformityUrl(
                passengerViewModel.passengerOrderDetailValue?.orderGuid ?: "",
                passengerViewModel.passengerOrderDetailValue?.driverInfo?.driverGuid ?: "",
                passengerViewModel.passengerOrderDetailValue?.status ?: 0
            )
        )
    }

    private fun publishBackTrip() {
        // The return trip swaps the current order's end and start positions. It carries the
        // order's instantType, adSource and guid and is flagged with isBackTrip.
        val entity = HitchPaxPublishEntity().apply {
            startAddress = HitchRouteAddr.toRouteAddress(passengerViewModel.passengerOrderDetailValue?.endPosition)
            endAddress = HitchRouteAddr.toRouteAddress(passengerViewModel.passengerOrderDetailValue?.startPosition)
            instantType = passengerViewModel.passengerOrderDetailValue?.instantType
            newSource = "8"
            pubSource = "8"
            adSource = passengerViewModel.passengerOrderDetailValue?.adSource ?: 0
            orderId = (passengerViewModel.passengerOrderDetailValue?.orderGuid ?: "")
            isBackTrip = true
        }
        HitchPaxPublishManager.publish(context, entity)
    }

    private fun openInsurance(){
        // The order's own insurance URL is used when present. Otherwise a URL is built with
        // buildInsuranceUrl(1, "orderaction").
        val url = passengerViewModel.passengerOrderDetailValue?.insuranceUrl
        if(!url.isNullOrEmpty()){
            HitchWebStarter.startUrl(context, url)
        }else {
            val fullUrl = HitchH5Config.buildInsuranceUrl(1, "orderaction")
            HitchWebStarter.startUrl(context, fullUrl)
        }
    }

    private fun openTransferAccount() {
        passengerViewModel.passengerOrderDetailValue?.let {
            // Orders taken through outsideTransport show a fixed toast instead of the transfer
            // screen. Without a detail, nothing happens.
            if (it.outsideTransport) {
                ui.showToast("第三方车主接单，暂不支持添加费用")
            } else {
                HitchImTransferAccountActivity.start(
                    ui,
                    TransferData().apply {
                        targetAvatarIndex = it.driverInfo?.avatarIndex?:0
                        targetName = it.driverInfo?.name?:""
                        targetUserId = it.driverInfo?.driverId?:""
                        orderGuid = it.orderGuid
                        bizType = 1
                        role = 1
                        selfName =
                            HitchImManager.getChatUserInfo(ui, 1).nickname
                    }
                )
            }
        }
    }

    /***
     * 计算、获取、展示各自的操作项
     ***/
    private fun setupSelfServiceOperations(detail: PassengerOrderDetail) {
        // Without selfService, the operation bar is left as it was. Both server lists are filtered
        // to action ids that exist in the local table. For example, services with ids 1, 2 and 99
        // keep 1 and 2.
        detail.selfService?.let {
            val cudOperationList = operations.map { it.actionId }
            val defaultShowList = it.services.filter {
                cudOperationList.contains(it.action)
            }
            // The "more" list is read from detail.moreService, not from selfService, but it is
            // filtered by the same local ids.
            val moreShowList = detail.moreService
                .filter { cudOperationList.contains(it.action) }
            setOperationViewData(
                ui.findViewById(R.id.operationView),
                it.defaultShowCount,
                defaultShowList,
                moreShowList
            )
        }
    }

    /**
     * The positive button opens customer service through contactCustomerService. The negative
     * button does nothing beyond closing the dialog.
     */
    private fun showOrderOutTimeWarnDialog(warnText: String) {
        HitchSimpleDialog(context).Builder()
            .setTitle(warnText)
            .setPositiveText(context.getString(R.string.hitch_order_customer_service))
            .setNegativeText(context.getString(R.string.hitch_cancel))
            .setPositiveClick {
                contactCustomerService()
            }
            .setNegativeClick { }
            .build()
            .show()
    }

    /**
     * 将服务端下发的操作项与本地操作项匹配后设置到操作栏
     */
    private fun setOperationViewData(
        operationView: OperationView?, betweenShowCount: Int,
        defaultShowList: List<PassengerOrderDetail.SelfServiceFunction>,
        moreShowList: List<PassengerOrderDetail.SelfServiceFunction>
    ) {
        // Returns the first local entry with the given id, or null when there is none.
        fun getOperationByActionId(actionId: Int): OperationView.Operation? {
            return operations.find {
                it.actionId == actionId
            }
        }
        // The visible count is capped by the number of default items. For example,
        // defaultShowCount 4 with 3 items gives 3. With 6 items it gives 4, and the last 2 default
        // items are dropped, not moved into "more".
        val showCount = Math.min(betweenShowCount, defaultShowList.size)
        // The first showCount default items come first, followed by every "more" item.
        // setOperation receives showCount so it knows how many leading items are the default ones.
        val operationList = mutableListOf<PassengerOrderDetail.SelfServiceFunction>().apply {
            addAll(defaultShowList.subList(0, showCount))
            addAll(moreShowList)
        }
            .map { service ->
                OperationView.Operation().apply {
                    actionId = service.action
                    iconUrl = service.icon
                    text = service.text
                    color = service.color
                    getOperationByActionId(service.action)?.let {
                        clickCallback = { view -> it.clickCallback?.invoke(view) }
                        smallIconResId = it.smallIconResId
                        bigIconResId = it.bigIconResId
                    }
                }
            }
        // Nothing is set when the layout has no operationView. The tracking params are attached
        // after the items.
        operationView?.setOperation(operationList, showCount)
        operationView?.setUbtParams(ubtViewModel.buildUbtParams())
    }

    /**
     * Without a detail, the chat does not open. The driver becomes the chat target with empty or 0
     * defaults. The order message carries the plan start time, the start and end addresses
     * converted by toImAddress, and the order guid.
     */
    private fun openChat(){
        passengerViewModel.passengerOrderDetailValue?.let {
            HitchChatActivity.start(context, HitchImDataEntity().apply {
                targetUserName = it.driverInfo?.name ?: ""
                targetUserAvatarUrl = it.driverInfo?.avatar?: ""
                targetUserAvatarIndex = it.driverInfo?.avatarIndex?:0
                targetUserId = it.driverInfo?.driverId ?: ""
                orderId = it.orderGuid
                allowSendMsg = it.allowSendMsg
                userRole = 1
                sourceType = 1
                journeyType = it.journeyType
                paxOrderDetail = it.toPaxOrderDetail()
                imOrderMsg = ImOrderMessage(
                    it.planStartTime,
                    HitchChatActivity.toImAddress(it.startPosition),
                    HitchChatActivity.toImAddress(it.endPosition),
                    it.orderGuid)
            })
        }
    }
}
