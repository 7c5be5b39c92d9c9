/*
 * Names the corner-rounding styles for a row, each mapped to a fixed Int code 1–4 that
 * HitchCommonRouteState.radiusType stores.
 */
package com.cytavel.hitch.business.route.passenger.manager.ui.state

enum class RadiusType(val type: Int) {
    /**
     * 上部分圆角
     */
    TOP_ALL_HAVE_RADIUS(1),

    /**
     * 下部分圆角
     */
    BOTTOM_ALL_HAVE_RADIUS(2),

    /**
     * 上下都圆角
     */
    ALL_HAVE_RADIUS(3),

    /**
     * 上下都无圆角
     */
    ALL_NO_RADIUS(4)
}
