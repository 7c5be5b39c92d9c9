/*
 * Lists the one-time effects for the screen: showing a toast, opening the edit or add route page,
 * or finishing the page.
 */
package com.cytavel.hitch.business.route.passenger.manager.ui.event

import com.cytavel.mvi.core.UISingleEvent

sealed class HitchCommonRouteManagerUISingleEvent : UISingleEvent {
    data class ShowToast(val msg: String) : HitchCommonRouteManagerUISingleEvent()
    data class GoToEditCommonRoute(val routeId: String) : HitchCommonRouteManagerUISingleEvent()
    object GoToAddCommonRoute : HitchCommonRouteManagerUISingleEvent()
    data class FinishPage(val homeNeedUpdate: Boolean) : HitchCommonRouteManagerUISingleEvent()
}
