/*
 * Actions for choosing a start time and a wait time, ending with PaxStartTimeConfirm, which
 * carries no data.
 */
package com.cytavel.hitch.business.route.passenger.dialog.ui.action

import com.cytavel.mvi.core.UIAction

sealed class HitchCommonRoutePaxStartTimeUIAction : UIAction {
    /**
     * Hour and minute changes send an index rather than a clock value.
     */
    data class HourIndexChange(val index: Int) : HitchCommonRoutePaxStartTimeUIAction()

    data class MinuteIndexChange(val index: Int) : HitchCommonRoutePaxStartTimeUIAction()

    data class WaitTimeUpdate(val changeTime: Int) : HitchCommonRoutePaxStartTimeUIAction()

    object PaxStartTimeConfirm : HitchCommonRoutePaxStartTimeUIAction()
}
