package com.cytavel.hitch.business.main.driver.v2.util

import android.text.format.DateUtils
import com.cytavel.hitch.business.main.common.config.HitchABTestManager

/**
 * The driver home's common-route (journey line) tab: its experiment switches and whether the
 * carpool tab is the one showing.
 */
object HitchRouteTabUtil {

    /** 当前是否在拼车 Tab，此时首页不展示常用路线 */
    @JvmStatic
    var isCarpool = false

    fun isRouteTabEnabled(): Boolean = HitchABTestManager.isGrey(HitchABTestManager.journeyLinePageKey)

    fun isTabMemoryDisabled(): Boolean = HitchABTestManager.isGrey(HitchABTestManager.routeTabMemoryDisabledKey)

    /** A route tab entered at inputTime (ms) is kept for the day it was entered. */
    fun isRouteInputExpired(inputTime: Long): Boolean = !DateUtils.isToday(inputTime)
}
