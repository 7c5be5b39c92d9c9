package com.cytavel.hitch.business.order.details.newdriver.pre.viewmodel

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.driver.dialog.HitchDriverDiscussFareDialog
import com.cytavel.hitch.business.model.details.model.api.DriverLateWarningRequest
import com.cytavel.hitch.business.model.details.model.entity.DriverLateWarningEntity
import com.cytavel.hitch.business.model.details.model.entity.DriverReceiveCarInfo
import com.cytavel.hitch.business.model.details.model.entity.HitchDriverWarningParams
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.details.model.entity.PType
import com.cytavel.hitch.business.model.details.model.entity.RecommendPoolOrder
import com.cytavel.hitch.business.model.details.model.entity.RegisterHitchContent
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.order.details.newdriver.pre.ui.action.HitchDriverPreUIAction
import com.cytavel.hitch.business.order.details.newdriver.pre.ui.event.HitchDriverPreUIEvent
import com.cytavel.hitch.business.order.details.newdriver.pre.ui.state.HitchDriverPreConsoleUIState
import com.cytavel.hitch.business.phone.PhoneVerification
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.performanceService.process.HitchDriverNewPoolingProcess
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.appendQueryParams
import com.cytavel.hitch.utils.appendUserParams
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.vehicle.ext.parseDoubleOrDefault
import com.cytavel.vehicle.permission.VehiclePermissionDelegate
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ErrorDialogData
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HitchDriverPreConsoleVM(application: Application) : MVIAndroidViewModel<
    HitchDriverPreConsoleUIState,
    HitchDriverPreLabelUIState,
    HitchDriverPreUIAction,
    HitchDriverPreUIEvent>(application) {

    /** ================================== 基础对象 ================================== */
    private var mainVM: HitchDriverPreMainVM? = null //主订单的ViewModel

    private var matchDriverInfo: MatchDriverInfo? = null //订单信息

    private var poolingProcess: HitchDriverNewPoolingProcess? = null //拼单流服务

    private var journeyGuid: String? = null

    private var recommendPoolOrder: RecommendPoolOrder? = null //推荐拼单信息

    private var lateWarning: DriverLateWarningEntity? = null //迟到提醒信息

    /** ================================== 订单基础参数 ================================== */
    private var routeAddr: HitchRouteAddr? = null
    private var destinationAddr: HitchRouteAddr? = null
    private var pendingOrderId: String? = null
    private var sceneType: Int? = null

    /** ================================== 状态参数 ================================== */
    private var isLoaded: Boolean = false

    private var phoneVerification: PhoneVerification? = null

    private var phoneNumber: String? = null

    private var peerStatus: Int? = null

    private var driverDirectReceive = false

    private var pendingCount = 0

    private var lastActionTime: Long? = null

    private var pendingCheck: Deferred<Boolean>? = null

    private var pendingDriverJourneyGuid: String? = null

    private var receiveCarType: Int? = null

    private var lastSyncTime = 0L

    private var bargaining = false

    private var refreshUbt: HitchDriverPreUIAction.RefreshUbt? = null

    private var authRunning = false

    private var hasPendingOrder: Boolean = false

    private var needRefreshRoute = false

    private var pendingGuid = ""

    private var driverJourneyGuid = ""

    /** ================================== 迟到提醒 ================================== */
    private suspend fun verifyPhoneCode(passengerJourneyGuid: String?) {
        val request = DriverLateWarningRequest()

        // The start point is the driver's start position from the order. Only when driverStartPos
        // is null does it fall back to the device's current location. Coordinates that fail to
        // parse become 0.0.
        request.startPoint = HitchDriverWarningParams().apply {
            matchDriverInfo?.driverStartPos?.let {
                lat = it.lat.parseDoubleOrDefault(0.0)
                lon = it.lon.parseDoubleOrDefault(0.0)
            } ?: let {
                lat = LocationManager.getInstance().latLng.latitude
                lon = LocationManager.getInstance().latLng.longitude
            }
        }

        // The end point is the passenger's start address. It has no location fallback, so a
        // missing startAddr leaves the request's default coordinates.
        request.endPoint = HitchDriverWarningParams().apply {
            matchDriverInfo?.matchOrder?.startAddr?.let {
                lat = it.lat.parseDoubleOrDefault(0.0)
                lon = it.lon.parseDoubleOrDefault(0.0)
            }
        }

        request.passengerJourneyGuid = passengerJourneyGuid

        val response = HitchDriverRepo.driverLateWarning(request)
        // On failure or null data, lateWarning keeps its previous value and no LateWarning event
        // is sent.
        if (response.isSuccess) {
            response.data?.let {
                lateWarning = it

                submitSingleEvent(HitchDriverPreUIEvent.LateWarning(it))
            }
        }
    }

    /** ================================== 点击确认订单 ================================== */
    private fun refreshStatus(soundActionType: Int) {
        // A pending recommended pool order takes priority. It confirms both orders and skips the
        // relative refresh, the audio status upload and the location check below.
        if (recommendPoolOrder != null) {
            confirmOrder(true)
            return
        }

        refreshRelativeFriend()

        // The stored popup type is keyed by journeyId and defaults to 0. The upload happens only
        // when it equals the location-plus-record-audio popup type. Its first value is 0 if the
        // dialog key stores 0, else 1.
        if (HitchSPConfig.instance.getSpHandle(getApplication()).b(
                matchDriverInfo?.matchOrder?.journeyId,
                0
            ) == PType.P_CHECK_LOCATION_RECORD_AUDIO.permissionsPopType) {
            refreshStatusPair(
                if (HitchSPConfig.instance.getSpHandle(getApplication()).b(
                        HitchSPConfig.instance.requireLocationRecordDialogKey(),
                        0
                    ) == 0
                ) 0 else 1, 2
            )
        }

        // Confirmation runs only from the ensureLocationEnable callback. The status upload above
        // is launched separately and is not awaited.
        ensureLocationEnable {
            viewModelScope.launch {
                clickConfirmOrder(soundActionType)
            }
        }
    }

    /**
     * 上传录音权限状态和语音动作类型
     */
    private fun refreshStatusPair(soundAuthStatus: Int, soundActionType: Int) {
        viewModelScope.launch {
            // Permission is sampled when the coroutine runs: 1 if record audio is granted, else 0.
            // A missing journeyId is sent as an empty string.
            val c = if (VehiclePermissionDelegate.hasRecordAudioPermission(getApplication())) {
                1
            } else 0

            HitchDriverRepo.saveUploadDoundRecordAuth(
                c,
                soundAuthStatus,
                soundActionType,
                matchDriverInfo?.matchOrder?.journeyId ?: ""
            )
        }
    }

    /**
     * 确认订单失败
     */
    private fun showRegisterError(
        errorCode: Int,
        errorMessage: String?,
        registerContent: RegisterHitchContent?,
        errorData: ErrorDialogData?
    ) {
        //埋点 确认同行失败
        val params = mainVM?.buildTrackParams()?.apply {
            put("error_code", errorCode.toString())
        } ?: HashMap<String, String>().apply {
            put("error_code", errorCode.toString())
        }
        HitchUbt.trackExposeHash(
            HitchExposeUbtLogValues.EXPOSE_DRIV_JOURNEY_CONFIRM_REPLY_ERROR,
            params
        )

        // Any code not listed falls to the else branch, which toasts errorMessage, possibly as an
        // empty string.
        when (errorCode) {
            210 -> {
                submitSingleEvent(
                    HitchDriverPreUIEvent.ShowToast(
                        errorMessage.orEmpty()
                    )
                )
            }

            // Opens the driver-register H5 page with fixed query parameters and request code 301.
            267 -> {
                submitSingleEvent(
                    HitchDriverPreUIEvent.StartWeb(
                        HitchH5Helper.getH5Url("driver-register").appendUserParams().appendQueryParams(
                            listOf("authType" to "2", "userName" to "", "zmxyFreeResult" to "0")
                        ),
                        301
                    )
                )
            }

            268 -> {
                checkDriverSafeAuth()
            }

            // With a null message, codes 400 and 411 show nothing.
            400 -> {
                errorMessage?.let {
                    showFailureToast(it)
                }
            }

            // 743 is acted on only when a recommended pool order exists. Otherwise nothing is
            // shown or tracked beyond the expose event above.
            743 -> {
                if (recommendPoolOrder != null) {
                    submitSingleEvent(
                        HitchDriverPreUIEvent.ShowToast(
                            errorMessage.orEmpty()
                        )
                    )
                    submitSingleEvent(HitchDriverPreUIEvent.PreOrderDetailV2(true))
                }
            }

            281 -> {
                validateVehicleLicense()
            }

            237 -> {
                showExpressOrToast(errorMessage)
            }

            10000 -> {
                submitSingleEvent(HitchDriverPreUIEvent.ReceiveOrderFaceAuth(errorMessage))
            }

            275 -> {
                submitSingleEvent(HitchDriverPreUIEvent.StartConfirmPhoneActivity)
            }

            217 -> {
                submitSingleEvent(HitchDriverPreUIEvent.UnpaidOrder)
            }

            224 -> {
                submitSingleEvent(HitchDriverPreUIEvent.CancelOverrun(errorMessage))
            }

            411 -> {
                errorMessage?.let {
                    showJourneyErrorDialog(
                        it,
                        1,
                        matchDriverInfo?.matchOrder?.journeyId.orEmpty()
                    )
                }
            }
            // With a null registerContent, code 288 shows nothing.
            288 -> registerContent?.let {
                submitSingleEvent(HitchDriverPreUIEvent.ShowVerifyHitchDialog(it))
            }

            290 -> {
                submitSingleEvent(HitchDriverPreUIEvent.ShowVerifyHitchCheckingDialog)
            }

            // A non-empty errorMessage is treated as a page to open. An empty or null one falls
            // back to a fixed failure toast.
            338 -> {
                errorMessage?.takeIf { it.isNotEmpty() }?.let {
                    submitSingleEvent(HitchDriverPreUIEvent.StartWeb(it))
                } ?: let {
                    submitSingleEvent(HitchDriverPreUIEvent.ShowToast("确认同行失败，请稍后再试"))
                }
            }

            // 100012 and 100013 raise the same dialog. Missing journeyId or driverGuid are passed
            // as empty strings.
            100012 -> {
                submitSingleEvent(
                    HitchDriverPreUIEvent.ShowHitchCommonAlterDialog(
                        matchDriverInfo?.matchOrder?.journeyId ?: "",
                        matchDriverInfo?.driverGuid ?: "", errorCode, errorData
                    )
                )
            }
            100013 -> {
                submitSingleEvent(
                    HitchDriverPreUIEvent.ShowHitchCommonAlterDialog(
                        matchDriverInfo?.matchOrder?.journeyId ?: "",
                        matchDriverInfo?.driverGuid ?: "", errorCode, errorData
                    )
                )
            }
            100000 -> {
                submitSingleEvent(
                    HitchDriverPreUIEvent.ShowEpidemicPreventionAlertDialog(
                        errorData
                    )
                )
            }

            else -> {
                submitSingleEvent(
                    HitchDriverPreUIEvent.ShowToast(
                        errorMessage.orEmpty()
                    )
                )
            }
        }
    }


    /**
     * 议价失败的错误处理
     */
    private fun showDiscussFareDialog(
        errorCode: Int,
        errorMessage: String?,
        discussType: String?,
        orderMatchType: Int,
        orderMatchMsg: String?,
        addr: HitchRouteAddr?,
        dialog: HitchDriverDiscussFareDialog?
    ) {
        // Unlike the confirm path, codes 267, 268, 281 and 275 return without any UI here, and 338
        // with an empty message returns instead of toasting.
        when (errorCode) {
            210 -> {
                submitSingleEvent(
                    HitchDriverPreUIEvent.ShowToast(
                        errorMessage.orEmpty()
                    )
                )
            }

            267 -> {
                return
            }

            268 -> {
                return
            }

            400 -> {
                errorMessage?.let {
                    showFailureToast(it)
                }
            }

            // The discuss type, match type, match message, address and dialog are all carried in
            // the event alongside the face auth message.
            10000 -> {
                submitSingleEvent(
                    HitchDriverPreUIEvent.DiscussFareFaceAuth(
                        errorMessage,
                        discussType,
                        orderMatchType,
                        orderMatchMsg,
                        addr,
                        dialog
                    )
                )
            }

            281 -> {
                return
            }

            237 -> {
                showExpressOrToast(errorMessage)
            }

            275 -> {
                return
            }

            217 -> {
                submitSingleEvent(HitchDriverPreUIEvent.UnpaidOrder)
            }

            224 -> {
                submitSingleEvent(HitchDriverPreUIEvent.CancelOverrun(errorMessage))
            }

            411 -> {
                errorMessage?.let {
                    showJourneyErrorDialog(
                        it,
                        1,
                        matchDriverInfo?.matchOrder?.journeyId.orEmpty()
                    )
                }
            }

            338 -> {
                errorMessage?.takeIf { it.isNotEmpty() }?.let {
                    submitSingleEvent(HitchDriverPreUIEvent.StartWeb(it))
                } ?: return
            }

            else -> {
                submitSingleEvent(
                    HitchDriverPreUIEvent.ShowToast(
                        errorMessage.orEmpty()
                    )
                )
            }
        }
    }

    /**
     * 预砍价
     */
    private fun preDiscussPriceFromState(dialog: HitchDriverDiscussFareDialog) {
        // Each argument ends in "?: return", so preDiscussPrice runs only when journeyGuid,
        // receiveCarType, pendingDriverJourneyGuid and destinationAddr are all set; otherwise the
        // method returns silently and nothing is shown.
        preDiscussPrice(
            journeyId = journeyGuid ?: return,
            carType = receiveCarType ?: return,
            plateNumbers = pendingDriverJourneyGuid ?: return,
            addr = destinationAddr ?: return,
            dialog = dialog
        )
    }

    /**
     * 可选的车型
     *
     * @param driverReceiveCarInfo 接单车辆信息
     */
    private fun showCarSelection(driverReceiveCarInfo: DriverReceiveCarInfo, soundActionType: Int) {
        submitSingleEvent(
            HitchDriverPreUIEvent.ShowChooseCarDialog(
                driverReceiveCarInfo,
                soundActionType
            )
        )
    }

    /**
     * 选择拼单推荐列表
     *
     * @param order 推荐订单或者用户选中的订单信息
     */
    private fun selectPoolRecommendOrder(order: RecommendPoolOrder?) {
        // The batch button text is set only for a non-null, selected order, and only then is the
        // confirm exposure tracked. Otherwise the text is cleared to null.
        val confirmText = if (order == null || !order.selected) {
            null
        } else {
            HitchUbt.trackExposeHash(
                HitchExposeUbtLogValues.EXPOSE_HITCH_POOLING_PACKAGE_COMFIRM,
                buildTrackParams(order)
            )
            "确认两单一起接"
        }

        // Built on the Default dispatcher. If no state exists yet, a default
        // HitchDriverPreConsoleUIState is used; fields not named in copy keep their current
        // values.
        viewModelScope.launch(Dispatchers.Default) {
            val state = getUiState().value
            updateUiState(
                (state ?: HitchDriverPreConsoleUIState()).copy(
                    tripInfo = getReceivePair(),
                    headInfo = getHeaderText(),
                    fare = subPriceTitleOf(),
                    batchReceiveText = confirmText
                )
            )
        }
    }
}
