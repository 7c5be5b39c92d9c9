package com.cytavel.hitch.business.route.passenger.edit.ui.state

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.mvi.core.UIState
import java.io.Serializable

data class HitchPaxEditCommonRouteUIState(
    val routeId: String = "",
    val routeName: String = "",
    val startAddress: HitchRouteAddr = HitchRouteAddr(),
    val endAddress: HitchRouteAddr = HitchRouteAddr(),

    val travelDay: HitchCommonRouteFlow = HitchCommonRouteFlow(),
    val startTime: HitchCommonRouteStartTime = HitchCommonRouteStartTime(),
    val paxCount: HitchCommonRoutePaxCount = HitchCommonRoutePaxCount(),
    val orderType: HitchCommonRouteFlow = HitchCommonRouteFlow(),
    val highWayFee: HitchCommonRouteFlow = HitchCommonRouteFlow(),

    val dataChange: Boolean = false,

    val initSuccess: Int = STATE_NO_INIT,

    /** The loading result animation: 0 none, 1 success, 2 failure. */
    val showLoadingResultAnim: Int = 0,
) : UIState , Serializable{
    /**
     * Compares route content only; routeId, dataChange, initSuccess and showLoadingResultAnim are ignored, so changing
     * just those never reports a change. Stops at the first differing field, so the order of
     * checks doesn't change the result.
     */
    fun hasChange(state: HitchPaxEditCommonRouteUIState): Boolean {
        return when {
            routeName != state.routeName -> true
            startAddress != state.startAddress -> true
            endAddress != state.endAddress -> true
            travelDay != state.travelDay -> true
            startTime != state.startTime -> true
            paxCount != state.paxCount -> true
            orderType != state.orderType -> true
            highWayFee != state.highWayFee -> true
            else -> false
        }
    }

    /**
     * Values for initSuccess, which starts as STATE_NO_INIT until set otherwise.
     */
    companion object {
        const val STATE_NO_INIT = 0
        const val STATE_INIT_SUCCESS = 1
        const val STATE_INIT_FAIL = 2
    }
}
