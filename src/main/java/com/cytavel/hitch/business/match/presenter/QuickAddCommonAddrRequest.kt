/*
 * Builds a common route from the matched driver's start and end positions and the presenter's trip
 * time and passenger count. It saves the route through HitchCommonRepo. Success shows a message
 * and resets paging on the view, and an API failure shows an error. The loading indicator is
 * hidden before either outcome is handled.
 */
package com.cytavel.hitch.business.match.presenter

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.utils.HitchDateUtils

suspend fun HitchMatchDriverPresenterImpl.quickAddCommonAddrRequest(
    @Suppress("SameParameterValue") sourceType: Int,
    info: MatchDriverInfo
) {
    val route = HitchRoute()
    route.startAddress = HitchRouteAddr.toRouteAddress(info.driverStartPos)
    route.endAddress = HitchRouteAddr.toRouteAddress(info.driverEndPos)
    route.startTime =
        HitchDateUtils.formatHourMinute(startTime ?: "")
    route.passengerCount = passengerNumber
    route.tag = getString(R.string.hitch_goto) + info.driverEndPos?.shortAddr
    val workDays = arrayListOf(1, 2, 3, 4, 5)
    val weekDays = arrayListOf(6, 7)
    // startTime is parsed as a Long, and a null or unparsable value becomes -1L. A weekend trip
    // gets alerts on days 6 and 7; any other trip gets days 1 to 5.
    route.alertWeekdays =
        if (HitchDateUtils.isWeekend(startTime?.toLongOrNull() ?: -1L)) weekDays else workDays
    val result = HitchCommonRepo.addCommonAddr(false, route, sourceType, this)
    view.hideLoading()
    when {
        result.isSuccess -> {
            view.showMessage(getString(R.string.hitch_follow_succ))
            view.resetPaging()
        }

        result.isApiFailed -> view.showError(getString(R.string.hitch_add_common_addr_failed))
    }
}
