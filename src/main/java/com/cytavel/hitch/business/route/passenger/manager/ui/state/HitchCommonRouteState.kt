/*
 * Describes one route row; radiusType holds a RadiusType Int code and defaults to 3
 * (ALL_HAVE_RADIUS), rounded top and bottom.
 */
package com.cytavel.hitch.business.route.passenger.manager.ui.state

data class HitchCommonRouteState(
    val routeName: String = "",
    val startAddress: String = "",
    val endAddress: String = "",
    val addressMidIcon: String = "",
    val rightArrowIcon: String = "",
    val routeId: String = "",
    val radiusType: Int = RadiusType.ALL_HAVE_RADIUS.type
)
