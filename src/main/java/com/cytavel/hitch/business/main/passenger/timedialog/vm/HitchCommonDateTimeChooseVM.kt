package com.cytavel.hitch.business.main.passenger.timedialog.vm

import android.app.Application
import com.cytavel.hitch.business.main.passenger.timedialog.ui.action.HitchCommonDateTimeChooseUIAction
import com.cytavel.hitch.business.main.passenger.timedialog.ui.event.HitchCommonDateTimeChooseUISingleEvent
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.mvi.core.UIState

/**
 * Hands a request for the common date-time dialog on to the page that shows it.
 */
class HitchCommonDateTimeChooseVM(application: Application) :
    MVIAndroidViewModel<HitchCommonDateTimeChooseVM.State, HitchCommonDateTimeChooseUIAction, HitchCommonDateTimeChooseUISingleEvent>(application) {

    object State : UIState

    override fun createInitialUiState() = State

    override fun handleAction(action: HitchCommonDateTimeChooseUIAction) {
        when (action) {
            is HitchCommonDateTimeChooseUIAction.ShowDateTimeDialog -> submitSingleEvent(
                HitchCommonDateTimeChooseUISingleEvent.ShowDateTimeChooseDialog(
                    action.model, action.modifySource, action.dialogOption, action.cardId, action.paxJourneyId
                )
            )
        }
    }
}
