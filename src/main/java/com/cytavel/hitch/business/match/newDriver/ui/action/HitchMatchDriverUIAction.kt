/*
 * A closed set of UIAction types for the driver match screen. Three are data-free singletons. One
 * data class carries the header's date, route, passenger and seat counts, vehicle details and
 * selected weeks.
 */
package com.cytavel.hitch.business.match.newDriver.ui.action

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.mvi.core.UIAction

sealed class HitchMatchDriverUIAction : UIAction {

    object ShowNoticeDialogAction : HitchMatchDriverUIAction()

    object UpdatePassengerCountAction : HitchMatchDriverUIAction()

    object InitHeaderDataAction : HitchMatchDriverUIAction()

    /**
     * Date, addresses and selected weeks may be null, but the three vehicle strings may not.
     */
    data class SetDriverHeaderDataAction(
        val date: String?,
        val startAddr: HitchRouteAddr?,
        val endAddr: HitchRouteAddr?,
        val passengerNum: Int,
        val freeSeat: Int,
        val vehicleLicensePlateNum: String,
        val vehicleModelName: String,
        val vehicleColor: String,
        val selectedWeeks: List<Int>?,
    ) : HitchMatchDriverUIAction()
}
