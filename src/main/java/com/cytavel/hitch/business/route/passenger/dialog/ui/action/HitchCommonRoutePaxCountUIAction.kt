/*
 * Actions sent from the passenger-count UI: PaxCountUpdate carries a new count for one passenger
 * type, and PaxCountSure carries no data and confirms the choice.
 */
package com.cytavel.hitch.business.route.passenger.dialog.ui.action

import com.cytavel.mvi.core.UIAction

sealed class HitchCommonRoutePaxCountUIAction : UIAction {
    data class PaxCountUpdate(val paxType: Int,
                              val count: Int) : HitchCommonRoutePaxCountUIAction()

    object PaxCountSure : HitchCommonRoutePaxCountUIAction()
}
