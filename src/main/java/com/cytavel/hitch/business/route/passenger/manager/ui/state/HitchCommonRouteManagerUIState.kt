/*
 * Describes the whole screen as the add-route entry plus the route list, which defaults to empty.
 */
package com.cytavel.hitch.business.route.passenger.manager.ui.state

import com.cytavel.mvi.core.UIState

data class HitchCommonRouteManagerUIState(
    val addRouteState: HitchCommonAddRouteState = HitchCommonAddRouteState(),
    val routeList: List<HitchCommonRouteState> = emptyList()
) : UIState
