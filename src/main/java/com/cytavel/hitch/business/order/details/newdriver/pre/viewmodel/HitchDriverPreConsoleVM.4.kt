package com.cytavel.hitch.business.order.details.newdriver.pre.viewmodel

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.driver.HitchDriverDiscussFareManager
import com.cytavel.hitch.business.main.driver.dialog.HitchDriverDiscussFareDialog
import com.cytavel.hitch.business.model.details.model.entity.DriverLateWarningEntity
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.details.model.entity.PType
import com.cytavel.hitch.business.model.details.model.entity.RecommendPoolOrder
import com.cytavel.hitch.business.model.driver.HitchDriverCancelBargainRequest
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.order.details.newdriver.dialog.UBTParam
import com.cytavel.hitch.business.order.details.newdriver.pre.ui.action.HitchDriverPreUIAction
import com.cytavel.hitch.business.order.details.newdriver.pre.ui.event.HitchDriverPreUIEvent
import com.cytavel.hitch.performanceService.process.HitchDriverNewPoolingProcess
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitch.utils.isLocationEnabled
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.vehicle.permission.VehiclePermissionDelegate
import kotlinx.coroutines.launch

/**
 * Pre-order console state for the driver; the cached order, pooling and warning fields below feed
 * the confirm, warning and permission flows.
 */
internal class HitchDriverPreConsoleVM : MVIAndroidViewModel() {
    private var isLoaded = false
    private var pendingGuid = ""
    private var driverJourneyGuid = ""
    private var mainVM: HitchDriverPreMainVM? = null
    private var poolingProcess: HitchDriverNewPoolingProcess? = null

    private var authRunning = false

    private var hasPendingOrder = false

    // 撤销议价
    private fun cancelDiscuss(orderNo: String, dialog: HitchDriverDiscussFareDialog?) {
        viewModelScope.launch {
            showLoading()
            val request = HitchDriverCancelBargainRequest()
            request.driverJourneyGuid = matchDriverInfo?.driverGuid
            request.paxJourneyGuid = matchDriverInfo?.matchOrder?.journeyId
            request.bargainOrderNo = orderNo
            val res = HitchDriverRepo.cancelBargain(request)
            // Loading and the dialog are closed whether or not the cancel call succeeded.
            dismissLoading()
            dialog?.dismiss()
            if (res.isSuccess) {
                sendUiEvent(HitchDriverPreUIEvent.ShowToast("撤销成功"))
                // 刷新
                sendUiEvent(HitchDriverPreUIEvent.PreOrderDetailV2(false))
                HitchDriverDiscussFareManager.refresh()
            } else {
                // A failed cancel with no message shows an empty toast.
                sendUiEvent(HitchDriverPreUIEvent.ShowToast(res.msg ?: ""))
            }
        }

    }

    private var refreshUbt: HitchDriverPreUIAction.RefreshUbt? = null
    private var matchDriverInfo: MatchDriverInfo? = null
    private var recommendPoolOrder: RecommendPoolOrder? = null
    private var lastActionTime: Long? = null
    private var lateWarning: DriverLateWarningEntity? = null

    private fun handleLateWarning(driverGuid: String, addr: HitchRouteAddr) {

        // An empty driverGuid skips both warning checks and goes straight to receiveOrder.
        if (driverGuid.isNotEmpty()) {
            // A null lateWarning fails both checks and also falls through to receiveOrder.
            if (lateWarning?.driverGrey == 1 && lateWarning?.status == 1) {
                //进入预警流程
                val journeyId = matchDriverInfo?.matchOrder?.journeyId ?: ""
                submitSingleEvent(HitchDriverPreUIEvent.StartLateWarning(
                    journeyId,
                    driverGuid,
                    addr))
                // Each warning branch returns, so the order is not received while a warning flow
                // starts or ends.
                return

            } else if (lateWarning?.greyVersion == 1 && lateWarning?.status == 3) {
                val journeyId = matchDriverInfo?.matchOrder?.journeyId ?: ""
                val arriveTime = matchDriverInfo?.matchOrder?.paxPlanArriveTime ?: ""
                submitSingleEvent(HitchDriverPreUIEvent.EndLateWarning(addr,
                    journeyId,
                    arriveTime))
                return
            }
        }

        receiveOrder(addr)
    }

    // 公共提示后台定位 & 录音
    private fun ensureLocationEnable(action: () -> Unit) {
        viewModelScope.launch {
            val app = getApplication<Application>()
            val popType = HitchSPConfig.getSpHandle(app)
                .b(matchDriverInfo?.matchOrder?.journeyId, 0)
            // Types at or below the no-check type run action directly.
            if (popType > PType.P_CHECK_NOT.getPermissionsPopType()) {
                val gpsOpen = isLocationEnabled(app)
                val isEnableBgLocation =
                    VehiclePermissionDelegate.hasBackgroundLocationPermission(app)
                val requireRecord =
                    VehiclePermissionDelegate.hasRecordAudioPermission(app)
                if (popType == PType.P_CHECK_LOCATION.getPermissionsPopType()) {
                    if (!gpsOpen || !isEnableBgLocation) {
                        val journeyId = matchDriverInfo?.matchOrder?.journeyId ?: ""
                        val driverJourneyGuid = matchDriverInfo?.driverGuid ?: ""
                        val params = hashMapOf("pax_guid" to journeyId, "driv_guid" to driverJourneyGuid)
                        sendUiEvent(HitchDriverPreUIEvent.ShowBackgroundLocationDialog(params))
                    } else {
                        action()
                    }
                } else if (popType == PType.P_CHECK_RECORD_AUDIO.getPermissionsPopType()) {
                    if (!requireRecord) {
                        val journeyId = matchDriverInfo?.matchOrder?.journeyId ?: ""
                        val driverJourneyGuid = matchDriverInfo?.driverGuid ?: ""
                        sendUiEvent(
                            HitchDriverPreUIEvent.ShowRequireRecordDialog(
                                true,
                                UBTParam(
                                    journeyId,
                                    driverJourneyGuid
                                )
                            )
                        )
                    } else {
                        action()
                    }
                } else if (popType == PType.P_CHECK_LOCATION_RECORD_AUDIO.getPermissionsPopType()) {
                    // This shown-before flag uses one shared key rather than the journey key, and
                    // defaults to 0.
                    val hasPop = HitchSPConfig.getSpHandle(app)
                        .b(HitchSPConfig.getRequireLocationRecordDialogKey(),
                            0)
                    // True only when GPS, background location and record audio are all granted.
                    val onlyPop = gpsOpen && isEnableBgLocation && requireRecord
                    // The combined dialog shows on its first appearance even with everything
                    // granted; action runs only once it was shown before and nothing is missing.
                    if (hasPop == 0 || !onlyPop) {
                        sendUiEvent(
                            HitchDriverPreUIEvent.ShowRequireLocationRecordDialog(
                                onlyPop,
                                !gpsOpen || !isEnableBgLocation,
                                !requireRecord || hasPop == 0,
                                UBTParam(
                                    matchDriverInfo?.matchOrder?.journeyId ?: "",
                                    matchDriverInfo?.driverGuid ?: ""
                                )
                            )
                        )
                    } else {
                        action()
                    }
                }
            } else {
                action()
            }
        }
    }

    private fun confirmOrder(needCheckPhone: Boolean) {
        // Loading starts before either branch; the pool-order branch does not dismiss it here.
        showLoading()
        if (recommendPoolOrder != null) {
            //-------------  提交抢单 开始
            setConfirmInProgress(true, needCheckPhone)
            val event = HitchClickUbtLogValues.CLICK_HITCH_POOLING_PACKAGE_COMFIRM
            val trackParams = buildTrackParams(recommendPoolOrder!!)
            // Example: isCarPool 0 gives "0"; otherwise comfortType 0 gives "1"; anything else,
            // including a null matchDriverInfo, gives "2".
            val orderType = when {
                matchDriverInfo?.matchOrder?.isCarPool == 0 -> "0"
                matchDriverInfo?.matchOrder?.comfortType == 0 -> "1"
                else -> "2"
            }
            trackParams["orderType"] = orderType
            // Empty or null tracking fields are left out of the map instead of being sent blank.
            refreshUbt?.journeyContent?.apply {
                if (!TextUtils.isEmpty(this)) {
                    trackParams["journeyContent"] = this
                }
            }

            //当前接活率
            refreshUbt?.hitchRate?.apply {
                if (!TextUtils.isEmpty(this)) {
                    trackParams["hitchRate"] = this
                }
            }


            //预约时间距离
            refreshUbt?.km?.apply {
                if (!TextUtils.isEmpty(this)) {
                    trackParams["km"] = this
                }
            }

            //预约时间分钟
            refreshUbt?.minute?.apply {
                if (!TextUtils.isEmpty(this)) {
                    trackParams["minute"] = this
                }
            }

            //司机接载距离
            matchDriverInfo?.ubtDistance?.apply {
                // ubtDistance is converted with toInt() before formatting; a null formatMoney
                // result leaves driverDistance out.
                formatMoney(this.toInt())?.let {
                    trackParams["driverDistance"] = it
                }
            }
            HitchUbt.trackClickHash(event, trackParams)

        } else {
            // Without a recommended pool order, the order is received only after the location
            // address resolves.
            poolingProcess?.getLocationAddr(true) { addr ->
                if (addr != null) {
                    receiveOrderWithVerificationStatic(addr, needCheckPhone)
                } else {
                    // A null address ends loading and logs the failure with the journeyId, or ""
                    // when it is unknown.
                    dismissLoading()
                    val event = HitchExposeUbtLogValues.EXPOSE_HITCH_REGEO_DRIVER_RECEIVE_ORDER_FAIL
                    HitchUbt.trackExpose(event, "journeyId" to (matchDriverInfo?.matchOrder?.journeyId ?:""))
                }
            }
            // authRunning is cleared only on this branch, not on the pool-order branch.
            authRunning = false
        }
    }
}
