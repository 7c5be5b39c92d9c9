package com.cytavel.hitch.business.order.dialog

import android.app.Application
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.mvi.core.UIAction
import com.cytavel.mvi.core.UIState

class HitchPlatformInterventionAccountabilityVM(application: Application) : MVIAndroidViewModel(application) {
    override fun createInitialUiState(): UIState = getLoadingStateData()

    fun getLoadingStateData(): HitchPlatformInterventionAccountabilityUIState {
        return HitchPlatformInterventionAccountabilityUIState()
    }

    /**
     * Actions arrive through the UIAction override below, which casts first. Any other action type
     * throws ClassCastException and never reaches else.
     */
    protected fun handleAction(action: HitchPlatformInterventionAccountabilityUIAction) {
        when (action) {
            is HitchPlatformInterventionAccountabilityUIAction.Refresh -> setUiState(action.state)
            HitchPlatformInterventionAccountabilityUIAction.ToggleAgreement -> {
                // The nullable cast returns early only on null. A state of another type throws.
                val preState =
                    getUiState().value as HitchPlatformInterventionAccountabilityUIState? ?: return
                val nextState = preState.copy(agreementChecked = !preState.agreementChecked)
                setUiState(nextState)
            }
            // 确认申请平台介入
            HitchPlatformInterventionAccountabilityUIAction.LeftButtonClick -> {
                val preState =
                    getUiState().value as HitchPlatformInterventionAccountabilityUIState? ?: return
                // An unticked agreement only shows agreementTips, which is empty by default, and
                // leaves the dialog open.
                if (preState.agreementChecked) {
                    // Intervention is submitted before DismissDialog, and both are sent only when
                    // the box is ticked.
                    submitSingleEvent(
                        HitchPlatformInterventionAccountabilityUISingleEvent.Intervention(
                            preState.paxJourneyGuid,
                            preState.roleType
                        )
                    )
                    submitSingleEvent(HitchPlatformInterventionAccountabilityUISingleEvent.DismissDialog)
                } else {
                    submitSingleEvent(HitchPlatformInterventionAccountabilityUISingleEvent.ShowToast(preState.agreementTips))
                }

            }
            // 了解取消规则
            HitchPlatformInterventionAccountabilityUIAction.RightButtonClick -> {
                val preState =
                    getUiState().value as HitchPlatformInterventionAccountabilityUIState?
                preState?.let {
                    submitSingleEvent(HitchPlatformInterventionAccountabilityUISingleEvent.LauncherWebPage(it.cancelRuleLink))
                }
                // This dismisses even when there was no state and no page was launched.
                submitSingleEvent(HitchPlatformInterventionAccountabilityUISingleEvent.DismissDialog)
            }
            else -> {}
        }
    }

    override fun handleAction(action: UIAction) =
        handleAction(action as HitchPlatformInterventionAccountabilityUIAction)
}
