package com.cytavel.hitch.business.im.chat.vm

import android.app.Application
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.mvi.core.UIState

/**
 * The chat page's overtime-waiting fee: the passenger order it concerns and the result of paying it.
 */
class HitchChatOvertimeWaitingViewModel(application: Application) :
    MVIAndroidViewModel<HitchChatOvertimeWaitingViewModel.State, HitchChatOvertimeWaitingUIAction, HitchChatOvertimeWaitingUISingleEvent>(application) {

    data class State(val passengerOrderDetail: PassengerOrderDetail? = null, val entrySource: Int = 0) : UIState

    override fun createInitialUiState() = State()

    override fun handleAction(action: HitchChatOvertimeWaitingUIAction) {
        when (action) {
            is HitchChatOvertimeWaitingUIAction.CheckAndShowOvertimeWaitingCreateDialog ->
                setUiState(State(action.passengerOrderDetail, action.entrySource))
            // The cashier has closed either way, so a loading shown for the payment goes.
            HitchChatOvertimeWaitingUIAction.OvertimeWaitingOnPaySuccess,
            HitchChatOvertimeWaitingUIAction.OvertimeWaitingOnPayFail ->
                submitSingleEvent(HitchChatOvertimeWaitingUISingleEvent.HideLoading)
        }
    }
}
