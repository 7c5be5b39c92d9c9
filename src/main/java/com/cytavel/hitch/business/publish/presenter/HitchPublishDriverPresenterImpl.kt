/*
 * Publishes a driver's journey: it gathers seat count, addresses and auto-accept or trusteeship
 * settings from dialogs and pages, checks distance limits, sends a publish or re-publish request
 * and handles the result. A submission runs submitDriverWithPhoneVerification, then
 * checkRecordStatusAndSubmitDriver, then submitDriver, whose response goes to driverPublishSuccess
 * or driverPublishFail. Some failure codes lead back into the same chain after face
 * authentication, or store their arguments for a later resend. The last stored conditions, dialogs
 * and callbacks live in fields so that submitDriverForYiQing can resend them. onCreate registers
 * with EventBus so the two @Subscribe handlers can trigger submission, and onDestroy unregisters
 * and clears both delay handlers.
 */
package com.cytavel.hitch.business.publish.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.cytavel.common.ext.toSearchHisInfo
import com.cytavel.facebundle.IFaceAuth
import com.cytavel.facebundle.model.AuthSuccessData
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.faceauth.HitchFaceAuthManager
import com.cytavel.hitch.business.main.common.config.HitchABTestManager
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.main.common.view.HitchSimpleDialog
import com.cytavel.hitch.business.match.HitchMatchDriverActivity
import com.cytavel.hitch.business.model.complain.model.entity.RecoverPopInfoEntity
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.driver.PrePassiveReceiveResponse
import com.cytavel.hitch.business.model.match.model.entity.AutoReceiveDetail
import com.cytavel.hitch.business.model.model.entity.AutoReceiveCondition
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.model.entity.OrderTrusteeshipCondition
import com.cytavel.hitch.business.model.model.entity.SearchType
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.order.blame.GetUnpaidJourneyManager
import com.cytavel.hitch.business.order.details.HitchAutoTakeOrderSettingsActivity
import com.cytavel.hitch.business.phone.HitchConfirmPhoneActivity
import com.cytavel.hitch.business.phone.PhoneVerification
import com.cytavel.hitch.business.publish.view.AutoTakeOrderDialog
import com.cytavel.hitch.business.publish.view.HitchSelectCountDialog
import com.cytavel.hitch.business.publish.view.OrderTrusteeshipDialog
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.event.HitchAutoTakeOrderOpenEvent
import com.cytavel.hitch.event.HitchAutoTakeOrderPopEvent
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchCommonRouteUtil
import com.cytavel.hitch.utils.HitchDialogUtils
import com.cytavel.hitch.utils.computeSignature
import com.cytavel.hitch.utils.toJson
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.register
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.hitchplatform.utils.unregister
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.mapbundle.HLMapTraceIdManager
import com.cytavel.mapcommon.poi.PoiPageStarter
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.middle.securitycenter.SecurityCenterStarter
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.router.HelloRouter
import com.cytavel.vehicle.ext.toDoubleOrDefault
import com.cytavel.vehicle.wrapper.JsonWrapper
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.util.MapUtils
import com.cytavel.vehiclemap.util.getApp
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ErrorDialogData
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.HashMap

class HitchPublishDriverPresenterImpl(context: Context, view: HitchPublishDriverPresenter.View) :
    HitchPublishBasePresenterImpl(context, view), HitchPublishDriverPresenter {

    /**
     * Server result codes that driverPublishFail matches by name. The other special codes it
     * handles (10000, 100000, 338) are written inline as literals in its when branches.
     */
    companion object {

        /**
         * 未支付行程
         */
        const val CODE_DRIVER_EXIST_UNPAID_ORDER = 217

        const val CODE_DRIVER_PAYMENT_RECOVER = 400

        const val CODE_PASSENGER_CANCEL_OVERRUN = 222

        const val CODE_DRIVER_VIRTUAL_PHONE_FAIL = 275
    }

    /**
     * Holds the view with the driver-specific View type, so this class can call driver-only
     * methods such as setTrusteeshipEnabled and getPeopleCountText. setView replaces it.
     */
    internal var view: HitchPublishDriverPresenter.View = view

    /**
     * Fields from here to lastOrderTrusteeshipDialog are written only by the 338 branch of
     * driverPublishFail. submitDriverForYiQing reads them back to repeat the submission. Until
     * that branch runs they are all null.
     */
    private var lastAutoReceiveCondition: AutoReceiveCondition? = null

    private var lastLoadingStatusCallback: AutoTakeOrderDialog.LoadingStatusCallback? = null

    private var lastOrderTrusteeshipCondition: OrderTrusteeshipCondition? = null

    private var lastOrderTrusteeshipCallback: OrderTrusteeshipDialog.LoadingStatusCallback? = null

    private var autoDialog: AutoTakeOrderDialog? = null

    private var lastOrderTrusteeshipDialog: OrderTrusteeshipDialog? = null

    /**
     * Set from an A/B check in getSeatStatus. It decides whether the seat dialog offers the
     * relative/friend option and is passed to view.setSwitchStates.
     */
    private var friendGray = false

    /**
     * Sent to the server as 1 or 0 in publish, re-publish and modify requests. It is updated by
     * the seat dialog callback and by getSeatStatus.
     */
    internal var isFriendChecked = false

    /**
     * Both handlers are created on the constructing thread's Looper. onDestroy removes all their
     * pending callbacks, so delayed dismissals or address picks never run after destruction.
     */
    val delayHandler = Handler()
    private val selectAddressHandler = Handler()

    /**
     * Last prePassiveReceive data. autoTakeOrder reads its type (2 opens the settings activity),
     * and getOrderTrusteeshipGrey(initData) reads its type (not 1 hides the guide).
     */
    private var orderTrusteeshipGrey: PrePassiveReceiveResponse? = null

    private val mPhoneVerification by lazy {
        PhoneVerification(context)
    }

    private val poiPageStarter by lazy {
        PoiPageStarter(context)
    }

    /**
     * Started in loadData and awaited in submitDriverWithPhoneVerification. Stays null if loadData
     * has not run, and that case is treated as verified.
     */
    private var phoneVerificationTask: Deferred<Boolean>? = null

    /**
     * Defers the success handling until the given dialog is dismissed. When dialogFragment is null
     * no listener is set, and driverPublishSuccess is not called from here.
     */
    fun driverPublish(dialogFragment: HitchBaseDialog?, driverOrderDetail: DriverOrderDetail, routeInfo: String) {
        dialogFragment?.setOnDismissListener {
            driverPublishSuccess(driverOrderDetail, routeInfo)
        }
    }

    fun driverPublishFail(
        errCode: Int,
        msg: String?,
        data: ErrorDialogData?,
        routeInfo: String,
        autoReceiveCondition: AutoReceiveCondition?,
        autoReceiveCallback: AutoTakeOrderDialog.LoadingStatusCallback?,
        dialog: AutoTakeOrderDialog?,
        orderTrusteeshipCondition: OrderTrusteeshipCondition?,
        orderTrusteeshipDialog: OrderTrusteeshipDialog?,
        orderTrusteeshipDialogCallback: OrderTrusteeshipDialog.LoadingStatusCallback?
    ) {
        // Every failure first hides loading and logs the failure event. It then branches on
        // errCode, and codes not listed fall back to the base presenter's onFailed.
        view.hideLoading()
        driverPubFailedUbt(msg)
        when (errCode) {
            CODE_DRIVER_EXIST_UNPAID_ORDER -> {
                // The unpaid-journey lookup is a suspend call, so it runs in the presenter's
                // coroutine. PublishFailItemAction receives this presenter to act on the result.
                coroutine.launch {
                    GetUnpaidJourneyManager.getBlameBalance(context, PublishFailItemAction(this@HitchPublishDriverPresenterImpl))
                }
            }

            CODE_DRIVER_PAYMENT_RECOVER -> {
                // For this code msg carries a JSON body rather than display text. A null msg does
                // nothing.
                msg?.let { getRecoverInfo(it) }
            }

            CODE_PASSENGER_CANCEL_OVERRUN -> {
                // Positive button only closes the dialog. The negative button opens the driver
                // cancel-rule web page. A null msg falls back to the hitch_cancel_overrun string.
                HitchSimpleDialog(context)
                    .Builder()
                    .setTitle(getString(R.string.hitch_pub_err_title))
                    .setContent(msg ?: getString(R.string.hitch_cancel_overrun))
                    .setPositiveText(getString(R.string.hitch_i_know))
                    .setPositiveClick {

                    }
                    .setNegativeText(getString(R.string.hitch_read_rule))
                    .setNegativeClick {
                        HitchWebStarter.startUrl(context, HitchH5Helper.getDriverCancelRuleUrl(context))
                    }
                    .build()
                    .show()
            }

            CODE_DRIVER_VIRTUAL_PHONE_FAIL -> {
                HitchConfirmPhoneActivity.startActivity(context)
            }

            // Face authentication required. Both dialog callbacks get 1 before the auth starts, 2
            // on success and -1 on failure. Success re-runs the record check and submission with
            // the same arguments, so a repeated 10000 starts another auth.
            10000 -> {
                autoReceiveCallback?.callback(1)
                orderTrusteeshipDialogCallback?.callback(1)
                HitchFaceAuthManager.startFaceAuth(context, msg, object : IFaceAuth.OnAuthListener {
                    override fun onAuthSuccess(data: AuthSuccessData?) {
                        view.showMessage(context.getString(R.string.hitch_srrz_success))
                        autoReceiveCallback?.callback(2)
                        orderTrusteeshipDialogCallback?.callback(2)
                        checkRecordStatusAndSubmitDriver(
                            autoReceiveCondition,
                            autoReceiveCallback,
                            dialog,
                            orderTrusteeshipCondition,
                            orderTrusteeshipDialog,
                            orderTrusteeshipDialogCallback
                        )
                    }

                    override fun onAuthFail(code: String?, msg: String?) {
                        autoReceiveCallback?.callback(-1)
                        orderTrusteeshipDialogCallback?.callback(-1)
                        // Shows the server's failure message when present, otherwise the generic
                        // face-auth failure string.
                        context.showToast(if (msg.isNullOrEmpty()) getString(R.string.hitch_face_auth_fail) else msg)
                    }
                })
            }

            100000 -> {
                // Shows an alert built from the error dialog data. submitDriver always passes null
                // for data here, so only callers that supply data give the alert content.
                HitchDialogUtils.epidemicPreventionAlertDialog(context, data, "create_journey_receive")
            }

            338 -> {
                // The chain keeps msg only when non-null and non-empty and treats it as a URL. A
                // null or empty msg goes to the toast branch below.
                msg?.run {
                    takeIf { isNotEmpty() }
                }?.run {
                    // Stores every argument before opening the page, so that submitDriverForYiQing
                    // can resend exactly this request later.
                    this@HitchPublishDriverPresenterImpl.autoDialog = dialog
                    this@HitchPublishDriverPresenterImpl.lastAutoReceiveCondition =
                        autoReceiveCondition
                    this@HitchPublishDriverPresenterImpl.lastLoadingStatusCallback = autoReceiveCallback

                    this@HitchPublishDriverPresenterImpl.lastOrderTrusteeshipCondition =
                        orderTrusteeshipCondition
                    this@HitchPublishDriverPresenterImpl.lastOrderTrusteeshipDialog = orderTrusteeshipDialog
                    this@HitchPublishDriverPresenterImpl.lastOrderTrusteeshipCallback =
                        orderTrusteeshipDialogCallback

                    HitchWebStarter.startUrl(context, this)
                } ?: run {
                    context?.showToast("发布行程失败，请稍后再试")
                }
            }


            else -> super.onFailed(errCode, msg)
        }
    }

    fun driverPublishSuccess(driverOrderDetail: DriverOrderDetail, routeInfo: String) {
        view.hideLoading()
        // Result is set before finishing so the caller's activity result sees RESULT_OK.
        view.setResult(Activity.RESULT_OK)

        driverPubSuccessUbt()
        // When pubSoure is "10", it stores 2 under the hitch key type and opens the hitch home
        // before the match page starts.
        if (pubSoure == "10") {
            HitchSPConfig.getSpHandle(context).putInt(HitchSPConfig.hitchKeyType(), 2)
            HitchCommonRouteUtil.openHitchHome(context)
        }
        // 跳转车主匹配页
        HitchMatchDriverActivity.startPooling(
            context,
            driverOrderDetail.driverJourneyGuid,
            true,
            isNeedErrorToast = true,
            isFromPublish = true,
            isFromDriverMainTopSearchView = isFromDriverMainTopSearchView
        )

        // Finishing comes last, after the match page has been started from this context.
        view.finish()
    }


    /**
     * 获取恢复弹窗信息
     */
    private fun getRecoverInfo(json: String) {
        // Returns quietly when the JSON cannot be parsed. The loader runs only when the entity has
        // a non-empty paxOrderGuid.
        val data = JsonUtils.fromJson(json, RecoverPopInfoEntity::class.java) ?: return
        if (data.paxOrderGuid.isNotEmpty()) {
            coroutine.launch {
                RecoverInfoLoader(data, this@HitchPublishDriverPresenterImpl).load()
            }
        }
    }


    /**
     * Requires context to be an AppCompatActivity, because the dialog is shown on its
     * supportFragmentManager. The current peopleCount and isFriendChecked seed the dialog.
     */
    override fun choosePeopleCount() {
        HitchUbt.onEvent(context, HitchClickUbtLogValues.CLICK_DRIVER_PUBLISH_SELECT_PEOPLE)
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_DRIVER_PUBLISH_SEAT_NUM,
            *arrayOf(
                Pair("source", ubtSource),
                Pair("seat_num", peopleCount.toString())
            )
        )
        val selectPeopleCountDialog = HitchSelectCountDialog.newInstance(
            false,
            peopleCount,
            isInCity = isInCity,
            showSelectOtherPax = friendGray,
            selectOtherPaxStatus = isFriendChecked
        )


        // Toggling the relative/friend option updates isFriendChecked and enables or disables
        // trusteeship in the view with the same value.
        selectPeopleCountDialog.selectOtherPaxCallback = {
            setFriendChecked(it)
            view.setTrusteeshipEnabled(it)
        }

        selectPeopleCountDialog.show((context as AppCompatActivity).supportFragmentManager)
        selectPeopleCountDialog.setOnSelectCountListener(object : HitchSelectCountDialog.OnSelectCountListener {
            override fun dataChangedCallCarForOther(
                checkedCallCarForOther: Boolean,
                callCarForOtherTelephoneNumber: String,
                errorMsgCallCarFoOther: String,
                errorCodeCallCarForOther: Int
            ) {
            }

            // A confirmed selection replaces peopleCount, shows it as "<n>人" and re-runs
            // checkLimit, so limits reflect the new seat count.
            override fun selectCount(
                selectPerson: Int,
                chooseSingle: Boolean,
                checkedCallCarForOther: Boolean,
                callCarForOtherTelephoneNumber: String
            ) {
                peopleCount = selectPerson
                view.showAddressText("${selectPerson}人")
                checkLimit()

            }
        })
    }

    /**
     * Does nothing unless isCheckLimitEnable is set. Otherwise it fetches the auto-receive detail
     * and a driving ETA, then picks one of three screens: the routed page when data.isNewPage is
     * true, the settings activity when the trusteeship grey type is 2, and the auto-take dialog in
     * all other cases.
     */
    override fun autoTakeOrder() {
        if (!isCheckLimitEnable) {
            return
        }
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_DRIVER_PUBLISH_AUTO_REPLY,
            *arrayOf(
                Pair("source", ubtSource)
            )
        )
        coroutine.launch {
            val response = HitchDriverRepo.getDriverAutoReceiveDetail(
                "",
                "0",
                "",
                this@HitchPublishDriverPresenterImpl,
                startAddress?.cityCode ?: "",
                endAddress?.cityCode ?: ""
            )

            // A failed response leaves data null. The branches below then use defaults such as
            // phoneNoticeFlag 0.
            val data = response.takeIf { it.isSuccess }?.data

            // A missing address or an unparsable coordinate becomes 0.0, so the ETA query still
            // runs with a 0,0 point.
            val driveRoute = MapUtils.queryDrivePathEta(
                getApp(),
                VehicleLatLng(startAddress?.lat?.toDoubleOrNull() ?: 0.0, startAddress?.lon?.toDoubleOrNull() ?: 0.0),
                VehicleLatLng(endAddress?.lat?.toDoubleOrNull() ?: 0.0, endAddress?.lon?.toDoubleOrNull() ?: 0.0),
                "1"
            )

            if (data?.isNewPage == true) {
                // pageSource is 0 for a new order (empty orderId) and 2 otherwise. distance is the
                // route's first value, or 0 when no route came back.
                HelloRouter.build(
                    context, "cytavel://cytavel.com/AutoReceiveOrderPage?" +
                            "type=0" +
                            "&driverJourneyGuid=" +
                            "&hasCrossCity=${!isInCity}" +
                            "&freeSeatCount=${peopleCount}" +
                            "&receiveOpen=false" +
                            "&distance=${driveRoute?.first ?: 0}" +
                            "&pageSource=${if (orderId.isEmpty()) 0 else 2}" +
                            "&orderStartTime=${driverStartTime?.millis?.toString() ?: ""}"
                ).start()
            } else if (getOrderTrusteeshipGrey()?.type?.takeIf { it == 2 } != null) {

                // Builds the settings detail from the current seat count and start time.
                // phoneNotice is "1" only when phoneNoticeFlag is 1, otherwise "0".
                val detail = AutoReceiveDetail()

                with(detail) {
                    seatCount = peopleCount
                    driverMaxSeatCount = peopleCount
                    orderStartTime = this@HitchPublishDriverPresenterImpl.view.getCityName()
                    peerInfo = data?.peerInfo

                    orderStartDate = driverStartTime
                    phoneNoticeFlag = data?.phoneNoticeFlag ?: 0
                    phoneNotice = if (phoneNoticeFlag == 1) "1" else "0"
                    highWayFeeGrey = data?.highWayFeeGrey ?: false
                }

                this@HitchPublishDriverPresenterImpl.context.let {
                    // The route's first value is divided by 1000 and formatted with two decimals.
                    // It falls back to 0f when no route came back.
                    val distance = "%.2f".format(driveRoute?.first?.div(1000) ?: 0f)
                    // The settings activity starts only when context is an Activity. Otherwise
                    // this branch shows nothing.
                    if (it is Activity) {
                        HitchAutoTakeOrderSettingsActivity.start(
                            it,
                            detail,
                            !isInCity,
                            orderId,
                            "",
                            if (orderId.isEmpty()) 0 else 2,
                            distance
                        )
                    }
                }


            } else {
                // Same detail as the settings branch but without peerInfo and highWayFeeGrey,
                // shown in the in-page dialog.
                val autoReceiveDestail = AutoReceiveDetail()
                with(autoReceiveDestail) {
                    seatCount = peopleCount
                    driverMaxSeatCount = peopleCount
                    orderStartTime = this@HitchPublishDriverPresenterImpl.view.getCityName()
                    orderStartDate = driverStartTime

                    phoneNoticeFlag = data?.phoneNoticeFlag ?: 0
                    phoneNotice = if (phoneNoticeFlag == 1) "1" else "0"
                }
                val autoTakeOrderDialog = AutoTakeOrderDialog.newInstance(
                    1,
                    !isInCity,
                    autoReceiveDestail
                )


                autoTakeOrderDialog
                    .setOnConfirmClickListener(object : AutoTakeOrderDialog.OnConfirmClickListener {
                        override fun onConfirmClick(
                            autoReceiveCondition: AutoReceiveCondition,
                            dialogFragment: AutoTakeOrderDialog,
                            statusCallback: AutoTakeOrderDialog.LoadingStatusCallback
                        ) {
                            // Confirming the dialog enters the normal submission chain. The
                            // omitted parameters take their declared defaults.
                            submitDriverWithPhoneVerification(autoReceiveCondition, statusCallback, dialogFragment)
                        }
                    })
                autoTakeOrderDialog.show((context as AppCompatActivity).supportFragmentManager)
            }
        }
    }

    /**
     * Opens trusteeship for a journey that is already published. Success reports 2 and dismisses
     * the dialog after 1000 ms. Code 10000 runs face auth and, on success, repeats this same call.
     * Any other failure shows the message and dismisses at once.
     */
    suspend fun openOrderTrusteeship(
        detail: DriverOrderDetail,
        routeInfo: String,
        orderTrusteeshipCondition: OrderTrusteeshipCondition,
        orderTrusteeshipDialog: OrderTrusteeshipDialog?,
        orderTrusteeshipDialogCallback: OrderTrusteeshipDialog.LoadingStatusCallback?
    ) {

        val response = HitchDriverRepo.openOrderTrusteeship(
            detail.driverJourneyGuid,
            orderTrusteeshipCondition.acceptTime,
            orderTrusteeshipCondition.acceptStartTime.orEmpty(),
            orderTrusteeshipCondition.acceptEndTime.orEmpty(),
            orderTrusteeshipCondition.startDistance,
            orderTrusteeshipCondition.endDistance,
            orderTrusteeshipCondition.hitchRate,
            orderTrusteeshipCondition.poolType.orEmpty(),
            orderTrusteeshipCondition.highWayFee
        )

        if (response.isSuccess) {
            orderTrusteeshipDialogCallback?.callback(2)
            // The dismissal is delayed 1 second so the success state can be seen. onDestroy
            // cancels it if the presenter goes first.
            delayHandler.postDelayed({
                orderTrusteeshipDialog?.dismiss()
            }, 1000)
        } else {
            if (response.code == 10000) {
                orderTrusteeshipDialogCallback?.callback(1)
                context?.let {
                    HitchFaceAuthManager.startFaceAuth(it, response.msg, object : IFaceAuth.OnAuthListener {
                        override fun onAuthSuccess(data: AuthSuccessData?) {
                            coroutine.launch {
                                // The retry is launched in a new coroutine because the auth
                                // listener is not a suspend context. The caller that started the
                                // first attempt does not wait for it.
                                openOrderTrusteeship(
                                    detail,
                                    routeInfo,
                                    orderTrusteeshipCondition,
                                    orderTrusteeshipDialog,
                                    orderTrusteeshipDialogCallback
                                )
                            }
                        }

                        override fun onAuthFail(code: String?, msg: String?) {
                            orderTrusteeshipDialogCallback?.callback(-1)
                        }
                    })
                }
            } else {
                view.showMessage(response.msg)
                orderTrusteeshipDialog?.dismiss()
            }
        }
    }

    /**
     * Gates submission on the security-center record status. When it is true, it asks through a
     * suggestion dialog (if context is an AppCompatActivity) or submits directly. When it is false
     * or unknown, it opens the record auth page and lets SecurityCenterSubmitListener submit.
     */
    private fun checkRecordStatusAndSubmitDriver(
        autoReceiveCondition: AutoReceiveCondition?,
        autoReceiveCallback: AutoTakeOrderDialog.LoadingStatusCallback?,
        dialog: AutoTakeOrderDialog?,
        orderTrusteeshipCondition: OrderTrusteeshipCondition?,
        orderTrusteeshipDialog: OrderTrusteeshipDialog?,
        orderTrusteeshipDialogCallback: OrderTrusteeshipDialog.LoadingStatusCallback?
    ) {
        coroutine.launch {
            // Only an explicit true counts. A null or false data takes the auth-page path.
            val isAuth = SecurityCenterStarter.getRecordStatus().data == true
            if (isAuth) {
                if (context is AppCompatActivity) {
                    SecurityCenterStarter.startSuggestOpenRecordDialog(
                        (context as AppCompatActivity).supportFragmentManager,
                        "1001",
                        2,
                        "",
                        "",
                        null
                    ) {
                        submitDriver(autoReceiveCondition, autoReceiveCallback, dialog, orderTrusteeshipCondition, orderTrusteeshipDialog, orderTrusteeshipDialogCallback)
                    }

                } else {
                    submitDriver(autoReceiveCondition, autoReceiveCallback, dialog, orderTrusteeshipCondition, orderTrusteeshipDialog, orderTrusteeshipDialogCallback)
                }
                return@launch
            }
            // Without authorisation, submission happens only from the auth page's result.
            SecurityCenterStarter.startRecordAuthPage(
                context,
                1,
                "1001",
                2,
                null,
                null,
                SecurityCenterSubmitListener(
                    this@HitchPublishDriverPresenterImpl,
                    autoReceiveCondition,
                    autoReceiveCallback,
                    dialog,
                    orderTrusteeshipCondition,
                    orderTrusteeshipDialog,
                    orderTrusteeshipDialogCallback
                ))
        }
    }

    /**
     * Resends the submission with the arguments stored by the 338 failure branch.
     * orderTrusteeship's confirm button also calls it, and then uses whatever was stored last,
     * possibly all null.
     */
    fun submitDriverForYiQing() {
        checkRecordStatusAndSubmitDriver(
            lastAutoReceiveCondition,
            lastLoadingStatusCallback,
            autoDialog,
            lastOrderTrusteeshipCondition,
            lastOrderTrusteeshipDialog,
            lastOrderTrusteeshipCallback
        )
    }

    /**
     * Saves the current trip as a common route, but only when the view shows a people count. Empty
     * text skips saving entirely.
     */
    fun submitDriverRoute() {
        if (view.getPeopleCountText().isNotEmpty()) {
            val info = HitchRouteAddInfo()
            info.roleType = 2
            info.startAddress = startAddress
            info.endAddress = endAddress
            // 只取出发时间中的时刻部分
            info.startTime = planStartTime.substring(planStartTime.indexOf(" ") + 1)
            info.passengerCount = peopleCount
            info.tag = view.getPeopleCountText()
            info.alertSwitch = 1
            // Alert weekdays are the fixed list 1 to 5, and alertSwitch 1 turns alerts on.
            info.alertWeekdays = arrayListOf(1, 2, 3, 4, 5)
            // The signature is computed from the two short addresses, either of which may be null.
            info.addrSign = computeSignature(startAddress?.shortAddress, endAddress?.shortAddress)
            saveRoute(info)
        }
    }

    /**
     * Fire-and-forget: the add-route response is not inspected, and failures give no feedback.
     */
    private fun saveRoute(hitchRoute: HitchRouteAddInfo) {
        coroutine.launch {
            HitchDriverRepo.addHitchRoute(hitchRoute)
        }
    }

    /**
     * 点击UBT
     */
    private fun clickUbtPublish(autoReceiveCondition: AutoReceiveCondition?) {
        // Logs two events for a publish click. The second sets auto_reply_switch to "1" only when
        // a condition exists. Example: with a null condition, the switch, rate, seat and buffer
        // fields are all "0" and if_call_remind is "0".
        HitchUbt.onEvent(
            context, HitchClickUbtLogValues.CLICK_DRIVER_PUBLISH, *arrayOf(
                Pair("additionType", "备注信息"),
                Pair(
                    "additionValue",
                    hashMapOf(
                        "startLat" to (startAddress?.lat ?: ""),
                        "starLon" to (startAddress?.lon ?: ""),
                        "endLat" to (endAddress?.lat ?: ""),
                        "endLon" to (endAddress?.lon ?: ""),
                        "departure" to (startAddress?.longAddress ?: ""),
                        "destination" to (endAddress?.longAddress ?: ""),
                        "startCityCode" to (startAddress?.cityCode ?: ""),
                        "startCityName" to (startAddress?.cityName ?: ""),
                        "endCityCode" to (endAddress?.cityCode ?: ""),
                        "endCityName" to (endAddress?.cityName ?: ""),
                        "departTime" to planStartTime,
                        "Seats" to peopleCount.toString(),
                    ).toJson()
                )
            )
        )

        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_DRIVER_CREATE_AND_SEARCH,
            *arrayOf(
                Pair("source", ubtSource),
                Pair("departure_city", startAddress?.cityName.orEmpty()),
                Pair("destination_city", endAddress?.cityName.orEmpty()),
                Pair("departure_long_address", startAddress?.longAddress.orEmpty()),
                Pair("destination_long_address", endAddress?.longAddress.orEmpty()),
                Pair("plan_start_time", planStartTime),
                Pair("seat_num", peopleCount.toString()),
                Pair("auto_reply_switch", if (autoReceiveCondition == null) "0" else "1"),
                Pair(
                    "auto_reply_hitch_rate",
                    autoReceiveCondition?.hitchRate?.toString().orEmpty().ifEmpty { "0" }
                ),
                Pair(
                    "auto_reply_seat_num",
                    autoReceiveCondition?.seatCount?.toString().orEmpty().ifEmpty { "0" }
                ),
                Pair(
                    "buffer_time",
                    autoReceiveCondition?.acceptTime?.toString().orEmpty().ifEmpty { "0" }
                ),
                Pair("if_call_remind", autoReceiveCondition?.phoneNotice ?: "0"),
                Pair(
                    "longitude_and_latitude",
                    "${startAddress?.lat.orEmpty()},"
                            + "${startAddress?.lon.orEmpty()},"
                            + "${endAddress?.lat.orEmpty()},"
                            + endAddress?.lon.orEmpty()
                ),
                Pair("is_first_time", isFirstTime.toString()), modifyOrderUbtParams
            )
        )
    }

    /**
     * Sends the modification only when modifyDriverOrderGuid is non-empty, but the publish click
     * is logged in every case. On success it returns the new addresses, time and seat count as
     * result extras and finishes.
     */
    override fun modifyOrder() {
        if (modifyDriverOrderGuid.isNotEmpty()) {
            coroutine?.launch {
                val response = HitchDriverRepo.modifyOrder(
                    modifyDriverOrderGuid,
                    HitchRouteAddr.fromRouteAddress(startAddress),
                    HitchRouteAddr.fromRouteAddress(endAddress),
                    planStartTime,
                    peopleCount,
                    3,
                    if (isFriendChecked()) 1 else 0
                )
                if (response.isSuccess) {
                    view.setResult(Activity.RESULT_OK, Intent().apply {
                        putExtra("key_modify_order_start_address", startAddress?.shortAddress ?: "")
                        putExtra("key_modify_order_end_address", endAddress?.shortAddress ?: "")
                        putExtra("key_modify_order_date", planStartTime)
                        putExtra("key_modify_order_people_count", peopleCount)
                    })
                    view.finish()
                } else {
                    view.showMessage(response.msg ?: "")
                }
            }
        }
        clickUbtPublish(null)
    }

    /**
     * Checks the straight-line distance against the cached config limits, then publishes a new
     * journey or re-publishes orderId. On success it opens trusteeship first when a condition is
     * given and waits for that request, then reports 2, dismisses the dialog and calls
     * driverPublishSuccess.
     */
    override fun submitDriver(autoReceiveCondition: AutoReceiveCondition?, autoReceiveCallback: AutoTakeOrderDialog.LoadingStatusCallback?, dialog: AutoTakeOrderDialog?, orderTrusteeshipCondition: OrderTrusteeshipCondition?, orderTrusteeshipDialog: OrderTrusteeshipDialog?, orderTrusteeshipDialogCallback: OrderTrusteeshipDialog.LoadingStatusCallback?) {
        val publicConfigBean = MainConfigMgr.getCachedMainConfig(context)
        val endAddress = endAddress
        val startAddress = startAddress
        // AMap returns metres as a float. toInt truncates it, and a missing address gives 0.
        val distance =
            if (null != endAddress && null != startAddress) AMapUtils.calculateLineDistance(
                LatLng((endAddress.lat ?: "0.0").toDoubleOrDefault(0.0), (endAddress.lon ?: "0.0").toDoubleOrDefault(0.0)),
                LatLng((startAddress.lat ?: "0.0").toDoubleOrDefault(0.0), (startAddress.lon ?: "0.0").toDoubleOrDefault(0.0))
            ).toInt() else 0
        //UBT
        clickUbtPublish(autoReceiveCondition)
        // Elvis binds tighter than <=, so the default is -1. Without config, any distance of 0 or
        // more passes. With minDistance 1000, a distance of 800 is rejected with the config or
        // default toast.
        if (distance <= (publicConfigBean?.preOrderConfigInfo?.driverConfig?.minDistance) ?: -1) {
            context.showToast(
                (publicConfigBean?.preOrderConfigInfo?.driverConfig?.textOfMinDistance)
                    ?: getString(R.string.hitch_start_end_nearly)
            )
            return
        }
        // Without a configured maximum the bound is Integer.MAX_VALUE, so no distance is rejected.
        // With maxDistance 500000, a distance of 600000 stops here.
        if (distance > (publicConfigBean?.preOrderConfigInfo?.driverConfig?.maxDistance)
                ?: Integer.MAX_VALUE
        ) {
            context.showToast(
                (publicConfigBean?.preOrderConfigInfo?.driverConfig?.textOfMaxDistance)
                    ?: getString(R.string.hitch_driver_start_end_too_long)
            )
            return
        }
        // This JSON summary is passed on as routeInfo to the success and failure handlers.
        val params = hashMapOf<String, Any>().apply {
            put("departure", startAddress?.longAddress.orEmpty())
            put("destination", endAddress?.longAddress.orEmpty())
            put("departTime", planStartTime)
            put("passenger", peopleCount)
        }
        val content = params.toJson()
        // An empty orderId means a first publish; otherwise the same request re-publishes that
        // order.
        val isNewOrder = orderId.isEmpty()
        coroutine.launch {
            val response = if (isNewOrder) {
                HitchDriverRepo.publishDriverJourney(
                    HitchRouteAddr.fromRouteAddress(startAddress),
                    HitchRouteAddr.fromRouteAddress(endAddress),
                    planStartTime,
                    peopleCount,
                    autoReceiveCondition,
                    if (isFriendChecked) 1 else 0
                )
            } else {
                HitchDriverRepo.rePublishDriverJourney(
                    HitchRouteAddr.fromRouteAddress(startAddress),
                    HitchRouteAddr.fromRouteAddress(endAddress),
                    planStartTime,
                    peopleCount,
                    orderId,
                    autoReceiveCondition,
                    if (isFriendChecked) 1 else 0
                )
            }
            val detail = response.data
            // A success flag with null data is handled as a failure with the response's code and
            // message.
            if (response.isSuccess && detail != null) {
                if (orderTrusteeshipCondition != null) {
                    openOrderTrusteeship(
                        detail,
                        content,
                        orderTrusteeshipCondition,
                        orderTrusteeshipDialog,
                        orderTrusteeshipDialogCallback
                    )
                }
                autoReceiveCallback?.callback(2)
                dialog?.dismiss()
                driverPublishSuccess(detail, content)
            } else {
                driverPublishFail(
                    response.code,
                    response.msg,
                    null,
                    content,
                    autoReceiveCondition,
                    autoReceiveCallback,
                    dialog,
                    orderTrusteeshipCondition,
                    orderTrusteeshipDialog,
                    orderTrusteeshipDialogCallback
                )
            }

        }
    }

    /**
     * Logs both start-address events, then opens the POI picker. The end-address picker's logging
     * is in chooseEndAddressUbt, which chooseEndAddress does not call.
     */
    override fun chooseStartAddress(role: Int) {
        context?.let {
            HitchUbt.onEvent(it, HitchClickUbtLogValues.CLICK_DRIVER_PUBLISH_START_ADDRESS)
        }
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIVER_PUBLISH_DEPARTURE, *arrayOf(
            Pair("source", ubtSource),
            Pair("departure_city", startAddress?.cityName.orEmpty()),
            Pair("departure_long_address", startAddress?.longAddress.orEmpty()),
            modifyOrderUbtParams
        ))
        coroutine.launch {
            selectAddress(view.getStartCity(), startAddress?.toSearchHisInfo(), true)
        }
    }

    override fun chooseEndAddress(role: Int) {
        coroutine.launch {
            selectAddress(view.getEndCity(), endAddress?.toSearchHisInfo(), false)
        }
    }

    /**
     * Opens the POI search seeded with the current address, or empty strings and 0.0 when there is
     * none. It feeds the returned intent straight into onActivityResult as RESULT_OK under the
     * address request code, tagged with the start or end searchType.
     */
    private suspend fun selectAddress(keyword: String?, targetAddress: SearchHisInfo?, isStartAddr: Boolean = true) {
        val currentAddrKey = targetAddress?.cityName.orEmpty()
        val currentAddrCode = targetAddress?.cityCode.orEmpty()
        val currentLat = targetAddress?.lat ?: 0.0
        val currentLng = targetAddress?.lng ?: 0.0
        val otherParam = PoiPageStarter.buildOtherParams(
            "2",
            "2",
            if (isStartAddr) "1" else "2",
            "1"
        )
        (otherParam as? HashMap<String, String>)?.let {
            it["page_source"] = when (pubSoure) {
                "24" -> "5"
                "2" -> "7"
                else -> "6"
            }
            it["business_line"] = "HITCH"
            it["map_session_id"] = HLMapTraceIdManager.getTraceId() ?: ""
        }
        val intent = poiPageStarter.start(2, "", keyword,
            currentAddrKey, currentAddrCode, currentLat, currentLng, keyword,
            if (isStartAddr) 1 else 2, 1,
            otherParam = otherParam
        )

        intent?.putExtra("searchType", if (isStartAddr) {
            SearchType.START.type
        } else {
            SearchType.END.type
        })
        // The intent may be null when the picker returns nothing. onActivityResult then receives
        // RESULT_OK with a null intent.
        onActivityResult(KEY_REQUEST_CODE_FOR_ADDRESS, Activity.RESULT_OK, intent)
    }

    /**
     * Reads the friend-option A/B flag, then decides whether the seat tip should show. The tip
     * shows while it has not been closed and has been shown fewer than 3 times. Example: stored
     * count 2 shows it and saves 3, after which it stays hidden.
     */
    private fun getSeatStatus() {
        coroutine.launch {
            friendGray = HitchABTestManager.isGrey("hitch.driver.relativefriend.checkbox")
            var shouldShowTips = friendGray
            if (friendGray) {
                val isTipClosed = HitchSPConfig.getSpHandle(context)
                    .getBoolean(HitchSPConfig.driverSeatStatusTipClosedKey(), false)
                val count = HitchSPConfig.getSpHandle(context).getInt(HitchSPConfig.driverSeatStatusTipCountKey(), 0)
                shouldShowTips = !isTipClosed && count < 3
                if (shouldShowTips) {
                    HitchSPConfig.getSpHandle(context).putInt(HitchSPConfig.driverSeatStatusTipCountKey(), count + 1)
                }
            }
            val driverModifyResponse = HitchDriverRepo.modifyOrderInfo(modifyDriverOrderGuid)
            val relativeFriendIsChecked = driverModifyResponse.data?.relativeFriend == 1
            // Equivalent to data != null and relativeFriend == 1, so a failed or empty lookup
            // clears the checkbox.
            setFriendChecked(!(driverModifyResponse.data == null || !relativeFriendIsChecked))
            view.setSwitchStates(friendGray, shouldShowTips)
        }
    }

    /**
     * Runs the base load, then in-city, common-address, start-address, seat and limit setup in
     * that order. It then optionally refreshes for a recreated order, schedules the destination
     * picker and starts phone verification in the background.
     */
    override fun loadData() {
        super.loadData()
        checkInCity()
        getCommonAddrState(2)
        autoStartAddress()
        getSeatStatus()
        checkLimit()

        // 再次发布行程
        if (hitchRoute != null && isRecreateOrder) {
            view.refreshView()
        }

        //打开车主发布页面自动选择目的地页面
        if (pubSoure == "4" || pubSoure == "3" || pubSoure == "21" ||
                pubSoure == "22") {
            // The 500 ms delay lets the page finish loading before the picker opens. Only pubSoure
            // values "3", "4", "21" and "22" trigger it.
            selectAddressHandler.postDelayed({
                chooseEndAddress(2)
            }, 500)
        }

        phoneVerificationTask = mPhoneVerification.verificationPhoneAsync(coroutine)
    }

    fun chooseEndAddressUbt() {
        HitchUbt.onEvent(context, HitchClickUbtLogValues.CLICK_DRIVER_PUBLISH_END_ADDRESS)
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIVER_PUBLISH_DESTINATION, *arrayOf(
            Pair("source", ubtSource),
            Pair("destination_city", endAddress?.cityName.orEmpty()),
            Pair("destination_long_address", endAddress?.longAddress.orEmpty()),
            modifyOrderUbtParams
        ))
    }

    fun getOrderTrusteeshipGrey() = orderTrusteeshipGrey

    /**
     * 获取订单托管配置
     */
    override fun getOrderTrusteeshipGrey(initData: Boolean) {

        // Without a start city code no request is sent and the stored grey data becomes null. The
        // journey id is orderId when present, otherwise modifyDriverOrderGuid.
        coroutine?.launch {
            val cityCode = startAddress?.cityCode ?: ""
            val response = if (cityCode.isNotEmpty()) {
                val jourId = if (TextUtils.isEmpty(orderId)) modifyDriverOrderGuid else orderId
                HitchDriverRepo.prePassiveReceive(cityCode, jourId)
            } else {
                null
            }
            setOrderTrusteeshipGrey(response?.data)

            if (response != null && response.isSuccess) {
                view.updateOrderTrusteeshipStatus(response.data?.type ?: -1)
            }
            if (initData) {
                // During initial load the guide stays visible only when the grey type is 1 and the
                // guide has not been shown before.
                if (getOrderTrusteeshipGrey()?.type != 1 || HitchSp.getDataSp().isDriverHasShowTrusteeshipGuide()) {
                    view.hideOrderTrusteeshipGuide()
                }
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Registration lets the two @Subscribe onEvent handlers below receive events. onDestroy
        // must unregister to stop delivery.
        register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregister(this)
        delayHandler.removeCallbacksAndMessages(null)
        selectAddressHandler.removeCallbacksAndMessages(null)
    }


    /**
     * When limits are not enabled, it hides the guide and stops. Otherwise it fetches trusteeship
     * details and shows the dialog, whose confirm calls submitDriverForYiQing. The dialog appears
     * only when context is an AppCompatActivity, and a failed fetch shows the server message.
     */
    override fun orderTrusteeship() {
        if (!isCheckLimitEnable) {
            view.hideOrderTrusteeshipGuide()
            return
        }
        coroutine.launch {
            val response = HitchDriverRepo.getOrderTrusteeshipDetail("", startAddress, endAddress)

            if (response.isSuccess && response.data != null) {
                val data = response.data
                if (null != data) {
                    val dialog = OrderTrusteeshipDialog.newInstance(
                        1,
                        data,
                        driverStartTime
                    )
                    dialog.setUbtParams(hashMapOf("driv_journey_guid" to ""))
                    dialog.setOnConfirmClickListener(object : OrderTrusteeshipDialog.OnConfirmClickListener {
                        override fun onConfirm() {
                            submitDriverForYiQing()
                        }

                    })
                    (context as? AppCompatActivity)?.let {
                        dialog.show(it.supportFragmentManager)
                    }
                }
            } else {
                view.showMessage(response.msg)
            }

        }
    }


    fun setOrderTrusteeshipGrey(response: PrePassiveReceiveResponse?) {
        orderTrusteeshipGrey = response
    }


    fun getView(): HitchPublishDriverPresenter.View {
        return view
    }

    fun setView(view: HitchPublishDriverPresenter.View) {
        this.view = view
    }

    fun isFriendChecked() : Boolean {
        return isFriendChecked
    }

    fun setFriendChecked(value : Boolean) {
        this.isFriendChecked = value
    }

    /**
     * With needVerification false it goes straight to the record check. Otherwise it shows
     * loading, waits for the background phone check and continues only if dealVerificationResult
     * approves. Loading is hidden afterwards either way.
     */
    override fun submitDriverWithPhoneVerification(
        autoReceiveCondition: AutoReceiveCondition?,
        autoReceiveCallback: AutoTakeOrderDialog.LoadingStatusCallback?,
        autoTakeOrderDialog: AutoTakeOrderDialog?,
        needVerification: Boolean,
        orderTrusteeshipCondition: OrderTrusteeshipCondition?,
        orderTrusteeshipDialog: OrderTrusteeshipDialog?,
        orderTrusteeshipDialogCallback: OrderTrusteeshipDialog.LoadingStatusCallback?
    ) {
        if (!needVerification) {
            checkRecordStatusAndSubmitDriver(
                autoReceiveCondition,
                autoReceiveCallback, autoTakeOrderDialog,
                orderTrusteeshipCondition,
                orderTrusteeshipDialog,
                orderTrusteeshipDialogCallback
            )
            return
        }
        coroutine.launch {
            view.showLoading()

            // needUpdate is true only when the task finished with false. A null task gives null ==
            // false, which is false, so dealVerificationResult receives true.
            val needUpdate = phoneVerificationTask?.await() == false

            if (mPhoneVerification.dealVerificationResult(!needUpdate)) {
                checkRecordStatusAndSubmitDriver(
                    autoReceiveCondition,
                    autoReceiveCallback, autoTakeOrderDialog,
                    orderTrusteeshipCondition,
                    orderTrusteeshipDialog,
                    orderTrusteeshipDialogCallback
                )
            }

            view.hideLoading()
        }
    }

    /**
     * The failure event carries the server message under flagValue and the trip summary under
     * additionValue, with empty text for missing fields.
     */
    private fun driverPubFailedUbt(errorMsg: String?) {
        HitchUbt.onEvent(context, HitchClickUbtLogValues.CLICK_DRIVER_PUBLISH_FAIL,
            *arrayOf(
                Pair("flagType", "code"),
                Pair(
                    "flagValue",
                    hashMapOf(
                        "msg" to (errorMsg ?: "")
                    ).toJson()
                ),
                Pair("additionType", "备注信息"),
                Pair(
                    "additionValue",
                    hashMapOf(
                        "startLat" to (startAddress?.lat ?: ""),
                        "starLon" to (startAddress?.lon ?: ""),
                        "endLat" to (endAddress?.lat ?: ""),
                        "endLon" to (endAddress?.lon ?: ""),
                        "startCityCode" to (startAddress?.cityCode ?: ""),
                        "startCityName" to (startAddress?.cityName ?: ""),
                        "endCityCode" to (endAddress?.cityCode ?: ""),
                        "endCityName" to (endAddress?.cityName ?: ""),
                        "departTime" to planStartTime,
                        "Seats" to peopleCount.toString()
                    ).toJson()
                )
            )
        )
    }

    /**
     * Same trip summary as the failure event, plus pubSoure as the source code.
     */
    private fun driverPubSuccessUbt() {
        HitchUbt.onEvent(context, HitchClickUbtLogValues.CLICK_DRIVER_PUB_SUCCESS,
            *arrayOf(
                Pair("additionType", "备注信息"),
                Pair(
                    "additionValue",
                    hashMapOf(
                        "startLat" to (startAddress?.lat ?: ""),
                        "starLon" to (startAddress?.lon ?: ""),
                        "endLat" to (endAddress?.lat ?: ""),
                        "endLon" to (endAddress?.lon ?: ""),
                        "startCityCode" to (startAddress?.cityCode ?: ""),
                        "startCityName" to (startAddress?.cityName ?: ""),
                        "endCityCode" to (endAddress?.cityCode ?: ""),
                        "endCityName" to (endAddress?.cityName ?: ""),
                        "departTime" to planStartTime,
                        "Seats" to peopleCount.toString(),
                        "发单来源code" to pubSoure
                    ).toJson()
                )
            )
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: HitchAutoTakeOrderOpenEvent) {

        // takeIf sets function to 1 on the event's condition and always returns true. The block
        // therefore runs whenever the condition is non-null, and the change stays on the condition
        // passed on below.
        if (event.autoReceiveCondition?.takeIf {
                it.function = 1
                true
            } != null) {

            HitchUbt.trackClickHash(
                HitchClickUbtLogValues.CLICK_DRIVER_PUBLISH_OPEN_AUTO_RECEIVE, hashMapOf(
                    "flagType" to "抢单设置",
                    "flagValue" to (JsonWrapper.toJson(
                        hashMapOf(
                            "HitchRate" to "${event.autoReceiveCondition?.hitchRate}%",
                            "Seat" to (event.autoReceiveCondition?.seatCount?.toString() ?: ""),
                            "AcceptTime" to (event.autoReceiveCondition?.acceptTime?.toString()
                                ?: ""),
                            "IsCrossCity" to if (event.autoReceiveCondition?.hasCrossCity == true) "1" else "0",
                            "PhoneCall" to event.autoReceiveCondition?.phoneNotice,
                            "PeerStatus" to (event.autoReceiveCondition?.peerStatus?.toString()
                                ?: "")
                        )
                    ) ?: "{}"),
                )
            )
            // Submits with the event's condition. The other parameters take their declared
            // defaults.
            submitDriverWithPhoneVerification(event.autoReceiveCondition)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: HitchAutoTakeOrderPopEvent) {
        // Submits only when autoReceiveCount is exactly 3. Any other count is ignored.
        if (event.autoReceiveCount == 3) {
            submitDriverWithPhoneVerification(event.condition)
        }
    }

}
