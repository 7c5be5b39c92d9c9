/*
 * Drives the driver's view of one reserved passenger order before it is taken, for a single order
 * and for a package pooling order. loadData fills the order views from matchDriverInfo and, for
 * packages, from packageOrderInfo and packageDriverInfo. Clicks come back from those views through
 * the callback interfaces and go to the presenter, to the pooling process or to dialogs. The
 * presenter reports results through the View methods, which update the views, move to the next
 * page or close the activity. Taking an order runs a fixed chain: click-block check, permission
 * prompts, location lookup, then the receive request.
 */
package com.cytavel.hitch.business.order.details.newdriver

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.main.driver.HitchAddDriverInfoPageStarter
import com.cytavel.hitch.business.main.driver.HitchDriverRegisterPageStarter
import com.cytavel.hitch.business.main.driver.dialog.HitchDriverDiscussFareDialog
import com.cytavel.hitch.business.main.driver.model.entity.DriverCheckAllowCallResponse
import com.cytavel.hitch.business.model.details.model.entity.DriverPackagePreOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchExpressInfo
import com.cytavel.hitch.business.order.details.base.HitchOrderDetailDriverFragment
import com.cytavel.hitch.business.order.details.newdriver.presenter.HitchDriverOrderDetailPrePresenter
import com.cytavel.hitch.business.order.details.newdriver.presenter.HitchDriverOrderDetailPrePresenterImpl
import com.cytavel.hitch.business.order.details.newdriver.view.HitchDriverOrderCallBack
import com.cytavel.hitch.business.order.details.newdriver.view.HitchDriverOrderPreView
import com.cytavel.hitch.performanceService.process.HitchDriverNewPoolingProcess
import com.cytavel.hitch.utils.showAddAuditDialog
import com.cytavel.hitch.utils.showAuditFailDialog
import com.cytavel.hitch.utils.showAuditingDialog
import com.cytavel.mapbundle.LocationManager
import com.cytavel.ui.app.dialog.HMUIAlertDialog
import com.cytavel.userbundle.receiver.ChangeMobileReceiver
import com.cytavel.vehicle.TaskManagerFragment
import java.util.concurrent.ConcurrentHashMap
import android.os.Build
import android.content.pm.PackageManager
import android.Manifest
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import android.view.View
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.model.api.DriverPreBindVMRequest
import com.cytavel.hitch.business.main.driver.model.entity.DriverPreBindVMResponse
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverPrePeerResponse
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchPeerDialog
import com.cytavel.hitch.business.order.details.newdriver.view.HitchDriverPackagePoolingPreView2
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.appendQueryParams
import com.cytavel.hitch.utils.appendUserParams
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.vehicle.permission.VehiclePermissionDelegate
import androidx.lifecycle.lifecycleScope
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.model.details.model.entity.PType
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchBackgroundLocationDialog
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchRequireLocationRecordDialog
import com.cytavel.hitch.business.order.details.newdriver.dialog.UBTParam
import com.cytavel.hitchplatform.utils.mapOrderState
import java.util.HashMap
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.utils.HitchDateUtils
import android.content.ClipboardManager
import android.content.Context
import androidx.core.content.ContextCompat
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hitch.business.main.common.config.HitchGreyConfigManager
import com.cytavel.hitch.business.model.details.model.api.DriverPackagePreOrderDetailRequest
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.hitch.business.model.details.model.entity.DriverBatchReceiveOrderInfo
import com.cytavel.hitch.business.model.details.model.entity.DriverLateWarningEntity
import com.cytavel.hitch.business.model.details.model.entity.DriverPreTipsEntity
import com.cytavel.hitch.business.model.details.model.entity.DriverReceiveOrderInfo
import com.cytavel.hitch.business.model.match.model.api.PackageDriverInfo
import com.cytavel.hitch.business.model.match.model.api.PackageOrderInfo
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.business.order.details.HitchDriverPoolingActivity
import com.cytavel.hitch.event.BatchReceivePoolRecommendOrderSuccessEvent
import com.cytavel.router.HelloRouter
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.util.MapUtils
import org.greenrobot.eventbus.EventBus
import com.cytavel.hitch.business.main.driver.HitchDriverAuthFailActivity
import com.cytavel.hitch.business.order.details.base.IHitchOrderDriverAfterDetail
import android.app.Activity
import android.content.Intent
import android.text.SpannableStringBuilder
import com.cytavel.hitch.business.main.driver.dialog.HitchDriverWaitPaxConfirmDiscussDialog
import com.cytavel.hitch.business.model.details.model.entity.RecommendPoolOrder
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverPackagePoolingConfirmTimeDialog
import com.cytavel.hitch.business.order.details.newdriver.pre.dialog.HitchDriverSimuSelectDialog
import com.cytavel.hitch.event.BatchReceiveOrderSuccessEvent
import com.cytavel.hitch.performanceService.process.ReceiverExtraParam
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.ext.toLongOrDefault
import com.cytavel.vehicle.ui.magicbanner.model.MagicBannerInfo
import com.cytavel.vehicle.ui.richtext.RichText
import org.joda.time.DateTime
import org.joda.time.MutableDateTime
import com.cytavel.hitch.business.model.details.model.entity.ComplainStatus
import com.cytavel.hitch.business.order.details.base.IHitchOrderDriverDetail
import java.net.URLDecoder
import android.content.IntentFilter
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.bundlelibrary.phWeb.hybrid.event.CommonPostEvent
import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.main.common.config.HitchConfigCenter
import com.cytavel.hitch.event.VerificationCodeEvent
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.utils.isHealthStatementSuccess
import com.cytavel.hitchplatform.utils.register
import com.cytavel.hitchplatform.utils.unregister
import com.cytavel.imbundle.ImManager
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.vehicle.DialogManager
import com.cytavel.vehicle.DialogManagerParams
import java.net.URLEncoder
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.hitch.business.main.driver.model.api.DriverCheckAllowCallRequest
import com.cytavel.hitch.business.match.newDriver.ui.HitchMatchDriverActivity2
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverExpressPoolingDialog
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverPoolingDialog

/**
 *
 * Description: 司机端-预约订单详情
 *
 */
class HitchDriverOrderDetailPreFragment : HitchOrderDetailDriverFragment(),
                                          HitchImMessageListener,
                                          HitchDriverOrderDetailPrePresenter.View,
                                          HitchDriverOrderCallBack.HitchDriverOrderDetailPreCallBack,
                                          HitchDriverOrderCallBack.HitchDriverPoolingPreViewCallBack {
    /**
     * Job of the latest preBindVM coroutine, replaced on each call.
     */
    internal var job: Job? = null

    /**
     * TaskManagerFragment found by blockFragmentClickEvent, cached so later clicks skip the
     * search.
     */
    private var taskManagerFragment: TaskManagerFragment? = null
    /**
     * When set, the next onFragmentShow of an excellent-driver order re-checks whether a call is
     * allowed and then clears the flag.
     */
    internal var isCallStateActive = false
    /**
     * One discuss-fare dialog per fragment: showDiscussFareDialog creates it on first use and
     * reuses it afterwards. The health-statement event also hands it to the presenter.
     */
    internal var discussFareDialog: HitchDriverDiscussFareDialog? = null
    /**
     * Read from the "from_type" argument in onCreate; the during-alive page events are sent only
     * when it equals FROM_PRE_ORDER_DETAIL_KEY.
     */
    var fromType: String? = null
    /**
     * Guards trackPageOutOnce so the during-alive page-out event is sent at most once per
     * fragment.
     */
    private var hasTrackedPageOut = false
    /**
     * Safe-auth dialog opened by onPreOrderSuccess, kept so refreshDriverInfo can dismiss it.
     */
    private var alertDialog: HMUIAlertDialog? = null
    /**
     * Package detail from the server, set only when the preview-2 request in loadData succeeds
     * with data. clickPriceDetail falls back to packageOrderInfo's rule URL while it is null.
     */
    private var packagePreOrderDetail: DriverPackagePreOrderDetail? = null
    /**
     * Result of the last allow-call check made by preCallPhoneReq. preBindVM needs it to open the
     * call dialog, and driverIM uses a null value to decide whether to check first.
     */
    private var checkAllowCallResponse: DriverCheckAllowCallResponse? = null
    /**
     * Built on first access from mActivity, so it must not be touched before the fragment has an
     * activity.
     */
    val presenter: HitchDriverOrderDetailPrePresenterImpl by lazy {
        HitchDriverOrderDetailPrePresenterImpl(mActivity, this)
    }
    /**
     * Driver audit status read once from shared preferences. The -1 default, when nothing is
     * stored, matches no branch in showNotice.
     */
    val auditStatus: Int by lazy {
        HitchSPConfig.getSpHandle(mActivity).getInt(HitchSPConfig.driverAuthStatusKey, -1)
    }
    val auditType: Int by lazy {
        HitchSPConfig.getSpHandle(mActivity).getInt(HitchSPConfig.driverAuthTypeKey, 0)
    }
    val driverType: Int by lazy {
        HitchSPConfig.getSpHandle(mActivity).getInt(HitchSPConfig.driverDriverTypeKey, 0)
    }
    /**
     * Defaults to true, so a missing preference counts as a new driver and makes isNewDriverAudit
     * false.
     */
    val newDriver: Boolean by lazy {
        HitchSPConfig.getSpHandle(mActivity).getBoolean(HitchSPConfig.driverNewDriverKey, true)
    }
    private val driverPhone: String by lazy(DriverPhoneProvider)
    /**
     * Registered in onViewCreated and unregistered in onDestroyView; a mobile change reloads the
     * page through the presenter.
     */
    private var changeMobileReceiver = ChangeMobileReceiver()

    /**
     * Passed as driverApplyInfoGuid when opening the register page to edit audit info.
     */
    internal var driverGuid = ""

    /**
     * Main-thread handler that runs one replaceable callback when a MSG_INVOKE_CALLBACK message
     * arrives. Other message codes only reach the base handler.
     */
    class MyHandle constructor(looper: Looper) : Handler(looper) {
        var callback: (() -> Unit)? = null

        fun replaceCallback(callback: (() -> Unit)?) {
            this.callback = callback
        }

        /**
         * The callback is read when the message is handled, not when it is sent, so a
         * replaceCallback made in between changes what runs. Any exception from the callback is
         * swallowed.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == MSG_INVOKE_CALLBACK) {
                try {
                    callback?.invoke()
                } catch (ignore: Exception) {

                }
            }
        }
    }

    private val myHandler by lazy { MyHandle(Looper.getMainLooper()) }
    internal var poolingProcess = HitchDriverNewPoolingProcess()
    internal var poolingSource = "1"
    internal var selectedIndexes = arrayListOf(302, 303, 304, 305)
    private val pageCache = ConcurrentHashMap<String, String>()
    private var isPreOrderEnabled = true
    private var isPoolingActive = true
    var hasClickMainButton = "0"

    /**
     * Shows companion passengers in the pre-order view and returns whether it did. A matched order
     * becomes a single journey. Without one, the first pool passenger is shown, plus the second
     * when present. With neither, nothing changes and false is returned.
     */
    private fun showPeerPassengers(): Boolean {
        val info = matchDriverInfo
        val peerInfo = info?.matchOrder
        if (peerInfo != null) {
            // Builds the journey field by field from the matched order; the goods info is
            // converted from its match form.
            val journey = DriverPaxJourney().apply {
                startPosition = peerInfo.startAddr
                endPosition = peerInfo.endAddr
                avatar = peerInfo.avatar
                avatarIndex = peerInfo.avatarIndex
                name = peerInfo.passengerName
                planStartTime = peerInfo.startTime
                localStartPlanStartTime = peerInfo.startPlanStartTime
                localEndPlanStartTime = peerInfo.endPlanStartTime
                passengerCount = peerInfo.passengerCount
                orderStatus = 10
                journeyType = peerInfo.journeyType
                goodsInfo = DriverMatchExpressInfo.convertFromMatch(peerInfo.goodsInfo)
            }
            view?.findViewById<HitchDriverOrderPreView>(com.cytavel.hellobikeatlas.R.id.preOrderDetail)
                ?.showPeerPassenger(arrayListOf(journey))
            return true
        } else {
            // Reached when matchDriverInfo is null or has no matched order; only the pool
            // passenger details are tried then.
            val poolInfo = matchDriverInfo
            if (poolInfo != null) {
                val firstJourney = poolInfo.firstPoolPaxDetail
                if (firstJourney != null) {
                    val journeyList = arrayListOf(firstJourney).apply {
                        matchDriverInfo?.secondPoolPaxDetail?.let {
                            add(it)
                        }
                    }
                    view?.findViewById<HitchDriverOrderPreView>(com.cytavel.hellobikeatlas.R.id.preOrderDetail)
                        ?.showPeerPassenger(journeyList)
                    return true
                }
            }
            return false
        }
    }

    /**
     * The order the page shows counts as exposed, so the recommend list below does not report it
     * as a recommendation of its own.
     */
    private fun updatePageCache() {
        // loadData clears pageCache first and calls this afterwards, so the mark survives each
        // reload. Example: matched order J1 stores "expose_J1", and a recommended order with
        // journeyId J1 then sends no expose event.
        matchDriverInfo?.matchOrder?.let { pageCache["expose_${it.journeyId}"] = "" }
    }

    /** Back on the page, the late warning follows the time that has passed. */
    private fun refreshOrderViews() {
        driverLate()
    }

    /**
     * The presenter fetches the warning inside a coroutine. Its answer comes back through
     * showLateWarning, which ignores statuses other than 1, 2 and 3.
     */
    private fun driverLate() {
        coroutine.launch {
            presenter.getDriverWarning()
        }
    }

    /**
     * Picks one audit dialog from the cached audit values. Status 2 shows the failure dialog.
     * Otherwise, only for an isNewDriverAudit driver not in status 1, status 0 shows the auditing
     * dialog and 4 the add-info dialog. Every dialog finishes the activity on its close action.
     */
    private fun showNotice() {
        val matchInfo = matchDriverInfo
        if (matchInfo?.type == 213) {
            // 类型 213 不展示审核提示
            return
        }
        if (2 == auditStatus) {
            showAuditFailDialog(mActivity, false, isRejectedStatus(), { activity?.finish() }, { jumpToEditAuditInfo() })
        } else if (isNewDriverAudit() && auditStatus != 1) {
            when (auditStatus) {
                0 -> {
                    showAuditingDialog(mActivity, false, isRejectedStatus(), { activity?.finish() })
                }
                4 -> {
                    showAddAuditDialog(mActivity, false, { activity?.finish() }, { jumpToAddAuditInfo() })
                }
            }
        }
    }

    /**
     * Opens the add-driver-info page with an empty user name and "0" for zmxyFreeResult, inside a
     * coroutine because start runs there.
     */
    private fun jumpToAddAuditInfo() {
        coroutine?.launch {
            HitchAddDriverInfoPageStarter.create(mActivity).apply {
                userName = ""
                zmxyFreeResult = "0"
            }.start()
        }
    }

    /**
     * Same as jumpToAddAuditInfo but opens the register page for editing. It carries driverGuid
     * and does nothing when the fragment has no context.
     */
    internal fun jumpToEditAuditInfo() {
        coroutine?.launch {
            context?.let {
                HitchDriverRegisterPageStarter.create(it).apply {
                    userName = ""
                    zmxyFreeResult = "0"
                    driverApplyInfoGuid = driverGuid
                }.start()
            }
        }
    }

    /**
     * Opens the failure-reason H5 page for the current city. A missing city code or name is sent
     * as an empty string rather than dropped.
     */
    private fun openFailReasonPage() {
        val cityCode = LocationManager.getInstance().cityCode4
        val cityName = LocationManager.getInstance().city
        val params = ArrayList<Pair<String, String>>().apply {
            add("cityCode" to (cityCode ?: ""))
            add("cityName" to (cityName ?: ""))
            add("bizScene" to "201")
            add("applyMethod" to "10")
            add("noIntroduce" to "1")
        }
        openWebPage("aggregate-page/fail-reason", params)
    }

    /**
     * 审核类型为 3 时返回 true
     *
     * @return
     */
    private fun isRejectedStatus(): Boolean {
        return auditType == 3
    }

    /**
     * 司机类型为 1、审核类型为 3 且不是新司机时返回 true
     *
     * @return
     */
    private fun isNewDriverAudit(): Boolean {
        // Each early return rejects one condition. Example: driverType 1, auditType 3 and a stored
        // newDriver of false pass all three and give true; a missing newDriver preference reads as
        // true and gives false.
        if (1 != driverType) {
            // 司机类型不是 1
            return false
        }
        if (3 != auditType) {
            // 审核类型不是 3
            return false
        }
        if (newDriver) {
            // 新司机
            return false
        }
        return driverType == 1 && auditType == 3 && !newDriver
    }
    /**
     * Timer handler for preBindVM; onDestroy removes all of its messages.
     */
    private val handler: MyHandle by lazy { MyHandle(Looper.getMainLooper()) }
    private var mSelectIndexes: ArrayList<Int>? = null
    private var mDisscusFareDialog: HitchDriverDiscussFareDialog? = null
    private var mDriverPackagePreOrderDetail: DriverPackagePreOrderDetail? = null
    private var mDriverCheckAllowCallResponse: DriverCheckAllowCallResponse? = null



    /**
     * Hands the package passengers to both package views. Whichever of them is currently shown
     * updates its chat entries; with no package info nothing happens.
     */
    private fun refreshPoolingPassengers() {
        presenter.getPackageOrderInfo()?.passengers?.let {
            view?.findViewById<HitchDriverPackagePoolingPreView2>(R.id.packagePoolingPreOrderDetail)
                ?.setImData(it)
            view?.findViewById<HitchDriverPackagePoolingPreView2>(R.id.packagePoolingPreOrderDetail2)
                ?.setImData(it)
        }
    }
    /**
     * Binds a virtual number for calling the passenger. A MSG_INVOKE_CALLBACK is armed 2000 ms
     * ahead so PreBindTimeoutCallback runs if the request is slow, and it is removed once the
     * answer comes. A failure or empty data shows the EMPTY_STRING toast. Success opens the call
     * dialog only when there is a matched order and a cached checkAllowCallResponse.
     */
    private fun preBindVM() {
        // Drops a timer left from an earlier call, so only the newest request can time out.
        handler.removeMessages(MSG_INVOKE_CALLBACK)
        job = coroutine?.launch {
            handler.replaceCallback(PreBindTimeoutCallback(this@HitchDriverOrderDetailPreFragment))
            handler.sendEmptyMessageDelayed(MSG_INVOKE_CALLBACK, 2000)
            var request = DriverPreBindVMRequest().apply {
                businessId = matchDriverInfo?.matchOrder?.journeyId?:""
                mobileA = driverPhone
            }
            val response =
                HitchDriverRepo.driverPreBindVM(request)
            handler.removeMessages(MSG_INVOKE_CALLBACK)
            if (response.isSuccess.not() || response.data == null) {
                toast(EMPTY_STRING)
            } else {
                matchDriverInfo?.matchOrder?.let {order->
                    checkAllowCallResponse?.let { allowCallResponse ->
                        handleCallDialog(order,allowCallResponse,response.data!!)
                    }
                }
            }
        }
    }

    // Pooling source 1 -> 4, 2 -> 5; otherwise the match type 1..3; null when nothing matches
    private fun getCarpoolType(): Int?{
        return if(matchDriverInfo?.poolingFrom == 1){
            4
        }else if(matchDriverInfo?.poolingFrom == 2){
            5
        }else{
            when(matchDriverInfo?.type){
                1 -> 1
                2 -> 2
                3 -> 3
                else -> null
            }
        }
    }

    /**
     * 录音授权
     */
    private fun uploadRecordAuth(soundAuthStatus: Int = 0, soundActionType: Int = 1, paxJourneyGuid: String = "") {
        // Reports the current record-audio permission as 1 or 0 along with the given status,
        // action and journey. With no activity it reports 0.
        coroutine.launch {
            val activity = mActivity
            val permission = if (activity != null && VehiclePermissionDelegate.hasRecordAudioPermission(activity)) 1 else 0
            HitchDriverRepo.saveUploadDoundRecordAuth(permission,soundAuthStatus,soundActionType, paxJourneyGuid)
        }
    }


    /** The peer choice is settled: the receive goes on, with the phone check when asked. */
    internal fun refreshPeerState(needCheckPhone: Boolean) {
        // Used by the peer dialog and by doCheckShopAuth; both pass true.
        receiveOrder(needCheckPhone)
    }

    /**
     * Result code 199 reloads the driver guid from the audit data. Any other code just dismisses
     * the dialog that owns the clicked view.
     */
    private fun onAuthFailedDialogClick(resultCode: Int, it: View) {
        if (resultCode == 199) {
            coroutine.launch {
                loadDriverGuidFromAudit()
            }
        } else {
            HMUIDialogHelper.dismiss(it)
        }
    }

    /**
     * The passenger journey status is always reported as "10"; openFrom goes out as
     * source_before_reply.
     */
    private fun trackCarpoolAgain(matchDriverInfo: MatchDriverInfo?, openFrom: String) {
        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_HITCH_DRIV_CARPOOL_AGAIN,
            hashMapOf(
                "pax_journey_guid" to (matchDriverInfo?.matchOrder?.journeyId ?: ""),
                "pax_journey_status" to "10",
                "driv_journey_guid" to (matchDriverInfo?.driverGuid ?: ""),
                "source_before_reply" to openFrom)
        )
    }

    /**
     * Runs HandleCallDialogAction in a coroutine, so the caller does not wait for the dialog flow.
     */
    private fun handleCallDialog(order: DriverMatchOrderInfo,allowCallResponse: DriverCheckAllowCallResponse, response: DriverPreBindVMResponse) {
        coroutine?.let  {
            it.launch {
                HandleCallDialogAction(response, order, allowCallResponse, this@HitchDriverOrderDetailPreFragment).run()
            }
        }
    }

    /**
     * Same as the three-argument form, but runs HandleCallDialogFlagAction instead of
     * HandleCallDialogAction.
     */
    internal fun handleCallDialog(order: DriverMatchOrderInfo,allowCallResponse: DriverCheckAllowCallResponse, response: DriverPreBindVMResponse,isRequestTrackCall:Boolean) {
        coroutine?.let  {
            it.launch {
                HandleCallDialogFlagAction(response, order, allowCallResponse, this@HitchDriverOrderDetailPreFragment).run()
            }
        }
    }

    /** The prePeer answer the reminder sheet was confirmed on, kept for the steps after the prompts. */
    internal var cacheReceiveData: HiResponse<HitchDriverPrePeerResponse>? = null

    /**
     * Work waiting on the activity-recognition permission answer; set by
     * tryShowPedestrianPermission, run and cleared in onRequestPermissionsResult.
     */
    private var pedestrianPermissionBlock: (() -> Unit)? = null

    /**
     * Sends the event on the default EventBus; the receiver here is registered in onCreate.
     */
    internal fun postEvent(event: Any) {
        EventBus.getDefault().post(event)
    }

    /**
     * Asks once for the activity recognition permission (walking detection) where the system has
     * it; the receive goes on whatever the answer.
     */
    internal fun tryShowPedestrianPermission(block: () -> Unit) {
        // Without a context neither the block nor the request runs.
        val context = context ?: return
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_GRANTED
        ) {
            block.invoke()
            return
        }
        pedestrianPermissionBlock = block
        requestPermissions(arrayOf(Manifest.permission.ACTIVITY_RECOGNITION), REQUEST_CODE_PEDESTRIAN)
    }

    /**
     * The stored block runs for any answer on REQUEST_CODE_PEDESTRIAN and is then cleared. A
     * second result with the same code therefore does nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE_PEDESTRIAN) {
            pedestrianPermissionBlock?.invoke()
            pedestrianPermissionBlock = null
        }
    }

    /** After the prompts, the confirmed answer goes on to the peer step, as without reminders. */
    internal fun doCheckShopAuth(response: HiResponse<HitchDriverPrePeerResponse>) {
        // The peer dialog is shown only for a successful answer with dialogType 1 and peer dialog
        // info. Anything else goes straight on to the receive with the phone check.
        if (response.isSuccess && response.data?.dialogType == 1 && response.data?.peerDialogInfo != null) {
            showPeerDialog(response)
        } else {
            refreshPeerState(true)
        }
    }

    // 显示同行人弹窗
    internal fun showPeerDialog(response: HiResponse<HitchDriverPrePeerResponse>) {
        // The dialog's initial choice maps the presenter's peer status: 1 gives 1, 2 gives 0,
        // anything else -1 for no choice. The click handler maps back the other way, so a dialog
        // choice of 0 stores 2 and 1 stores 1.
        HitchPeerDialog.show(childFragmentManager, HitchPeerDialog.HitchPeerDialogState(
            response.data?.peerDialogInfo?.title ?: "",
            response.data?.peerDialogInfo?.body ?: emptyList()
            , when (presenter.getPeerStatus()){
                1 -> 1
                2 -> 0
                else -> -1}  // 两个都没选传-1
            , "")
        ).also { it.listener = object : HitchPeerDialog.ISureListener{
            override fun onClick(select: Int) {
                // A negative choice means nothing was picked: no peer status is saved and the
                // order is not received.
                if (select >= 0){
                    val peerStatus = if (select == 0) 2 else 1
                    presenter.selectPeer(peerStatus)
                    refreshPeerState(true)
                    // 埋点
                    HitchUbt.trackClickHash(
                        HitchClickUbtLogValues.CLICK_HITCH_DRIVER_PEER_FLOAT,
                        hashMapOf("updatePeerStatus" to "1",
                            "pax_journey_guid" to matchDriverInfo?.matchOrder?.journeyId.toString(),
                            "order_status" to "10",
                            "peerStatus" to peerStatus.toString()
                        )
                    )
                }
            }
        } }
    }

    /**
     * 打开h5
     */
    private fun openWebPage(url:String, params: List<Pair<String,String>>) {
        // Builds the main H5 URL, adds the user parameters and then the given query parameters,
        // and opens it. With no context, no page opens.
        context?.let {context->
            var targetUrl = HitchH5Helper.getMainH5Url(url)
            targetUrl = targetUrl.appendUserParams()
            targetUrl = targetUrl.appendQueryParams(params)
            HitchWebStarter.startUrl(
                context, targetUrl
            )
        }
    }


    private var stateFlag = false

    private var extraText: String? = null

    private var pendingText: String? = null

    internal fun ensureLocationEnable(block: () -> Unit)//继续接单
    {
        // The permission level for this order is stored in shared preferences under the passenger
        // journeyId, with 0 when missing. Levels up to P_CHECK_NOT's run the block at once. Each
        // of the three named levels runs it only when its permissions are present; otherwise it
        // shows a dialog and the block does not run, so the driver has to tap again. A level
        // matching none of the branches runs nothing.
        coroutine.launch {
            val driverMatchInfo = presenter.driverMatchInfo
            val type = HitchSPConfig.getSpHandle(requireContext()).getInt(driverMatchInfo?.matchOrder?.journeyId, 0)
            if (type <= PType.P_CHECK_NOT.permissionsPopType) {
                block.invoke()
                return@launch
            }

            val hasLocationPermission = VehiclePermissionDelegate.hasLocationPermission(mActivity)//是否已授予定位权限
            val hasAlwaysLocationPermission = VehiclePermissionDelegate.hasBackgroundLocationPermission(mActivity)//是否已始终允许定位权限
            val hasRecordAudioPermission = VehiclePermissionDelegate.hasRecordAudioPermission(mActivity)//是否已录音权限
            when (type) {
                PType.P_CHECK_LOCATION.permissionsPopType -> {
                    // Both foreground and background location are needed. Missing either one shows
                    // the background-location dialog with the passenger and driver guids for
                    // tracking.
                    if (!hasLocationPermission || !hasAlwaysLocationPermission) {
                        val title = "为保障行程安全，授权“始终”允许定位才能接单"
                        HitchBackgroundLocationDialog().setTitle(title)
                            .setUbtParams(hashMapOf("pax_guid" to (presenter.driverMatchInfo?.matchOrder?.journeyId
                                ?: ""), "driv_guid" to (presenter.driverMatchInfo?.driverGuid
                                ?: "")))
                            .show(childFragmentManager)
                    } else {
                        block.invoke()
                    }
                }
                PType.P_CHECK_RECORD_AUDIO.permissionsPopType -> {
                    if (hasRecordAudioPermission) {
                        block.invoke()
                    } else {
                        // the first argument keeps its default value
                        val dialog = HitchRequireLocationRecordDialog.newInstance(
                            showRecordAudioView = true,
                            ubtParam = UBTParam(
                                pax_guid = presenter.driverMatchInfo?.matchOrder?.journeyId
                                    ?: "",
                                driv_guid = presenter.driverMatchInfo?.driverGuid ?: ""
                            )
                        )
                        dialog.setOnConfirmListener { dialog.dismiss() }
                        dialog.show(childFragmentManager)
                    }
                }
                PType.P_CHECK_LOCATION_RECORD_AUDIO.permissionsPopType -> {
                    // Whether the combined location and recording dialog has been shown before; 0
                    // means never, and so does a missing activity.
                    val hasShown = mActivity?.let {
                        HitchSPConfig.getSpHandle(it)
                            .getInt(HitchSPConfig.requireLocationRecordDialogKey(), 0)
                    } ?: 0
                    val hasPermission = hasLocationPermission && hasAlwaysLocationPermission && hasRecordAudioPermission

                    // Even with every permission, the dialog is shown once first. Example: all
                    // three granted but hasShown 0 shows it with only the recording part; after
                    // that, the block runs.
                    if (hasShown != 0 && hasPermission) {
                        block.invoke()
                    } else {
                        val dialog = HitchRequireLocationRecordDialog.newInstance(
                            showLocationView = !hasLocationPermission || !hasAlwaysLocationPermission,
                            showRecordAudioView = !hasRecordAudioPermission || hasShown == 0,
                            ubtParam = UBTParam(
                                pax_guid = presenter.driverMatchInfo?.matchOrder?.journeyId
                                    ?: "",
                                driv_guid = presenter.driverMatchInfo?.driverGuid ?: ""
                            )
                        )
                        // Confirm closes the dialog only while some permission is still missing
                        // and the fragment is still added. Otherwise the dialog decides for
                        // itself.
                        dialog.setOnConfirmListener {
                            if (!hasPermission && isAdded) {
                                dialog.dismiss()
                            }
                        }
                        dialog.show(childFragmentManager)
                    }
                }
            }
        }
    }

    /**
     * Tracking map for one package passenger. Index 0 fills first_passenger_order_id and 1 fills
     * second_passenger_order_id. Any other index, such as -1 from a failed search, leaves only
     * order_status "00".
     */
    internal fun buildPassengerOrderMap(index: Int, orderIds: String): HashMap<String, String> =
        hashMapOf<String, String>().apply {
            put("order_status", "00")
            if (index == 0) {
                put("first_passenger_order_id", orderIds)
            }
            if (index == 1) {
                put("second_passenger_order_id", orderIds)
            }
        }

    /**
     * Main confirm path for a single order; cardType is the select type from the simultaneous-call
     * dialog. Type 1 tells the health-statement event to retry the receive rather than the fare
     * discussion. An active task that blocks clicks ends the call. A chosen pool order is received
     * directly, skipping the permission checks.
     */
    private fun confirmOrder(cardType: Int = 0) {
        presenter.setEpidemicSituationType(1)
        if (blockFragmentClickEvent(true) == true)
        {
            return
        }

        if (presenter.selectedPoolOrder != null)//组单页接单
        {
            receiveOrder(true)
        } else {
            presenter.receiveOrderUbt()
            // Only at the combined location and recording level, the recording state is uploaded
            // with action 2. The status is 0 when the combined dialog has never been shown, and 1
            // otherwise, including when mActivity is null.
            if (HitchSPConfig.getSpHandle(requireContext())
                    .getInt(presenter.driverMatchInfo?.matchOrder?.journeyId, 0)
                == PType.P_CHECK_LOCATION_RECORD_AUDIO.permissionsPopType
            ) {
                val hasRequire = mActivity?.let {
                    HitchSPConfig.getSpHandle(it)
                        .getInt(HitchSPConfig.requireLocationRecordDialogKey(), 0)
                }
                uploadRecordAuth(
                    if (hasRequire == 0) 0 else 1,
                    2,
                    presenter.driverMatchInfo?.matchOrder?.journeyId ?: ""
                )
            }
            // confirmOrderRequest runs only after ensureLocationEnable lets the block through, and
            // only while the fragment's lifecycle is at least created.
            ensureLocationEnable {
                lifecycleScope.launchWhenCreated {
                    confirmOrderRequest(cardType)
                }
            }
        }
    }

    private fun setPrePoolingEnter(matchDriverInfo: MatchDriverInfo) {
        // Only mapped order states 7 to 14 show the re-pooling entry; other states leave the view
        // as it is.
        val state = mapOrderState(matchDriverInfo.type)
        if (state !in 7..14) return

        coroutine.launch {
            view?.findViewById<HitchDriverOrderPreView>(R.id.preOrderDetail)?.let { preView ->
                // hidden when re-pooling is hidden, or for a car pool order with pooling enabled not coming from source 2
                val showEnter = !matchDriverInfo.hideRePool &&
                    !(matchDriverInfo.matchOrder?.isCarPool == 1 && HitchSp.getConfig().isPoolingEnabled() &&
                        matchDriverInfo.poolingFrom != 2)
                preView.showPrePoolingEnter(
                    showEnter,
                    matchDriverInfo,
                    presenter.beforeSource
                )
            }
        }
    }

    /**
     * "1" when the pre-order view is expanded, "2" when collapsed, null when the view is missing.
     */
    override fun getTipText(): String? = view?.findViewById<HitchDriverOrderPreView>(R.id.preOrderDetail) ?.run {
        if (orderIsExpand) DEFAULT_PEER_STATUS else EXPAND_STATE_COLLAPSED
    }

    override fun getPackagePreOrderDetail() = packagePreOrderDetail

    override fun getAllowCallResponse() = checkAllowCallResponse

    private fun setCheckAllowCallResponse(response: DriverCheckAllowCallResponse?) {
        checkAllowCallResponse = response
    }

    /**
     * Sent once, only for pages opened from the pre-order detail. timeOnPage is the time since
     * onCreate: created at 1000 ms and called at 6000 ms gives "5000". The arrival time is
     * formatted to yyyy-MM-dd HH:mm:ss.
     */
    @Suppress("RemoveCurlyBracesFromTemplate")
    fun trackPageOutOnce() {
        if (fromType == FROM_PRE_ORDER_DETAIL_KEY && !hasTrackedPageOut) {
            hasTrackedPageOut =  true
            HitchUbt.trackPageOutHash(HitchPageOutUbtLogValues.PAGE_HITCH_DRIV_PAX_JOURNEY_DETAIL_DURING_ALIVE, presenter.newUbtBaseParams.apply {
                put("pageVersion", "1")
                put("hasClickMainBtn", hasClickMainButton)
                put("passengers_arrive_time_note",  HitchDateUtils.formatTimeWithPattern(matchDriverInfo?.matchOrder?.paxPlanArriveTime ?: "", "yyyy-MM-dd HH:mm:ss"))
                put("timeOnPage", "${System.currentTimeMillis() - presenter.onCreateTime}")
            })
        }
    }

    /**
     * Shows loading and starts a receive. A selected pool order goes through the pooling process's
     * batch receive. Otherwise the current address is looked up: null hides loading and logs a geo
     * failure, and an address receives either the single order or, when packageOrderInfo exists,
     * the package order. confirmation is passed on as the phone-check flag.
     */
    private fun receiveOrder(confirmation: Boolean) {
        showLoading()
        presenter.selectedPoolOrder ?.let {
            receiverOrderByProcess(true, confirmation)
            val hashMap = getUbtBatchReceivePoolOrder(it)
            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_POOLING_PACKAGE_COMFIRM, hashMap)
        } ?: kotlin.run {
            coroutine.launch {
                getLocationAddr(true) ?.let {
                    // Without package data the plain order is received; otherwise the package
                    // pooling order.
                    if (packageOrderInfo == null) {
                        presenter.receiveOrderWithPhoneVerification(it, confirmation)
                    } else {
                        presenter.receivePackagePoolingOrderWithPhoneVerification(it, confirmation)
                    }
                } ?: kotlin.run {
                    hideLoading()
                    HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_REGEO_DRIVER_RECEIVE_ORDER_FAIL, "journeyId" to (presenter.driverMatchInfo ?.matchOrder ?.journeyId ?: ""))
                }
            }
            // On the non-pool path the safe-auth request flag is reset here. The pool path resets
            // it in the process callback of receiverOrderByProcess.
            presenter.hasRequestSafeAuth = false
        }
    }

    private val presenterLazy = lazy {
        HitchDriverOrderDetailPrePresenterImpl(requireContext(), this)
    }

    /** The package index handed in by setPackageData, read once. */
    private val poolingIndex = lazy { packageIndex }

    /**
     * Cached on first read: the first read fixes the total for this fragment, 0 when there is no
     * package info.
     */
    private val coroutineLazy = lazy {
        packageOrderInfo?.beforeUbt?.totalNum ?: 0
    }
    private val recordLazy: Lazy<Any> = lazy { HitchSp.getAudioRecordSp() }
    /**
     * Fills the page from matchDriverInfo, then switches to the package layout when both package
     * infos are set. The single-order part shows the pre-order view, clears any pool selection and
     * binds the pooling process. The package part either draws the preview-2 view twice, first
     * from local data and then from the server detail, or fills the older package view from local
     * data only.
     */
    override fun loadData() {
        HuskyAPM.pageLoadFinishTime(this)
        matchDriverInfo?.let {
            // Cleared before updatePageCache, so each reload starts with fresh deduplication keys
            // and still marks the shown order as exposed.
            pageCache.clear()
            presenter.setPreData(it, getDetailActivity())
            context?.let { ctx ->
                poolingProcess.bind(ctx, it.apply {
                    // A non-numeric beforeSource becomes receive source 10; "3" becomes 3.
                    this.receiveSourceType = presenter.beforeSource.toIntOrNull() ?: 10
                    this.vehiclePlateNum = presenter.vehiclePlateNum
                })
            }
            view?.findViewById<HitchDriverPackagePoolingPreView2>(R.id.packagePoolingPreOrderDetail)?.makeGone()
            view?.findViewById<HitchDriverPackagePoolingPreView2>(R.id.packagePoolingPreOrderDetail2)?.makeGone()
            view?.findViewById<HitchDriverOrderPreView>(R.id.preOrderDetail)?.makeVisible()

            view?.findViewById<HitchDriverOrderPreView>(R.id.preOrderDetail)?.setRegionDescStatus(it.showRegionDescribe)

            // A null item clears the selected pool order in the presenter, the pooling process and
            // the view.
            choosePoolOrder(null)

            view?.findViewById<HitchDriverOrderPreView>(R.id.preOrderDetail)?.setDetailFromMatch(it)

            // With the grey switch on, driver distance is fetched only for a near-full match: 0.9
            // to below 1.0 across cities, 0.85 to below 1.0 within one city. Example: 0.87 in one
            // city qualifies, 0.87 across cities does not, and 1.0 never does.
            coroutine.launch {
                if (HitchGreyConfigManager.checkGreyConfig(mActivity, "distance.time.show")) {
                    val percent = it.matchOrder?.hitchPercent ?: 0.0
                    val crossCity = it.matchOrder?.startAddr?.cityCode != it.matchOrder?.endAddr?.cityCode
                    if ((crossCity && (percent >= 0.9 && percent < 1.0)) || ((!crossCity && (percent >= 0.85 && percent < 1.0)))) {
                        presenter.calculateDriverDistance()
                    }
                }
            }

            updatePageCache()

            // The re-pooling entry is tried only when no peer passengers were shown and the order
            // accepts car pooling.
            if (!showPeerPassengers()) {
                if (it.matchOrder?.isCarPool == 1) {
                    setPrePoolingEnter(it)
                }
            }
            view?.findViewById<HitchDriverOrderPreView>(R.id.preOrderDetail)?.ubtParams = presenter.newUbtBaseParams
        }

        showPeerPassengers()

        // From here the page is a package order; without both package infos loadData ends after
        // the single-order part.
        val packageOrderInfo = packageOrderInfo ?: return
        val packageDriverInfo = packageDriverInfo ?: return
        presenter.setPrePackagePoolingData(packageOrderInfo, packageDriverInfo)
        view?.findViewById<HitchDriverOrderPreView>(R.id.preOrderDetail)?.makeGone()
        if (HitchSp.getConfig().usePackagePoolingPreView2()) {
            coroutine?.launch {
                view?.findViewById<HitchDriverPackagePoolingPreView2>(R.id.packagePoolingPreOrderDetail2)?.initLayout()
                view?.findViewById<HitchDriverPackagePoolingPreView2>(R.id.packagePoolingPreOrderDetail)?.makeGone()
                view?.findViewById<HitchDriverPackagePoolingPreView2>(R.id.packagePoolingPreOrderDetail2)?.makeVisible()
                // First draw from data already on hand, with the last flag false; the server
                // answer below redraws it with true.
                view?.findViewById<HitchDriverPackagePoolingPreView2>(R.id.packagePoolingPreOrderDetail2)?.setData(packageOrderInfo, packageDriverInfo, DriverPackagePreOrderDetail.from(packageOrderInfo), false)
                val packagePreOrderDetailRequest = DriverPackagePreOrderDetailRequest()
                packagePreOrderDetailRequest.apply {
                    journeyLineId = packageDriverInfo.journeyLineId
                    driverJourneyGuid = packageDriverInfo.driverOrderNo
                    paxJourneyGuids = packageOrderInfo.passengers?.map {
                        it.journeyId ?: ""
                    }
                }
                val resp = HitchDriverRepo.getPackagePreOrderDetail(packagePreOrderDetailRequest)
                var result = false
                resp.data?.let {
                    view?.findViewById<HitchDriverPackagePoolingPreView2>(R.id.packagePoolingPreOrderDetail2)?.setData(packageOrderInfo, packageDriverInfo, it, true)
                    result = true
                }
                // A failed or empty answer still redraws from local data with the flag true, so
                // the view leaves its first-draw state either way.
                if (!result) {
                    view?.findViewById<HitchDriverPackagePoolingPreView2>(R.id.packagePoolingPreOrderDetail2)?.setData(packageOrderInfo, packageDriverInfo, DriverPackagePreOrderDetail.from(packageOrderInfo), true)
                }
                if (resp.isSuccess && result) {
                    packagePreOrderDetail = resp.data
                }
            }
        } else {
            view?.findViewById<HitchDriverPackagePoolingPreView2>(R.id.packagePoolingPreOrderDetail)?.initLayout()
            view?.findViewById<HitchDriverPackagePoolingPreView2>(R.id.packagePoolingPreOrderDetail2)?.makeGone()
            view?.findViewById<HitchDriverPackagePoolingPreView2>(R.id.packagePoolingPreOrderDetail)?.setData(packageOrderInfo, packageDriverInfo, DriverPackagePreOrderDetail.from(packageOrderInfo), true)
            view?.findViewById<HitchDriverPackagePoolingPreView2>(R.id.packagePoolingPreOrderDetail)?.makeVisible()
        }
        // Gives the package views their chat data right after filling them.
        refreshPoolingPassengers()
    }


    /**
     * One dialog for auth errors, chosen by code. 199 shows the edit button, 501 the timeout icon,
     * and 196 or 501 the loading title. Its button opens the auth-fail page for 199, copies the
     * hotline and closes the activity for 501, and does nothing for other codes.
     */
    override fun showErrorWithCode(code: Int, errorMsg: String) {
        val positiveName = getString(if (code == 199) R.string.hitch_goto_edit else R.string.hitch_known)
        val builder = HMUIDialogHelper.Builder06(mActivity)
        val icon = if (code == 501) R.drawable.hitch_auth_timeout_ic else R.drawable.hitch_error_cross
        val title = getString(if (code == 196 || code == 501) R.string.hitch_auth_loading else R.string.hitch_ali_auth_failed)
        builder.setIcon(ContextCompat.getDrawable(mActivity, icon)!!)
        builder.setTitle(title)
        builder.setMessage(errorMsg)
        builder.addButton(IDialogContentProvider.ButtonParams().apply {
            setText(positiveName)
            setType(0)
            setOnClickListener {
                when (code) {
                    199 -> {
                        // For 199 the driver goes to edit the failed authentication.
                        HitchDriverAuthFailActivity.start(mActivity)
                    }
                    501 -> {
                        // The hotline text from the config center is put on the clipboard before
                        // the toast and finish.
                        val mClipboardManager = mActivity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                        val message = HitchConfigCenter.getConsumerHotline()
                        mClipboardManager?.text = message
                        toast(getString(R.string.hitch_customer_service_client))
                        activity?.finish()
                    }
                    else -> {}
                }
            }
        })
        builder.create().show()
    }

    /**
     * After a successful batch receive it opens the next page, posts
     * BatchReceivePoolRecommendOrderSuccessEvent and finishes the activity. The event and finish
     * happen even without a context.
     */
    override fun showBatchReceiveOrder(driverBatchReceiveOrderInfo: DriverBatchReceiveOrderInfo, driverJourneyGuid: String, paxJourneyGuid: String) {
        val context = this.context
        if (context != null) {
            val selectedItem = presenter.selectedPoolOrder
            // Journey type 2 marks a pooled order
            val poolTypeOrder = if (selectedItem?.journeyType == 2) {
                selectedItem
            } else {
                matchDriverInfo?.matchOrder?.takeIf {
                    it.journeyType == 2
                }
            }
            // The pool after-order page is used only when the server asks for the pool flow and
            // neither the selected nor the matched order has journey type 2. Every other case
            // opens the order detail.
            if (driverBatchReceiveOrderInfo.poolFlowPage == true && poolTypeOrder == null) {
                    HelloRouter.build(context, "/hitch_driver_pool_after_order")
                            .putExtra("driverJourneyGuid", driverJourneyGuid)
                            .putExtra("passengerJourneyGuid", paxJourneyGuid)
                            .start()
            } else {
                HitchOrderDetailDriverActivity.startByPassengerGuid(context, paxJourneyGuid, driverJourneyGuid)
            }

        }
        EventBus.getDefault().post(BatchReceivePoolRecommendOrderSuccessEvent())
        activity?.finish()
    }

    /**
     * Statuses other than 1, 2 and 3 are dropped, as is any call made without a view.
     */
    override fun showLateWarning(entity: DriverLateWarningEntity) {
        if (entity.status != 1 && entity.status != 3 && entity.status != 2) {
            return
        }
        val view = view ?: return
        val orderView = view.findViewById<HitchDriverOrderPreView>(R.id.preOrderDetail) ?: return
        orderView.showLateWarning(entity, matchDriverInfo)
    }

    override fun showPreTips(entity: DriverPreTipsEntity) {
        val view = view?.findViewById<HitchDriverOrderPreView>(R.id.preOrderDetail)
        view?.showPreOrderTips(entity)
    }

    override fun showReceiveOrderResult(receiveInfo: DriverReceiveOrderInfo) {
        // Goes through the cached host, so nothing is shown if the host was null on first lookup.
        detailFragmentLazy.value?.showReceiveOrderInfo(receiveInfo)
    }

    /**
     * Behind a config switch, it computes the whole route length and two driving ETAs. Only the
     * preview-2 view receives them. Unparsable or missing coordinates become 0.0. The ETA part
     * needs two passengers and stops if either ETA is null.
     */
    override fun setPackageDistanceInfo(packageOrderInfo: PackageOrderInfo, packageDriverInfo: PackageDriverInfo, wayPoints: ArrayList<VehicleLatLng>) {
        if (HitchSp.getInstance().isPackageDistanceEnabled()) {
            coroutine?.launch {
                val activity = this@HitchDriverOrderDetailPreFragment.activity ?: return@launch
                val app = activity.application ?: return@launch
                val startPoint = VehicleLatLng(packageDriverInfo.startAddr?.lat?.toDoubleOrNull() ?:0.0,
                        packageDriverInfo.startAddr?.lon?.toDoubleOrNull()
                                ?: 0.0)
                val endPoint = VehicleLatLng(packageDriverInfo.endAddr?.lat?.toDoubleOrNull() ?:0.0,
                        packageDriverInfo.endAddr?.lon?.toDoubleOrNull()
                        ?: 0.0)
                // Whole route of the driver through all way points
                val driveResult = MapUtils.queryDrivePath(app,
                        startPoint,
                        endPoint,
                        wayPoints, type = "1")
                // Only the first returned path is used; an empty result leaves the total distance
                // unset.
                driveResult.drivePath.firstOrNull()?.let {
                    val distance = it.distance
                    (view?.findViewById<HitchDriverPackagePoolingPreView2>(R.id.packagePoolingPreOrderDetail2))?.setAllDistance(distance)
                }
                val paxOrder1 = packageOrderInfo.passengers?.getOrNull(0) ?: return@launch
                val paxOrder2 = packageOrderInfo.passengers?.getOrNull(1) ?: return@launch
                // Driver to first passenger, then first passenger to second passenger
                val driverToFirstPaxTime = MapUtils.queryDrivePathEta(app,
                        startPoint,
                        VehicleLatLng(paxOrder1.startAddr?.lat?.toDoubleOrNull() ?:0.0,
                                paxOrder1.startAddr?.lon?.toDoubleOrNull()
                                        ?: 0.0), "")
                val firstPaxToSecondPaxTime = MapUtils.queryDrivePathEta(app,
                        VehicleLatLng(paxOrder1.startAddr?.lat?.toDoubleOrNull() ?:0.0,
                                paxOrder1.startAddr?.lon?.toDoubleOrNull()
                                        ?: 0.0),
                        VehicleLatLng(paxOrder2.startAddr?.lat?.toDoubleOrNull() ?:0.0,
                                paxOrder2.startAddr?.lon?.toDoubleOrNull()
                                        ?: 0.0), "")
                // Both legs are needed; with one missing, no passenger distances are set at all.
                if (driverToFirstPaxTime == null || firstPaxToSecondPaxTime == null) {
                    return@launch
                }
                (view?.findViewById<HitchDriverPackagePoolingPreView2>(R.id.packagePoolingPreOrderDetail2))?.setPaxDistanceInfo(
                        driverToFirstPaxTime.first.toFloat(),
                        driverToFirstPaxTime.second.toLong(),
                        firstPaxToSecondPaxTime.first.toFloat(),
                        firstPaxToSecondPaxTime.second.toLong())
            }
        }
    }
    /**
     * The dialog gets the award, bounty plus driver discount, and the pool price difference.
     * Example: bounty 5 and discount 2 give 7, and a null pool difference gives 0.
     */
    override fun onAwardTaken(awardAmount: Int) {
        matchDriverInfo?.matchOrder?.let { order ->
            HitchDriverWaitPaxConfirmDiscussDialog().apply {
                setFees(awardAmount, order.bounty + order.driverDiscount, order.poolDiffPrice ?: 0)
            }.show(childFragmentManager)
        }
    }


    /**
     * The subtitle is passed to the pooling process as the vehicle plate number.
     */
    override fun showSubtitle(subTitle: String) {
        poolingProcess.setVehiclePlateNum(subTitle)
    }

    override fun setSwitchEnabled(enabled: Boolean) {
        getDetailActivity()?.setDriverOnline(enabled)
    }

    /**
     * Returns the package index and the refresh flag to the calling page. The activity closes only
     * when pooling should stop.
     */
    override fun batchReceiveOrderFail(needGotoDetail: Boolean, needNoLongerPooling: Boolean) {
        activity?.run {
            setResult(Activity.RESULT_OK, Intent().apply {
                putExtra("key_package_pooling_index", poolingIndex.value)
                putExtra("key_packahe_need_refresh", needGotoDetail)
            })
        }
        if (needNoLongerPooling) {
            activity?.finish()
        }
    }

    /**
     * Asks for the time to reach the first passenger's start, then batch receives with it. The
     * start and end times default to 0 when they cannot be parsed. A missing time, a window where
     * start is not before end, or an end already passed skips the dialog and receives with no
     * time.
     */
    override fun selectPackagePoolingOrderStartTime(startAddress: HitchRouteAddr?) {
        val orderInfo: PackageOrderInfo = packageOrderInfo ?: return
        val passengerInfo = orderInfo.passengers?.getOrNull(0) ?: return
        val context = context ?: return
        val listContent = listOf<RichText.Content>(
                RichText.Content("请选择到达${if (HitchSp.getInstance().isOil()) "" else "乘客"}", "#FF333333", DeviceUtil.dip2px(context, 16f)),
                RichText.Content("「${passengerInfo.passengerName.orEmpty()}」", "#FF0C9CFF", DeviceUtil.dip2px(context, 16f)),
                RichText.Content("起点的时间", "#FF333333", DeviceUtil.dip2px(context, 16f)))
        val title: SpannableStringBuilder = RichText.buildRichText(listContent)


        val startTime = passengerInfo.startPlanStartTime.toLongOrDefault(0L)
        val endTime = passengerInfo.endPlanStartTime.toLongOrDefault(0L)
        val currentTime = DateTime().millis
        if (startTime == 0L || endTime == 0L || startTime == endTime || startTime >= endTime || currentTime >= endTime) {
            presenter.batchReceiveOrder(null, startAddress, getDetailActivity()?.getRoutePathList())
            return
        }
        val fragmentManager = fragmentManager ?: return
        // The earliest time offered is the later of the window start and now. Example: window
        // 10:00 to 10:30 at 10:10 offers 10:10 to 10:30.
        val dialog = HitchDriverPackagePoolingConfirmTimeDialog.create(title, DateTime(Math.max(startTime, currentTime)), DateTime(endTime))
        dialog.callback = { date: MutableDateTime ->
           presenter.batchReceiveOrder(date.millis, startAddress, getDetailActivity()?.getRoutePathList())
        }
        dialog.show(fragmentManager)
    }

    override fun receiveOrder(startAddress: HitchRouteAddr?, planTime: String) {
    }

    /**
     * Marks error_type 1 in the result; the activity closes only when needGotoDetail is true.
     */
    override fun orderReceiverFail(needGotoDetail: Boolean) {
        activity?.run {
            setResult(Activity.RESULT_OK, Intent().apply {
                putExtra("error_type", 1)
            })
        }
        if (needGotoDetail) {
            activity?.finish()
        }
    }

    /**
     * After a package receive it opens the first passenger's order. The pool after-order page is
     * used when the pick-order flag is set and no passenger has journey type 2; otherwise the
     * order detail opens. A missing or empty journeyId opens nothing, but the event is posted and
     * the activity closes anyway.
     */
    override fun showNotice(driverJourneyGuid: String) {
        context?.run {
            // 是否存在行程类型为 2 的乘客
            val hasOut = packageOrderInfo?.passengers?.find { passenger ->
                passenger.journeyType == 2
            } != null
            if (HitchSp.getInstance().hitchUserHasPickOrder() && !hasOut) {
                packageOrderInfo?.passengers?.getOrNull(0)?.journeyId?.takeIf {
                    it.isNotEmpty()
                }?.let { journeyId ->
                    HelloRouter.build(this, "/hitch_driver_pool_after_order")
                            .putExtra("driverJourneyGuid", driverJourneyGuid)
                            .putExtra("passengerJourneyGuid", journeyId)
                            .start()
                }

            } else {
                packageOrderInfo?.passengers?.getOrNull(0)?.journeyId?.takeIf {
                    it.isNotEmpty()
                }?.let { journeyId ->
                    HitchOrderDetailDriverActivity.startByPassengerGuid(this, journeyId, driverJourneyGuid)
                }
            }
        }
        EventBus.getDefault().post(BatchReceiveOrderSuccessEvent())
        activity?.finish()
    }

    override fun showMagicBanner(magicBannerInfo: MagicBannerInfo, bgColor: String) {
        view?.findViewById<HitchDriverOrderPreView?>(R.id.preOrderDetail)?.showWaistBanner(magicBannerInfo, bgColor)
    }

    /**
     * A new receive runs the full batch receive. Its callback records the address and timestamp
     * used and resets the safe-auth flag, and it carries the phone task and check flag. A repeat
     * receive reuses that last address and timestamp without the checks, so they are null if no
     * new receive ran before. Both routes give their response to the presenter.
     */
    override fun receiverOrderByProcess(isNewReceive: Boolean, needCheckPhone: Boolean) {
        if (isNewReceive) {
            poolingProcess.hitchBatchReceiverOrder({ addr: HitchRouteAddr?, timeStamp: Long? ->
                presenter.hasRequestSafeAuth = false
                presenter.lastTakeOrderAddr = addr
                presenter.lastPoolRecommendOrderTimeStamp = timeStamp
            }, ReceiverExtraParam().apply {
                phoneVerificationTask = presenter.phoneVerificationTask
                this.needCheckPhone = needCheckPhone
            }) { response: HiResponse<DriverBatchReceiveOrderInfo> ->
                presenter.dealReceiverResponse(response)
            }
        } else {
            val lastPoolRecommendOrderTimeStamp = presenter.lastPoolRecommendOrderTimeStamp
            val lastTakeOrderAddr = presenter.lastTakeOrderAddr
            poolingProcess.hitchBatchNoCheckReceiverOrder(lastTakeOrderAddr, lastPoolRecommendOrderTimeStamp) { response: HiResponse<DriverBatchReceiveOrderInfo> ->
                presenter.dealReceiverResponse(response)
            }
        }
    }

    override fun blockFragmentClickEvent(mIsNeedDialog: Boolean): Boolean? {
        // The search only runs while nothing is cached. It scans the child fragments of every
        // fragment of this type in the same manager, this one included.
        if (taskManagerFragment == null) {
            fragmentManager?.fragments?.forEach { fm ->
                if (fm is HitchDriverOrderDetailPreFragment) {
                    for (child in fm.childFragmentManager.fragments) {
                        if (child is TaskManagerFragment) {
                            taskManagerFragment = child
                            break
                        }
                    }
                }
            }
        }
        // Null when no task fragment exists; confirmOrder and clickPoolingConfirmOrder treat null
        // as not blocked because they compare with true.
        return taskManagerFragment?.manualControlTaskMessage(mIsNeedDialog)
    }

    override fun callPassenger() {
    }

    override fun callPassengerUbt() {
    }

    /**
     * The presenter keeps the item only when it is marked selected, so a deselected item clears
     * the choice while the host and view still get the item. The pooling process always follows
     * the presenter's current choice.
     */
    override fun choosePoolOrder(item: RecommendPoolOrder?, callback: (() -> Unit)?) {
        presenter.selectedPoolOrder = item.takeIf { it?.selected == true }
        item?.let { getDetailActivity()?.selectPoolOrder(it, callback) }
        poolingProcess.setRecommendPoolOrder(presenter.selectedPoolOrder)
        view?.findViewById<HitchDriverOrderPreView?>(R.id.preOrderDetail)?.selectPoolRecommendOrder(item)
    }

    /**
     * Works only when hosted by HitchDriverPoolingActivity; it passes the journey and
     * getCarpoolType, which may be null.
     */
    override fun clickBreakPromise() {
        (activity as? HitchDriverPoolingActivity)?.clickBreakPromise(matchDriverInfo?.matchOrder?.journeyId, getCarpoolType())
    }

    /**
     * Orders with simultaneous-call details first ask the driver to choose. The chosen product
     * code goes to the presenter, and the select type becomes confirmOrder's card type. Closing
     * the dialog without choosing does nothing.
     */
    override fun clickConfirmOrder() {
        val simultaneousCallDetail = presenter.driverMatchInfo?.matchOrder?.simultaneousCallDetail
        if (simultaneousCallDetail != null) {
            val dialog = HitchDriverSimuSelectDialog.newInstance(
                    presenter.driverMatchInfo?.matchOrder?.passengerId ?: "", simultaneousCallDetail)
            dialog.confirmListener = { productCode: Int, selectType: Int ->
                presenter.receiveProductCode = productCode
                confirmOrder(selectType)
            }
            dialog.dismissListener = {
            }
            dialog.show(childFragmentManager)
        } else {
            confirmOrder()
        }
    }

    override fun clickCurMap() {
        (activity as? IHitchOrderDriverAfterDetail)?.showCurMap()
    }

    override fun clickMainBtn() {
        // Reported as hasClickMainBtn in the page events, "0" until the main button is pressed.
        hasClickMainButton = "1"
    }

    /**
     * Cached on first read: later changes to the package info do not change the rank.
     */
    private val rankValueLazy = lazy {
        packageOrderInfo?.beforeUbt?.rank ?: 0
    }

    /**
     * Cached on first read; driverIM and onFragmentShow read the matched order again instead.
     */
    private val excellentDriverLazy = lazy {
        matchDriverInfo?.matchOrder?.hasExcellentDriver == true
    }

    /**
     * The host detail page (IHitchOrderDriverDetail). Lazy also caches a null result, so a lookup
     * made before the fragment is attached keeps returning null.
     */
    private val detailFragmentLazy = lazy {
        getDetailActivity()
    }

    override fun clickNavigation() {
        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_DETAIL_NAVIGATION,
            presenter.newUbtBaseParams.apply {
                put("pageVersion", "1")
            }
        )
        presenter.mapNavigationPreOrder()
    }

    override fun clickPeer(status: Int) {
    }

    /**
     * Package confirm path: it sets type 1 for the health-statement retry, stops when a task
     * blocks clicks, and logs rank and list size with 0 for missing values. It then receives with
     * the given phone check, skipping the permission prompts of confirmOrder.
     */
    override fun clickPoolingConfirmOrder(needCheckPhone: Boolean) {
        presenter.epidemicSituationType = 1
        if (blockFragmentClickEvent(true) == true) {
            return
        }
        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_CONFIRM_REPLY_HITCH_ORDER_PACKAGE_DETAIL,
            presenter.packagePoolingUbtParams.apply {
                put("rank", (packageOrderInfo?.beforeUbt?.rank ?: 0).toString())
                put("list_item_num", (packageOrderInfo?.beforeUbt?.totalNum ?: 0).toString())
            }
        )
        receiveOrder(needCheckPhone)
    }

    override fun clickPoolingNavigation() {
        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_HITCH_ORDER_PACKAGE_MAP,
            presenter.packagePoolingUbtParams
        )
        presenter.mapNavigationPoolingPreOrder()
    }

    /**
     * Opens the package price rules. The server detail's rule URL is used, or packageOrderInfo's
     * when that is empty, and the result is URL-decoded before opening.
     */
    override fun clickPriceDetail() {
        mActivity?.let {
            HitchWebStarter.startPhUrl(
                it,
                URLDecoder.decode(
                    packagePreOrderDetail?.ruleUrl.orEmpty().ifEmpty {
                        packageOrderInfo?.ruleUrl.orEmpty()
                    })
            )
        }
        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_HITCH_ORDER_PACKAGE_PRICE_DETAIL,
            presenter.packagePoolingUbtParams
        )
    }

    override fun clickSafeCenter() {
    }

    /**
     * Each click type is reported once per order between reloads, keyed as
     * "click_<type>_<journeyId>". Example: two "detail" clicks on J2 send one event. The key is
     * stored only after the event is sent.
     */
    override fun clickUbtRecommendPoolOrder(rank: Int, clickType: String, info: RecommendPoolOrder) {
        "click_${clickType}_${info.journeyId}".takeIf { !pageCache.containsKey(it) }?.let { key ->
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_HITCH_POOLING_RECOMMEND_BEFORE,
                "req_id" to info.reqId.orEmpty(),
                "total_distance" to (info.totalDistance ?: 0).toString(),
                "first_eta" to (info.firstEta ?: 0).toString(),
                "first_distance" to (info.firstDistance ?: 0).toString(),
                "second_eta" to (info.secondEta ?: 0).toString(),
                "second_distance" to (info.secondDistance ?: 0).toString(),
                "hitch_rate" to info.totalPoolHitchPercent.toString(),
                "package_price" to info.totalPoolPrice.toString(),
                "driver_guid" to matchDriverInfo?.driverGuid.orEmpty(),
                "pool_distance" to info.moreDistance.toString(),
                "pool_price" to info.morePrice.toString(),
                "package_id" to info.packageId.orEmpty(),
                "second_passenger_order_id" to info.journeyId,
                "first_passenger_order_id" to matchDriverInfo?.matchOrder?.journeyId.orEmpty(),
                "rank" to rank.toString(),
                "source_before_reply" to presenter.beforeSource,
                "click_type" to clickType
            )
            pageCache[key] = ""
        }
    }

    /**
     * Runs the three-argument overload on the host activity once its lifecycle is at least
     * created, passing the activity itself.
     */
    override fun clickValueAddedDetail(type: Int, guid: String) {
        activity?.apply {
            lifecycleScope.launchWhenCreated {
                clickValueAddedDetail(type, this@apply, guid)
            }
        }
    }

    override fun contactServiceDetail() {}

    override fun customerService() {
    }

    fun getRank() = rankValueLazy.value

    override fun driverComplain() {
    }

    override fun driverComplainNew(
        complain: ComplainStatus?,
        complainType: Int,
        paxJourneyId: String
    ) {
    }

    /**
     * For an excellent-driver order without an allow-call result, it runs the allow-call check
     * without binding and then refreshes. The check runs in its own coroutine, so the refresh does
     * not wait for it.
     */
    override fun driverIM() {
        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_DETAIL_IM,
            presenter.newUbtBaseParams
        )
        if (matchDriverInfo?.matchOrder?.hasExcellentDriver == true && checkAllowCallResponse == null) {
            coroutine?.launch {
                preCallPhoneReq(false)
                presenter.refreshPreOrder()
            }
        } else {
            presenter.refreshPreOrder()
        }
    }

    fun getTotalNum() = coroutineLazy.value

    override fun expandView(expand: Boolean) {
        // Passes the expand state to the cached host as route visibility.
        detailFragmentLazy.value?.setRouteVisible(expand)
    }

    /**
     * Shares the "expose_<journeyId>" keys with updatePageCache, so each recommended order is
     * exposed once between reloads and the shown order never is.
     */
    override fun exposeUbtRecommendPoolOrder(rank: Int, info: RecommendPoolOrder) {
        "expose_${info.journeyId}".takeIf { !pageCache.containsKey(it) }?.let { key ->
            HitchUbt.trackExpose(
                HitchExposeUbtLogValues.EXPOSE_HITCH_POOLING_RECOMMEND_BEFORE,
                "req_id" to info.reqId.orEmpty(),
                "hitch_rate" to info.totalPoolHitchPercent.toString(),
                "package_price" to info.totalPoolPrice.toString(),
                "driver_guid" to matchDriverInfo?.driverGuid.orEmpty(),
                "pool_distance" to info.moreDistance.toString(),
                "pool_price" to info.morePrice.toString(),
                "package_id" to info.packageId.orEmpty(),
                "second_passenger_order_id" to info.journeyId,
                "first_passenger_order_id" to matchDriverInfo?.matchOrder?.journeyId.orEmpty(),
                "rank" to rank.toString(),
                "source_before_reply" to presenter.beforeSource
            )
            pageCache[key] = ""
        }
    }

    fun hasExcellentDriver() = excellentDriverLazy.value

    override fun onPreOrderCancelled() {
        view?.findViewById<HitchDriverOrderPreView>(R.id.preOrderDetail)?.showOrderReceived()
    }

    override fun getContentViewId(): Int {
        return R.layout.hitch_fragment_driver_order_detail_pre
    }

    override fun getLocalPermissionUbtParams(): HashMap<String, String> {
        return presenter.localPermissionDialogUbtParams
    }

    /**
     * Missing guids and ids go out as empty strings.
     */
    override fun getUbtBatchReceivePoolOrder(info: RecommendPoolOrder): HashMap<String, String> {
        return hashMapOf(
            "driver_guid" to matchDriverInfo?.driverGuid.orEmpty(),
            "package_id" to info?.packageId.orEmpty(),
            "second_passenger_order_id" to info?.journeyId.orEmpty(),
            "first_passenger_order_id" to matchDriverInfo?.matchOrder?.journeyId.orEmpty(),
            "source_before_reply" to presenter.beforeSource
        )
    }

    /**
     * Shows the safe-auth loading dialog and keeps it in alertDialog; refreshDriverInfo later
     * dismisses it.
     */
    override fun onPreOrderSuccess() {
        val builder = HMUIDialogHelper.Builder06(mActivity)
        builder.apply {
            setIcon(ContextCompat.getDrawable(mActivity, R.drawable.hitch_driver_safe_auth)!!)
            setMessage(getString(R.string.hitch_driver_safe_auth_loading) + "\n")
        }
        alertDialog = builder.create()
        alertDialog?.show()
    }

    override fun refreshPreOrderState() {
    }

    override fun mapNavigation() {
    }

    private val myHandle by lazy { MyHandle(Looper.getMainLooper()) }
    private var positionList: ArrayList<Int>? = null
    private var pageShowPending = true
    /**
     * Opens the H5 price detail for the matched order with its fare parts as query parameters;
     * without a matched order, only the click is logged. paxIsCrossCity is "1" when start and end
     * city codes differ. hasPoolFixdPrice is "1" only for a same-city order that has one. The rule
     * URL is UTF-8 encoded before it is added.
     */
    override fun matchStatusJumpExpenses() {
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_DETAIL_PRICE_DETAIL_INTRODUCTION, presenter.newUbtBaseParams)
        val driverMatchInfo = presenter.driverMatchInfo
        if (driverMatchInfo != null) {
            val order = driverMatchInfo.matchOrder
            if (order != null) {
                val isSameCity = order.startAddr?.cityCode == order.endAddr?.cityCode
                val priceDetailUrl = HitchH5Helper.getPriceDetailUrl("hitch-price-detail")
                var url = priceDetailUrl.appendUserParams()
                url = url.appendQueryParams(
                    listOf(
                        "role" to "2",
                        "distance" to order.distance.toString(),
                        "status" to "10",
                        "peopleNum" to order.passengerCount.toString(),
                        "mileageNoLongDisPrice" to order.driverMileagePrice.toString(),
                        "thanksFee" to order.tipPrice.toString(),//小费
                        "isAcceptPooling" to order.isCarPool.toString(), //是否支持拼车
                        "discountFee" to order.driverDiscount.toString(),
                        "driverProPoolFarePrice" to order.driverProPoolFarePrice.toString(),
                        "driverProFarePrice" to order.price.toString(),
                        "totalBounty" to order.totalBounty.toString(),
                        "bounty" to order.bounty.toString(),
                        "paxIsCrossCity" to if (isSameCity) "0" else "1",
                        "ruleUrl" to URLEncoder.encode(order.ruleUrl, "UTF-8"),
                        "hasPoolFixdPrice" to if (isSameCity && order.hasPoolFixdPrice) "1" else "0",
                        "isComfortPool" to if (order.comfortType==1) "1" else "0",//是否是舒适
                        "passengerJourneyGuid" to order.journeyId,
                        "freeCommissionPrice" to (order.freeCommissionPrice ?: 0).toString()
                    )
                )
                // The offline flag is whether the config lists the base price URL, checked before
                // user and query parameters were added.
                HitchWebStarter.startPhUrl(mActivity, url, HitchConfigCenter.getOfflineUrls().contains(priceDetailUrl))
            }
        }
    }

    override fun orderOutTimeWarnDialog() {

    }

    override fun onlineService() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 301 with RESULT_OK rechecks safe auth, passing key_from_recommend, which is
        // false when absent. A null intent does nothing.
        if (requestCode == 301 && resultCode == Activity.RESULT_OK) {
            data?.getBooleanExtra("key_from_recommend", false)?.let {
                presenter.getDriverSafeAuth(it)
            }
        }
    }

    /**
     * order_package_number is the 1-based position of the passenger. Example: the second passenger
     * gives 2, and an id not found gives -1 + 1 = 0.
     */
    override fun poolingDriverIM(paxJourneyId: String) {
        presenter.packagePoolingPreOrderIm(paxJourneyId)
        val index = (packageOrderInfo?.passengers?.map { it.journeyId }?.indexOf(paxJourneyId)
            ?: -1) + 1
        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_HITCH_ORDER_PACKAGE_IM,
            presenter.packagePoolingUbtParams.also { it["order_package_number"] = index.toString() })
    }

    override fun onConversationDeleted(userGuid: String) {
        super<HitchImMessageListener>.onConversationDeleted(userGuid)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Start time for timeOnPage in trackPageOutOnce.
        presenter.onCreateTime = System.currentTimeMillis()
        fromType = arguments?.getString("from_type")
        HuskyAPM.pageLoadStartTime(this)
        // Registers for the @Subscribe handlers below; onDestroy unregisters.
        register(this)
        setPresenter(presenter)
        // The page root source defaults to "1" when nothing is stored.
        poolingSource = HitchSPConfig.getSpHandle(mActivity).getString("key_driver_page_root_source", "1")
        // Registers with the dialog manager as page "B04"; its blocks run only once the fragment
        // is at least resumed.
        DialogManager.getInstance().registerPage(
            this, "B04", com.cytavel.vehicle.ubt.UBTParam("hitch", "driv_homepage"), { block ->
                lifecycleScope.launchWhenResumed {
                    onCreateBlock(block)
                }
            },
            DialogManagerParams(false, true))
    }

    override fun onDestroy() {
        super.onDestroy()
        unregister(this)
        // Drops a pending preBindVM timeout so its callback cannot run after destruction.
        handler.removeCallbacksAndMessages(null)
        trackPageOutOnce()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes the listener, receiver and IM registrations made in onViewCreated, in the view's
        // lifetime.
        changeMobileReceiver.setOnMobileChangeListener(null)
        LocalBroadcastManager.getInstance(mActivity)
            .unregisterReceiver(changeMobileReceiver)
        ImManager.removeMessageListener(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CommonPostEvent) {
        if (isHealthStatementSuccess(event)) {
            // A null epidemic type counts as not 2. Examples: null or 1 retries the receive, 2
            // retries the fare discussion with the current dialog.
            if (presenter.epidemicSituationType?.let { it != 2 } != false) {
                presenter.receiveOrderForYiQing()
            } else {
                presenter.discussFareForYiQing(discussFareDialog)
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: VerificationCodeEvent) {
        // The phone task is cleared and the receive runs again without the phone check.
        presenter.phoneVerificationTask = null
        receiveOrder(false)
    }

    /**
     * Package pages log page-out on every hide. Single orders log it on the first hide only, after
     * which isPoolingActive stays false.
     */
    override fun onFragmentHide() {
        super.onFragmentHide()
        if (packageOrderInfo != null) {
            HitchUbt.trackPageOutHash(HitchPageOutUbtLogValues.PAGE_HITCH_ORDER_PACKAGE_DETAIL, presenter.packagePoolingUbtParams)
        } else {
            if (isPoolingActive) {
                HitchUbt.trackPageOutHash(HitchPageOutUbtLogValues.PAGE_DRIV_PAX_JOURNEY_DETAIL_OUT,presenter.newUbtBaseParams.also {
                    it["pageVersion"] = "1"
                    it["hasClickMainBtn"] = hasClickMainButton
                    it["passengers_arrive_time_note"] = HitchDateUtils.formatTimeWithPattern(matchDriverInfo?.matchOrder?.paxPlanArriveTime
                        ?: "", "yyyy-MM-dd HH:mm:ss")
                })
                isPoolingActive = false
            }
        }
    }

    /**
     * Package pages log page-in on every show. Single orders log it on the first show only; pages
     * from the pre-order detail also log the during-alive page with timeOnPage "0". Each show then
     * refreshes the unread dot, late warning, plan time and package chat data.
     */
    override fun onFragmentShow() {
        super.onFragmentShow()
        if (packageOrderInfo != null) {
            HitchUbt.trackPageHash(HitchPageUbtLogValues.PAGE_HITCH_ORDER_PACKAGE_DETAIL, presenter.packagePoolingUbtParams)
        } else {
            if (pageShowPending) {
                HitchUbt.trackPageHash(HitchPageUbtLogValues.PAGE_DRIV_PAX_JOURNEY_DETAIL, presenter.newUbtBaseParams.also {
                    it["pageVersion"] = "1"
                    it["hasClickMainBtn"] = hasClickMainButton
                })
                if (fromType == FROM_PRE_ORDER_DETAIL_KEY) {
                    HitchUbt.trackPageHash(HitchPageUbtLogValues.PAGE_HITCH_DRIV_PAX_JOURNEY_DETAIL_DURING_ALIVE, presenter.newUbtBaseParams.also {
                        it["pageVersion"] = "1"
                        it["hasClickMainBtn"] = hasClickMainButton
                        it["timeOnPage"] = "0"
                    })
                }
                pageShowPending = false
            }
        }
        presenter.driverMatchInfo?.matchOrder?.let {
            view?.findViewById<HitchDriverOrderPreView>(R.id.preOrderDetail)?.resetRedDot(HitchImManager.getUnreadCount(it.passengerId))
        }

        refreshOrderViews()

        view?.findViewById<HitchDriverOrderPreView>(R.id.preOrderDetail)?.updatePlanTime()
        refreshPoolingPassengers()
        // The flag is cleared only after the excellent-driver recheck runs; for other orders it
        // stays set.
        if (isCallStateActive) {
            if (matchDriverInfo?.matchOrder?.hasExcellentDriver == true) {
                preCallPhoneReq(false)
                isCallStateActive = false
            }
        }
    }

    override fun onMessageCountChanged() {
        super<HitchImMessageListener>.onMessageCountChanged()
    }

    /**
     * Any new IM message refreshes the unread dot for the matched passenger and the package
     * passengers' chat data.
     */
    override fun onReceived(msg: ImMessage) {
        presenter.driverMatchInfo?.matchOrder?.let {
            view?.findViewById<HitchDriverOrderPreView>(R.id.preOrderDetail)?.resetRedDot(HitchImManager.getUnreadCount(it.passengerId))
        }
        refreshPoolingPassengers()
    }

    /**
     * Views send clicks back through these callbacks, so this must run before any click can reach
     * the fragment.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view?.findViewById<HitchDriverOrderPreView>(R.id.preOrderDetail)?.callBack = this
        this.view?.findViewById<HitchDriverPackagePoolingPreView2>(R.id.packagePoolingPreOrderDetail)?.callBack = this
        this.view?.findViewById<HitchDriverPackagePoolingPreView2>(R.id.packagePoolingPreOrderDetail2)?.callBack = this
        ImManager.addMessageListener(this)
        changeMobileReceiver.setOnMobileChangeListener {
            presenter.refreshPage()
        }
        LocalBroadcastManager.getInstance(mActivity)
            .registerReceiver(changeMobileReceiver, IntentFilter("com.talrelia.mobile.change"))
    }

    /**
     * Checks whether the driver may call this passenger. Success with data caches the answer and,
     * only for a button click, binds a number. A response code listed in selectedIndexes caches
     * the data, which may be null, marks the order failed in the view and toasts the message. Any
     * other failure changes nothing.
     */
    override fun preCallPhoneReq(mIsClickButton: Boolean) {
        coroutine?.launch {
            val request = DriverCheckAllowCallRequest()
            request.businessId = matchDriverInfo?.matchOrder?.journeyId ?: ""
            request.mobileA = driverPhone
            val checkPhoneResp = HitchDriverRepo.driverCheckAllowCall(request)
            if (checkPhoneResp.isSuccess && checkPhoneResp.data != null) {
                setCheckAllowCallResponse(checkPhoneResp.data)
                // A successful check only moves on to the call when the check came from a button
                // click.
                if (mIsClickButton) {
                    preBindVM()
                }
            } else if (checkPhoneResp.code in selectedIndexes) {
                setCheckAllowCallResponse(checkPhoneResp.data)
                view?.findViewById<HitchDriverOrderPreView>(R.id.preOrderDetail)?.orderFailStatus = true
                view?.findViewById<HitchDriverOrderPreView>(R.id.preOrderDetail)?.orderFailMsg = checkPhoneResp.msg ?: ""
                view?.findViewById<HitchDriverOrderPreView>(R.id.preOrderDetail)?.setExcellentDriverOrderFailStatus()
                toast(checkPhoneResp.msg)
            }
        }
    }

    /**
     * Logs the carpool-again click with presenter.beforeSource, then opens the match page with
     * this passenger's info.
     */
    override fun preClickPoolGuide() {
        presenter.driverMatchInfo?.let {
            trackCarpoolAgain(it, presenter.beforeSource)
            HitchMatchDriverActivity2.startWithPaxInfo(mActivity, it)

        }
    }

    override fun setBackIconRotation(alpha: Float, callback: () -> Unit) {
        detailFragmentLazy.value?.onDistanceChanged(alpha, callback)
    }

    override fun setShadowBackground(visible: Boolean, color: Int, callback: () -> Unit) {
        detailFragmentLazy.value?.confirmCancel(visible, color, callback)
    }

    /**
     * Sets type 2 so the health-statement event retries the fare discussion. Inside the coroutine,
     * bargain statuses 1, 2 and 4 show the dialog, which needs an address, match info and a
     * matched order. The click events below run at once for the same statuses, whether or not the
     * dialog appears.
     */
    override fun showDiscussFareDialog() {
        presenter.setEpidemicSituationType(2)
        coroutine?.launch {
            val addr = getLocationAddr(true) ?: return@launch
            val driverMatchInfo = matchDriverInfo ?: return@launch
            val matchOrderInfo = driverMatchInfo.matchOrder ?: return@launch
            val value = matchOrderInfo.bargainStatus ?: 0
            // 议价状态为 1、2、4 时展示议价弹窗
            if (value == 1 || value == 2 || value == 4) {
                if (discussFareDialog == null) {
                    discussFareDialog = HitchDriverDiscussFareDialog().apply {
                        this.bindMatchData(matchOrderInfo, driverMatchInfo.driverGuid)
                    }
                }
                // The callback is replaced on every call, so it holds the latest address and match
                // data even when the dialog is reused.
                discussFareDialog?.setCallback(
                    DiscussFareCallback(matchOrderInfo, this@HitchDriverOrderDetailPreFragment, addr, driverMatchInfo)
                )
                discussFareDialog?.let {
                    // Added directly through the activity's fragment manager only when not already
                    // added; any failure is swallowed by runCatching.
                    runCatching {
                        if (discussFareDialog?.isAdded == false) {
                            (context as? AppCompatActivity)?.supportFragmentManager?.beginTransaction()
                                ?.add(it, it.javaClass.simpleName)
                                ?.commitNowAllowingStateLoss()
                        }
                    }
                }
            }
        }
        val bid = matchDriverInfo?.matchOrder?.journeyId ?: ""
        val driverId = matchDriverInfo?.driverGuid ?: ""
        when (matchDriverInfo?.matchOrder?.bargainStatus ?: 0) {
            1 -> {
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_DETAIL_START_BARGAIN,
                    "pax_journey_guid" to bid,
                    "driver_journey_guid" to driverId
                )
            }

            2 -> {
                // Original price is price plus total bounty, with a null bounty counted as 0.
                // Example: 3000 and 500 give 3500 before formatMoney.
                val originPrice = (matchDriverInfo?.matchOrder?.price?.plus(
                    matchDriverInfo?.matchOrder?.totalBounty ?: 0
                ))
                val fare = (matchDriverInfo?.matchOrder?.driverBargainPrice ?: 0)
                val reason = (matchDriverInfo?.matchOrder?.bargainReasonChosen?.getOrNull(0) ?: "")
                val bargainOrderNo = (matchDriverInfo?.matchOrder?.bargainOrderNo ?: "")
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_DETAIL_REVISE_BARGAIN,
                    "origin_price" to (originPrice ?: 0).formatMoney(),
                    "bargain_price" to fare.formatMoney(),
                    "bargain_reason" to reason,
                    "bargain_no" to bargainOrderNo,
                    "pax_journey_guid" to bid,
                    "driver_journey_guid" to driverId
                )
            }

            4 -> {
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_RESTART_BARGAIN,
                    "pax_journey_guid" to bid,
                    "driver_journey_guid" to driverId
                )
            }
        }
    }

    override fun showDiscussFareGuide(show: Boolean) {
        detailFragmentLazy.value?.showLoading5(show)
    }

    /**
     * A null order does nothing. Journey type 2 opens the express pooling dialog with its bottom
     * layout hidden; other orders open the pooling dialog, which allows calls only for
     * excellent-driver orders. In both, action 2 selects the order in the view and 1 confirms, and
     * each result logs page-out. Page-in is logged once a dialog is shown.
     */
    public override fun showPoolOrderDetailDialog(info: RecommendPoolOrder?) {
        info ?: return
        if (info.journeyType == 2) {
            val dialog = HitchDriverExpressPoolingDialog.create()
            dialog.callbackOrder = presenter.selectedPoolOrder
            dialog.order = info
            dialog.bottomLayoutVisible = false
            dialog.resultCallback = { order, action ->
                // 2 selects the pooled order in the detail view, 1 confirms the order
                when (action) {
                    2 -> {
                        val orderDetailView = getView()?.findViewById<HitchDriverOrderPreView>(R.id.preOrderDetail)
                        orderDetailView?.selectPoolOrder(true, order)
                    }
                    1 ->
                        clickConfirmOrder()
                }
                HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_OUT_HITCH_HITCH_POOLING_RECOMMEND_BEFORE_DETAIL, "second_passenger_order_id" to info.journeyId)
            }
            dialog.imClickCallback = PoolOrderDetailPreOrderAction(info, this)
            dialog.show(childFragmentManager)
        } else {
            val dialog = HitchDriverPoolingDialog.newInstance()
            dialog.selectedOrder = presenter.selectedPoolOrder
            dialog.order = info
            val canCall: Boolean = presenter.driverMatchInfo?.matchOrder?.hasExcellentDriver ?: false
            dialog.callable = canCall
            dialog.onAction = { order, action ->
                // 2 selects the pooled order in the detail view, 1 confirms the order
                when (action) {
                    2 -> {
                        val orderDetailView = getView()?.findViewById<HitchDriverOrderPreView>(R.id.preOrderDetail)
                        orderDetailView?.selectPoolOrder(true, order)
                    }
                    1 ->
                        clickConfirmOrder()
                }
                HitchUbt.trackPageOut(
                    HitchPageOutUbtLogValues.PAGE_OUT_HITCH_HITCH_POOLING_RECOMMEND_BEFORE_DETAIL,
                    "second_passenger_order_id" to info.journeyId
                )
            }
            // A call click asks the pooling process for the excellent-driver service; a null code
            // reaches the error handler as -1 and a null message as empty.
            dialog.onCallClick = {
                poolingProcess.getExcellentDriverService { code, response, msg ->
                    PoolOrderDetailCallErrorHandler(this, info).invoke(code ?: -1, response, msg.orEmpty())
                }
            }
            dialog.onImClick = PoolOrderDetailExcellentAction(info, this)
            dialog.show(childFragmentManager)
        }
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_HITCH_HITCH_POOLING_RECOMMEND_BEFORE_DETAIL, "second_passenger_order_id" to info.journeyId)
    }


    override fun ubtClickPublicReview() {
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_ORDER_PACKAGE_PUBLIC_REVIEW, presenter.packagePoolingUbtParams)
    }

    override fun ubtExposePublicReview() {
        HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_HITCH_ORDER_PACKAGE_PUBLIC_REVIEW, presenter.packagePoolingUbtParams)
    }

    /**
     * Only type 1 is logged. The passenger index comes from the guid, and -1 when absent leaves
     * just order_status in the map.
     */
    override fun ubtExposeValueAdded(type: Int, guid: String) {
        if (type == 1) {
            HitchUbt.trackExposeHash(
                HitchExposeUbtLogValues.EXPOSE_HITCH_DRIV_PACKAGE_PROMISE_LABEL,
                this@HitchDriverOrderDetailPreFragment.buildPassengerOrderMap(
                    packageOrderInfo?.passengers?.indexOfFirst { it.journeyId == guid } ?: -1,
                    guid
                )
            )
        }
    }

    override fun ubtSlideUp() {
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_ORDER_PACKAGE_SLIDE_UP, presenter.packagePoolingUbtParams)
    }

    /**
     * Closes the safe-auth dialog from onPreOrderSuccess if one was shown.
     */
    override fun refreshDriverInfo() {
        if (alertDialog != null) {
            alertDialog?.dismiss()
        }
    }

    /**
     * Confirming from the discuss dialog goes through clickConfirmOrder, so the simultaneous-call
     * choice still applies.
     */
    override fun closeDiscussDialog() {
        clickConfirmOrder()
    }

    companion object {
        const val DEFAULT_PEER_STATUS = "1"
        const val EXPAND_STATE_COLLAPSED = "2"
        const val EMPTY_STRING = "呼叫失败，请重试"
        const val CALL_FAILED_RETRY_MESSAGE = "呼叫失败，请重试"
        /**
         * Message code MyHandle reacts to; preBindVM arms and removes its timeout with it.
         */
        const val MSG_INVOKE_CALLBACK = 699
        /**
         * Request code that onRequestPermissionsResult matches to run the pending pedestrian
         * block.
         */
        private const val REQUEST_CODE_PEDESTRIAN = 0x5044
        /**
         * Same key that onCreate reads the from type with.
         */
        const val FROM_TYPE_KEY = "from_type"
        const val FROM_PRE_ORDER_DETAIL_KEY = "from_pre_order_detail"
        const val FROM_PACKAGE_PRE_ORDER_DETAIL_KEY = "from_package_pre_order_detail"
    
        const val CALL_FAILED_TIP = "呼叫失败，请重试"
    
        const val CALL_FAIL_TIP = "\u547c\u53eb\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5"
        const val CALL_FAIL_TOAST = "\u547c\u53eb\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5"
        const val MSG_WHAT_UPDATE = 699

        const val SOURCE_FROM_PLATFORM = "1"

        const val TYPE_FIRST = "1"
        const val TYPE_SECOND = "2"
        const val CALL_FAILED_MSG = "\u547c\u53eb\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5"
        const val CALL_FAILED_TOAST = "\u547c\u53eb\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5"
    }
}
