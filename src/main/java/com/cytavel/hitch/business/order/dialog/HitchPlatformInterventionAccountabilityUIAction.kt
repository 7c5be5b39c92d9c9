/*
 * Lists the user inputs the accountability dialog sends to its view model: a Refresh carrying the
 * first state, the agreement toggle, and the left and right button clicks.
 */
package com.cytavel.hitch.business.order.dialog

import com.cytavel.mvi.core.UIAction

/**
 * 为处理用户的交互
 *
 */
sealed class HitchPlatformInterventionAccountabilityUIAction : UIAction {

    data class Refresh(val state: HitchPlatformInterventionAccountabilityUIState) :
        HitchPlatformInterventionAccountabilityUIAction()

    object ToggleAgreement : HitchPlatformInterventionAccountabilityUIAction()

    object LeftButtonClick : HitchPlatformInterventionAccountabilityUIAction()

    object RightButtonClick : HitchPlatformInterventionAccountabilityUIAction()

}
