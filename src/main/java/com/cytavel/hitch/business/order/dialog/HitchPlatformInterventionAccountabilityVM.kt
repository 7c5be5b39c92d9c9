/*
 * Maps dialog actions to state changes and one-shot events. Refresh swaps in a whole state.
 * ToggleAgreement flips the checkbox through copy, so every other field, paxJourneyGuid and
 * roleType included, carries over. The click handlers read the current uiState.value, so whatever
 * Refresh last set decides the journey id, role, tip and link they emit.
 */
package com.cytavel.hitch.business.order.dialog

import android.app.Application
import com.cytavel.mvi.core.MVIAndroidViewModel

class HitchPlatformInterventionAccountabilityVM(application: Application) :
    MVIAndroidViewModel<HitchPlatformInterventionAccountabilityUIState, HitchPlatformInterventionAccountabilityUIAction, HitchPlatformInterventionAccountabilityUISingleEvent>(application) {
    /**
     * Until a Refresh arrives, paxJourneyGuid is blank and roleType is 2.
     */
    override fun createInitialUiState(): HitchPlatformInterventionAccountabilityUIState = getLoadingStateData()

    fun getLoadingStateData(): HitchPlatformInterventionAccountabilityUIState {
        return HitchPlatformInterventionAccountabilityUIState()
    }

    override fun handleAction(action: HitchPlatformInterventionAccountabilityUIAction) {
        when (action) {
            is HitchPlatformInterventionAccountabilityUIAction.Refresh -> setUiState(action.state)
            HitchPlatformInterventionAccountabilityUIAction.ToggleAgreement -> {
                // Returns early while there is no state yet.
                val preState =
                    uiState.value ?: return
                val nextState = preState.copy(agreementChecked = !preState.agreementChecked)
                setUiState(nextState)
            }
            // 确认申请平台介入
            HitchPlatformInterventionAccountabilityUIAction.LeftButtonClick -> {
                val preState =
                    uiState.value ?: return
                // With the box unchecked, the click only shows agreementTips, which is empty
                // unless Refresh supplied one. No intervention is sent and the dialog stays open.
                if (preState.agreementChecked) {
                    submitSingleEvent(
                        HitchPlatformInterventionAccountabilityUISingleEvent.Intervention(
                            preState.paxJourneyGuid,
                            preState.roleType
                        )
                    )
                    // Submitted after Intervention, so the request event is queued before the
                    // dismissal.
                    submitSingleEvent(HitchPlatformInterventionAccountabilityUISingleEvent.DismissDialog)
                } else {
                    submitSingleEvent(HitchPlatformInterventionAccountabilityUISingleEvent.ShowToast(preState.agreementTips))
                }

            }
            // 了解取消规则
            HitchPlatformInterventionAccountabilityUIAction.RightButtonClick -> {
                val preState =
                    uiState.value
                // With no state, no page event is sent, but the dialog is still dismissed below.
                preState?.let {
                    submitSingleEvent(HitchPlatformInterventionAccountabilityUISingleEvent.LauncherWebPage(it.cancelRuleLink))
                }
                submitSingleEvent(HitchPlatformInterventionAccountabilityUISingleEvent.DismissDialog)
            }
            else -> {}
        }
    }
}
