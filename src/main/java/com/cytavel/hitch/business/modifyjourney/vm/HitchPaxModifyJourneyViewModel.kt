package com.cytavel.hitch.business.modifyjourney.vm

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.cytavel.hitch.business.main.passenger.timedialog.model.HitchCommonDateTimeModel
import com.cytavel.hitch.business.model.HitchNetClient
import com.cytavel.hitch.business.modifyjourney.dialog.HitchChooseSkuArgs
import com.cytavel.hitch.business.modifyjourney.model.HitchPaxModifyJourneyInfoRequest
import com.cytavel.hitch.business.modifyjourney.model.HitchPaxModifyJourneyService
import com.cytavel.hitch.business.modifyjourney.model.HitchPaxModifyJourneySubmitRequest
import com.cytavel.hitch.business.modifyjourney.model.HitchPaxModifyJourneyValuateRequest
import com.cytavel.hitch.business.modifyjourney.ui.action.HitchPaxModifyJourneyAction
import com.cytavel.hitch.business.modifyjourney.ui.event.HitchPaxModifyJourneyEvent
import com.cytavel.hitch.business.modifyjourney.ui.state.ActionInfo
import com.cytavel.hitch.business.modifyjourney.ui.state.HitchPaxModifyJourneyState
import com.cytavel.hitch.business.publish.passenger.dialog.model.HitchPaxCountModel
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.ubt.event.HitchPageOutEvent
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.networking.http.core.await
import kotlinx.coroutines.launch

/**
 * The passenger's modify-journey page: loads the journey's page from the backend, asks for the
 * price again at each change (time, passengers, seat type, start or end), and submits the change,
 * whose answer closes the page, asks to pay or to confirm an alert.
 */
class HitchPaxModifyJourneyViewModel(application: Application) :
    MVIAndroidViewModel<HitchPaxModifyJourneyState, HitchPaxModifyJourneyAction, HitchPaxModifyJourneyEvent>(application) {

    private val service by lazy { HitchNetClient.getService<HitchPaxModifyJourneyService>() }

    private val state get() = uiState.value ?: createInitialUiState()

    override fun createInitialUiState() = HitchPaxModifyJourneyState()

    fun orderGuid(): String = state.paxJourneyGuid

    fun passengerCount(): Int = state.passengerCount

    override fun handleAction(action: HitchPaxModifyJourneyAction) {
        when (action) {
            is HitchPaxModifyJourneyAction.Init -> load(action)
            is HitchPaxModifyJourneyAction.PaxModifyPageUbtOut ->
                HitchUbt.trackPageOut(HitchPageOutEvent("hitch_journey_revise"), "pax_journey_guid" to state.paxJourneyGuid)
            is HitchPaxModifyJourneyAction.PaxConfirmModifyJourney -> submit(false)
            is HitchPaxModifyJourneyAction.PaxSecondConfirmModifyJourney -> submit(true)
            is HitchPaxModifyJourneyAction.PaxCRItemInfo -> onItemAction(action.actionInfo)
            is HitchPaxModifyJourneyAction.PaxModifyValuatePriceWithTime -> valuate(state.copy(planStartTime = action.time))
            is HitchPaxModifyJourneyAction.PaxModifyValuatePriceWithSku -> valuate(state.copy(skuCode = action.sku.first))
            is HitchPaxModifyJourneyAction.PaxModifyValuatePriceWithPeople -> valuate(state.copy(passengerCount = action.people.count))
            is HitchPaxModifyJourneyAction.PaxModifyValuatePriceWithAddress -> action.address?.let {
                valuate(if (action.fromMapSelect) state.copy(startAddress = it) else state.copy(endAddress = it))
            }
        }
    }

    private fun load(init: HitchPaxModifyJourneyAction.Init) = viewModelScope.launch {
        showLoading()
        val response = service.pageInfo(
            HitchPaxModifyJourneyInfoRequest(init.paxJourneyGuid, init.modifyWorkOrderNo, init.paxJourneyStatus, init.source, init.cardId)
        ).await()
        hideLoading()
        val page = response.data
        if (response.isSuccess && page != null) {
            setUiState(page.copy(paxJourneyGuid = page.paxJourneyGuid.ifEmpty { init.paxJourneyGuid }))
        } else {
            submitSingleEvent(HitchPaxModifyJourneyEvent.ShowLongToast(response.msg))
        }
    }

    /** The price of the changed journey; the change shows only once the backend has priced it. */
    private fun valuate(changed: HitchPaxModifyJourneyState) = viewModelScope.launch {
        showLoading()
        val response = service.valuate(HitchPaxModifyJourneyValuateRequest(changed)).await()
        hideLoading()
        val priced = response.data
        if (response.isSuccess && priced != null) {
            setUiState(changed.copy(
                promoSceneSegmentType = priced.promoSceneSegmentType ?: changed.promoSceneSegmentType,
                topTipsState = priced.topTipsState ?: changed.topTipsState,
                moduleList = priced.moduleList ?: changed.moduleList,
                bottomInfoState = priced.bottomInfoState ?: changed.bottomInfoState,
                buttonList = priced.buttonList ?: changed.buttonList
            ))
        } else {
            submitSingleEvent(HitchPaxModifyJourneyEvent.ShowLongToast(response.msg))
        }
    }

    private fun submit(secondConfirm: Boolean) = viewModelScope.launch {
        showLoading()
        val response = service.submit(HitchPaxModifyJourneySubmitRequest(state, secondConfirm)).await()
        hideLoading()
        val result = response.data
        val event = when {
            !response.isSuccess || result == null -> HitchPaxModifyJourneyEvent.ShowLongToast(response.msg)
            result.payOrder != null -> HitchPaxModifyJourneyEvent.HLPHPayOrderEvent(result.payOrder!!)
            result.payInfo != null -> HitchPaxModifyJourneyEvent.ShowPayDialog(result.payInfo, result.paySceneId)
            result.alert != null -> HitchPaxModifyJourneyEvent.ShowCommonAlert(result.alert!!)
            result.locationAlert != null -> HitchPaxModifyJourneyEvent.ShowOpenLocationDialog(result.locationAlert!!)
            result.dslAlert != null -> HitchPaxModifyJourneyEvent.ShowCommonDslAlert(result.dslAlert!!, result.dslCode)
            else -> {
                result.toast?.let { submitSingleEvent(HitchPaxModifyJourneyEvent.ShowLongToast(it)) }
                HitchPaxModifyJourneyEvent.ClosePageWithResult
            }
        }
        submitSingleEvent(event)
    }

    private fun onItemAction(actionInfo: ActionInfo) {
        val s = state
        val event = when (actionInfo.actionType) {
            ActionInfo.TYPE_TIME -> HitchPaxModifyJourneyEvent.ShowTimeDialog(
                HitchCommonDateTimeModel(startAddr = s.startAddress, endAddr = s.endAddress, planStartTimeStart = s.planStartTime)
            )
            ActionInfo.TYPE_PEOPLE -> HitchPaxModifyJourneyEvent.ShowPeopleDialog(HitchPaxCountModel(adults = s.passengerCount))
            ActionInfo.TYPE_SKU -> HitchPaxModifyJourneyEvent.ShowChooseSkuDialog(HitchChooseSkuArgs(s.skuList.orEmpty(), s.skuCode))
            ActionInfo.TYPE_START_ADDRESS -> HitchPaxModifyJourneyEvent.JumpToMapSelect(s.startAddress)
            ActionInfo.TYPE_END_ADDRESS -> HitchPaxModifyJourneyEvent.JumpToPoi(s.endAddress, s.startAddress)
            else -> return
        }
        submitSingleEvent(event)
    }
}
