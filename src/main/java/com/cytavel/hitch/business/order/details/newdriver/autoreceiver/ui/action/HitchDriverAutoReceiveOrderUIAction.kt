/*
 * Defines the closed set of UI and lifecycle actions for the driver auto-receive screen, each a
 * UIAction. Actions without a payload are singleton objects, while actions with a payload are data
 * classes, so two actions with equal fields compare equal. Because the class is sealed, a when
 * over it can be exhaustive without an else branch.
 */
package com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.action

import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state.HitchARFlowItemState
import com.cytavel.mvi.core.UIAction

sealed class HitchDriverAutoReceiveOrderUIAction : UIAction {

    object BottomButtonClickAction : HitchDriverAutoReceiveOrderUIAction()

    object BottomDraftButtonClickAction : HitchDriverAutoReceiveOrderUIAction()

    data class SwitchItemModifyAction(val rowId: Int, val phoneNotice: Boolean) : HitchDriverAutoReceiveOrderUIAction()

    data class FlowItemModifyAction(val type: Int, val item: HitchARFlowItemState) : HitchDriverAutoReceiveOrderUIAction()

    /**
     * startTime and endTime are passed as raw Long values, and this class does not check their
     * order.
     */
    data class FlowTimeItemModifyAction(val rowId: Int, val item: HitchARFlowItemState, val startTime: Long, val endTime: Long) : HitchDriverAutoReceiveOrderUIAction()

    data class SliderItemModifyAction(val type: Int, val progress: Int) : HitchDriverAutoReceiveOrderUIAction()

    data class BtnLoadingModifyAction(val show: Boolean) : HitchDriverAutoReceiveOrderUIAction()

    data class BottomTipExposeAction(val id: Int) : HitchDriverAutoReceiveOrderUIAction()

    object ReloadAction : HitchDriverAutoReceiveOrderUIAction()

    object LifecycleResume : HitchDriverAutoReceiveOrderUIAction()

    object LifecyclePause : HitchDriverAutoReceiveOrderUIAction()
}
