/*
 * Backs the driver's order detail page. Page actions arrive through handleAction and are either
 * passed to the presenter or turned into server calls whose results go back as one-time events.
 * The three LiveData fields are filled from outside. Modify-journey requests, the highway fee
 * guide check and page tracking all read them, so those actions do nothing useful until the fields
 * are set. Each public Flow method makes one repository call per collect and maps the response
 * into Resource values, usually a loading value first and then one success or error.
 */
package com.cytavel.hitch.business.order.details.newdriver.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cytavel.business.hitch.common.repo.HitchCommonRepository
import com.cytavel.hitch.business.model.details.model.api.DriverArriveDestRequest
import com.cytavel.hitch.business.model.details.model.api.DriverArriveDestResponse
import com.cytavel.hitch.business.model.details.model.api.DriverGoStartPlaceRes
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.RemindPassengerConfirmEntity
import com.cytavel.hitch.business.model.driver.RemindPassengerConfirmPopupResponse
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.passenger.ComplainInfo
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.order.details.newdriver.presenter.HitchDriverOrderDetailAfterPresenter
import com.cytavel.hitch.business.order.details.newdriver.vm.ui.action.HitchOrderDetailDriverCTIUIAction
import com.cytavel.hitch.business.order.details.newdriver.vm.ui.event.HitchOrderDetailDriverCTIUIEvent
import com.cytavel.hitch.business.order.details.newdriver.vm.ui.state.HitchOrderDetailDriverCTIUIState
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.vehicle.aac.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

/**
 * Holds driver order detail, passenger journey and pooled journeys as LiveData, and exposes each
 * server call as a cold Flow of Resource that runs again on every collect. Page actions come in
 * through submitAction; what the page must show goes out as HitchOrderDetailDriverCTIUIEvent.
 */
class HitchOrderDetailDriverViewModel @JvmOverloads constructor(
    app: Application,
    private var presenter: HitchDriverOrderDetailAfterPresenter? = null
) : MVIAndroidViewModel<HitchOrderDetailDriverCTIUIState, HitchOrderDetailDriverCTIUIAction, HitchOrderDetailDriverCTIUIEvent>(app) {
    /** Whether the page is in front; set by ActivityForeground. */
    var isForeground = false

    /**
     * Set to true the first time the guide event is sent and never reset here, so the guide fires
     * at most once per view model instance.
     */
    private var highwayFeeGuideShown = false

    /**
     * Until a presenter is given, here or through the constructor, GoStartPlace and
     * ModifyPeerStatus actions are dropped silently by the safe calls in handleAction.
     */
    fun setPresenter(presenter: HitchDriverOrderDetailAfterPresenter) {
        this.presenter = presenter
    }

    /**
     * The initial state is the HitchOrderDetailDriverCTIUIState object itself, not a new instance.
     */
    override fun createInitialUiState() = HitchOrderDetailDriverCTIUIState

    /**
     * Runs each incoming action on the caller's side. The network-backed branches launch in
     * viewModelScope, so their events arrive later, and any action type not listed falls into the
     * else branch and is ignored.
     */
    override fun handleAction(action: HitchOrderDetailDriverCTIUIAction) {
        when (action) {
            is HitchOrderDetailDriverCTIUIAction.ActivityForeground -> isForeground = action.foreground
            is HitchOrderDetailDriverCTIUIAction.GoStartPlace -> presenter?.goStartPlace(action.confirm, action.peerStatus)
            is HitchOrderDetailDriverCTIUIAction.ModifyPeerStatus -> presenter?.modifyPeerStatus(action.peerStatus)
            // Needs driverOrderDetail to hold a journey guid; otherwise the request returns before
            // launching anything.
            HitchOrderDetailDriverCTIUIAction.RequestDriverModifyJourneyInfo -> requestDriverModifyJourneyInfo()
            is HitchOrderDetailDriverCTIUIAction.DriverComplainPaxUIAction ->
                submitSingleEvent(HitchOrderDetailDriverCTIUIEvent.ShowComplainDialog(ComplainInfo()))
            is HitchOrderDetailDriverCTIUIAction.ShowTips -> showPhoneStatusTips(action)
            // The flag is set before the event is sent. If showBanner is true, the first action
            // refreshes the banner and a second one finds the flag set and does nothing.
            HitchOrderDetailDriverCTIUIAction.DetermineWhetherToShowHighFeeGuide -> if (shouldShowHighwayFeeGuide()) {
                highwayFeeGuideShown = true
                submitSingleEvent(HitchOrderDetailDriverCTIUIEvent.RefreshBannerMsg)
            }
            else -> Unit
        }
    }

    /** The highway fee banner is on and its guide has not been shown on this page yet. */
    fun shouldShowHighwayFeeGuide(): Boolean =
        !highwayFeeGuideShown && driverPaxJourney.value?.highwayFeeInfo?.showBanner == true

    /** Reports that the detail page is alive, once its view is created. */
    fun initPVUbt() {
        // A missing journey or status is reported as -2, while a missing guid is passed on as
        // null.
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_HITCH_DRIV_PAX_JOURNEY_DETAIL_DURING_ALIVE,
            "pax_journey_guid" to driverPaxJourney.value?.passengerJourneyGuid,
            "pax_journey_status" to "${driverPaxJourney.value?.orderStatus ?: -2}"
        )
    }

    private fun requestDriverModifyJourneyInfo() {
        // With no detail loaded, or a null guid, no event at all is sent, not even a failure
        // toast.
        val driverOrderGuid = driverOrderDetail.value?.driverJourneyGuid ?: return
        viewModelScope.launch {
            val response = HitchDriverRepo.modifyOrderInfo(driverOrderGuid)
            val data = response.data
            // A successful response with null data still counts as failure and shows response.msg,
            // which may itself be null.
            if (response.isSuccess && data != null) {
                submitSingleEvent(HitchOrderDetailDriverCTIUIEvent.RequestDriverModifyJourneyDslInfo(data))
            } else {
                submitSingleEvent(HitchOrderDetailDriverCTIUIEvent.ShowFailToast(response.msg))
            }
        }
    }

    /** Asks for the phone status of the passenger journey and shows the tip over the node when it is abnormal. */
    private fun showPhoneStatusTips(action: HitchOrderDetailDriverCTIUIAction.ShowTips) {
        // Each ShowTips action starts its own query, so overlapping actions can deliver
        // RealShowTips and HideTips in the order the responses return.
        viewModelScope.launch {
            val response = HitchCommonRepository.queryPhoneStatus(action.paxOrderGuid, 4)
            val status = response.data
            // Any failure, missing data or display flag of false leads to HideTips, so an earlier
            // tip is removed rather than left on screen.
            if (response.isSuccess && status != null && status.display) {
                submitSingleEvent(HitchOrderDetailDriverCTIUIEvent.RealShowTips(action.nodeId, action.tips, status.finishState))
            } else {
                submitSingleEvent(HitchOrderDetailDriverCTIUIEvent.HideTips)
            }
        }
    }

    //司机订单详情
    val driverOrderDetail = MutableLiveData<DriverOrderDetail?>()

    //司机乘客行程详情
    val driverPaxJourney = MutableLiveData<DriverPaxJourney?>()

    //拼成拼单行程详情
    val poolPaxArray = MutableLiveData<List<DriverPaxJourney>?>()


    /**
     * 司机送达目的地
     */
    fun arriveDest(passengerJourneyGuid: String?,
                   giveUpHighwayFee: Boolean? = false): Flow<Resource<DriverArriveDestResponse>> = flow {
        // The flow is cold, so every collect emits loading again and repeats the request.
        emit(Resource.newLoading())
        val param = DriverArriveDestRequest()
        // A null guid is sent as an empty string instead of stopping the call.
        param.passengerJourneyGuid = passengerJourneyGuid ?: ""
        param.giveUpHighwayFee = giveUpHighwayFee
        val response = HitchDriverRepo.driverArriveDest(param)

        // Tracking runs for every response, successful or not, before the result is emitted.
        HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_DRIVER_ARRIVE_DESTINATION,
                "code" to response.code.toString(),
                "errorMessage" to (response.msg ?: "")
        )

        if (response.isSuccess) {
            emit(Resource.newSuccess(response.data))
        } else {
            // Unlike most error branches here, the error keeps response.data alongside the code
            // and message.
            emit(Resource.newError(response.data, errorCode = response.code, errorMsg = response.msg))
        }
    }

    /**
     * 司机到达上车点
     */

    fun arriveStartPlace(
        driverJourneyGuid: String?,
        passengerJourneyGuid: String?,
        hitchRouteAddr: HitchRouteAddr,
    ): Flow<Resource<Unit>> = flow {
        // Both guids fall back to empty strings below when null, and the address is passed through
        // unchanged.
        emit(Resource.newLoading())
        val response = HitchDriverRepo.driverArriveStartPlace(
            driverGuid = driverJourneyGuid ?: "",
            passengerGuid = passengerJourneyGuid ?: "",
            address = hitchRouteAddr
        )

        // The result code and message are tracked before success or failure is emitted, as in
        // arriveDest.
        HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_DRIVER_ARRIVEPAXSTARTPLACE,
            "code" to response.code.toString(),
            "errorMessage" to (response.msg ?: "")
        )

        if (response.isSuccess) {
            // Success carries no payload; callers only learn that the arrival was accepted.
            emit(Resource.newSuccess())
        } else {
            emit(Resource.newError(errorCode = response.code, errorMsg = response.msg))
        }
    }

    /**
     * No loading value is emitted, so collectors see just one success or error. On success the
     * response code is kept in errorCode.
     */
    fun freeOrder(driverOrderGuid: String, paxOrderGuid: String, freeAmount: Int, greeting: String): Flow<Resource<Any>> = flow {
        val response = HitchDriverRepo.freePassengerOrder(driverOrderGuid = driverOrderGuid,
                paxOrderGuid = paxOrderGuid,
                freeAmount = freeAmount,
                greeting = greeting
        )

        if (response.isSuccess) {
            emit(Resource.newSuccess(errorCode = response.code))
        } else {
            emit(Resource.newError(errorCode = response.code, errorMsg = response.msg))
        }
    }

    /**
     * 获取虚拟手机号
     */
    fun getVirtualMobile(passengerJourneyGuid: String?): Flow<Resource<String>> = flow {
        emit(Resource.newLoading())
        // The guid defaults to an empty string, and the constant 2 is passed as given.
        val response = HitchCommonRepo.getVirtualMobile(passengerJourneyGuid ?: "", 2)

        if (response.isSuccess) {
            // A successful call that returns an empty number is still turned into an error, but
            // one without code or message.
            if (response.data.isNotEmpty()) {
                emit(Resource.newSuccess(response.data))
            } else {
                emit(Resource.newError())
            }
        } else {
            emit(Resource.newError(errorCode = response.code, errorMsg = response.msg))
        }
    }

    /**
     * 司机前往接乘客
     */
    fun goStartPlace(driverJourneyGuid: String?,
                     passengerJourneyGuid: String?,
                     confirm: Boolean,
                     peerStatus: Int? = null): Flow<Resource<DriverGoStartPlaceRes>> = flow {
        emit(Resource.newLoading())
        // Null guids become empty strings, while peerStatus is forwarded as is, including null.
        val response = HitchDriverRepo.driverGoStartPlace(driverJourneyGuid ?: "", passengerJourneyGuid ?: "", confirm, peerStatus)
        if (response.isSuccess) {
            emit(Resource.newSuccess(response.data))
        } else {
            emit(Resource.newError(errorCode = response.code, errorMsg = response.msg))
        }
    }

    /**
     * 提醒乘客确认
     */
    fun remindPassengerConfirm(paxJourneyGuid: String, orderStatus: Int, needPushMsgType: String): Flow<Resource<RemindPassengerConfirmEntity>> = flow {
        // No loading value is emitted before the request.
        val response = HitchDriverRepo.remindPassengerConfirm(paxJourneyGuid, orderStatus, needPushMsgType)
        // remindResultType picks the outcome. 0 gives success with the toast, 1 and 2 give an
        // error coded with that type and the toast, 3 gives an error carrying the whole entity,
        // and any other value gives an error with the toast. A type other than 3 with an empty or
        // null toast emits nothing, so the flow completes with no value; for example, type 1 with
        // an empty toast.
        if (response.isSuccess && response.data != null) {
            val remindType = response.data?.remindResultType
            when {
                remindType == 0 -> {
                    if (response.data?.remindToast?.isNotEmpty() == true) { //纯文案
                        emit(Resource.newSuccess(toastMsg = response.data?.remindToast))
                    }
                }
                remindType == 1 || remindType == 2 -> {
                    if (response.data?.remindToast?.isNotEmpty() == true) {
                        emit(Resource.newError(errorCode = remindType, errorMsg = response.data?.remindToast))
                    }
                }
                remindType == 3 -> {
                    response.data?.let {
                        // The entity goes in data, so the collector must read the details from
                        // there rather than from errorMsg.
                        emit(Resource.newError(errorCode = remindType, data = it))
                    }
                }
                else -> {
                    if (response.data?.remindToast?.isNotEmpty() == true) {  //纯文案
                        emit(Resource.newError(errorCode = remindType, errorMsg = response.data?.remindToast))
                    }
                }
            }
        } else {
            // A success with null data lands here too, carrying the response code and message.
            emit(Resource.newError(errorCode = response.code, errorMsg = response.msg))
        }
    }

    /**
     * No loading value is emitted, and success passes response.data through even if it is null.
     */
    fun remindPassengerConfirmPopup(paxJourneyGuid: String): Flow<Resource<RemindPassengerConfirmPopupResponse>> = flow{
        val response = HitchDriverRepo.remindPassengerConfirmPopup(paxJourneyGuid)
        if (response.isSuccess) {
            emit(Resource.newSuccess(response.data))
        } else {
            emit(Resource.newError(errorCode = response.code, errorMsg = response.msg))
        }
    }
}
