package com.cytavel.hitch.business.main.driver.v2.util

import com.cytavel.hitch.business.config.HitchSp

/**
 * The driver home's common-route tab: its switches (HitchABConfigSp) and whether the carpool tab
 * is the one showing.
 */
object HitchRouteTabUtil {

    /** 当前是否在拼车 Tab，此时首页不展示常用路线 */
    @JvmStatic
    var isCarpool = false

    fun isRouteTabEnabled(): Boolean = HitchSp.hitchABConfigSp.routeTabEnabled

    fun isTabMemoryDisabled(): Boolean = HitchSp.hitchABConfigSp.routeTabMemoryDisabled

    /**
     * Whether a route entered at inputTime (ms) is older than the configured minutes.
     */
    fun isRouteInputExpired(inputTime: Long): Boolean =
        System.currentTimeMillis() - inputTime > HitchSp.hitchABConfigSp.routeInputExpireMinutes * 60_000L
}
