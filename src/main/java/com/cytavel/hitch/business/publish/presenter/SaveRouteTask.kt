/*
 * Saves a common route from a HitchRouteAddInfo through HitchCommonRepo, hides the presenter's
 * loading, and on success posts RefreshEvent(2) on the default EventBus.
 */
package com.cytavel.hitch.business.publish.presenter

import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddInfo
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.event.RefreshEvent
import org.greenrobot.eventbus.EventBus

internal class SaveRouteTask(
    private val info: HitchRouteAddInfo,
    private val presenter: HitchPublishDriverPresenterImpl
) {
    suspend fun run() {
        val commonRoute: HitchRoute = HitchRoute().apply {
            startAddress = info.startAddress
            endAddress = info.endAddress
            startTime = info.startTime
            passengerCount = info.passengerCount
            tag = info.tag
            // For roleType 1, only comment tags are copied; any other value copies the alert
            // switch and weekdays instead, and toMutableList gives the route its own list.
            if (info.roleType == 1) {
                commentTags = info.commentTags.toMutableList()
            } else {
                alertSwitch = info.alertSwitch
                alertWeekdays = info.alertWeekdays.toMutableList()
            }
        }
        // The boolean argument is true only for roleType 1.
        val response = HitchCommonRepo.addCommonAddr(info.roleType == 1, commonRoute, 3, presenter)
        // Loading is hidden before the result is checked, so it ends on failure as well.
        presenter.view.hideLoading()
        if (response.isSuccess) {
            EventBus.getDefault().post(RefreshEvent(2))
        }
    }
}
