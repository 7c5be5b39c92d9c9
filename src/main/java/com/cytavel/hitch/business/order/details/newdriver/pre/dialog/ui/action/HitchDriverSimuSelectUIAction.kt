/*
 * Actions the selection dialog can send: initialise from an optional call detail, pick an option
 * by product code, or confirm the choice.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre.dialog.ui.action

import com.cytavel.hitch.business.model.details.model.entity.PreJourneyDetailV2
import com.cytavel.mvi.core.UIAction

sealed class HitchDriverSimuSelectUIAction : UIAction{
    data class Init(val model: PreJourneyDetailV2.SimultaneousCallDetail?) : HitchDriverSimuSelectUIAction()
    data class SelectItemUpdate(val productCode: Int): HitchDriverSimuSelectUIAction()
    object ConfirmSelect : HitchDriverSimuSelectUIAction()
}
