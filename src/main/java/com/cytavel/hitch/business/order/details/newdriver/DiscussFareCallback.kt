/*
 * Routes the driver's actions in the fare-negotiation dialog to the fragment's presenter, always
 * passing along the fragment's discussFareDialog. Starting a bargain may first ask for a departure
 * time. Cancelling asks for confirmation, and revising goes straight through.
 */
package com.cytavel.hitch.business.order.details.newdriver

import android.text.TextUtils
import com.blankj.utilcode.util.TimeUtils
import com.cytavel.hitch.business.main.driver.dialog.HitchDriverCancelDiscussDialog
import com.cytavel.hitch.business.main.driver.dialog.HitchDriverDiscussFareDialog
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.order.dialog.HitchDriverStartTimeDialog
import com.cytavel.vehicle.ext.toLongOrDefault
import org.joda.time.DateTime

/** 议价弹窗回调 */
internal class DiscussFareCallback(
    private val info: DriverMatchOrderInfo,
    private val fragment: HitchDriverOrderDetailPreFragment,
    private val addr: HitchRouteAddr,
    private val matchDriverInfo: MatchDriverInfo
) : HitchDriverDiscussFareDialog.Callback {

    /**
     * Picks the departure time sent with the bargain. It uses a picked time when the planned
     * window is usable, else the planned start, else the order's startTime.
     */
    override fun onStartBargain(price: Int, reason: String) {
        if (!TextUtils.isEmpty(info.startPlanStartTime) && !TextUtils.isEmpty(info.endPlanStartTime)) {
            val startPlanStartTime = info.startPlanStartTime!!

            val driverInfo = matchDriverInfo

            val routerAddr = addr

            val endPlanStartTime = info.endPlanStartTime!!

            // Both bounds are read as epoch millis, with 0 as the default.
            val driverStartTime = DateTime(startPlanStartTime.toLongOrDefault(0))
            val endTime = DateTime(endPlanStartTime.toLongOrDefault(0))
            val now = DateTime()

            // The picker is shown only when the window is non-empty and has not already closed.
            if (driverStartTime.isBefore(endTime) && now.isBefore(endTime)) {
                // Moves the picker's lower bound up to now. With start 1000, end 5000 and now
                // 3000, the picker covers 3000 to 5000.
                val startTime = if (now.isAfter(driverStartTime)) now.millis.toString() else startPlanStartTime
                val dialog = HitchDriverStartTimeDialog.newInstance(startTime, endPlanStartTime, driverInfo.driverStartTime)
                // The negotiation request waits until the driver picks a time, and the picked date
                // is sent as millis.
                dialog.timeSelectedCallback = { _, _, _, date -> fragment.presenter.preDiscuss(TimeUtils.date2Millis(date).toString(), price, reason, routerAddr, fragment.discussFareDialog) }
                dialog.setJourneyInfo(driverInfo.matchOrder?.journeyId ?: "", driverInfo.driverGuid, driverInfo.journeyLineId)
                dialog.show(fragment.childFragmentManager)
                return
            }
            // When the window is empty or over, the planned start is sent as is, with no picker.
            fragment.presenter.preDiscuss(info.startPlanStartTime.toLongOrDefault(0).toString(), price, reason, routerAddr, fragment.discussFareDialog)
            return
        }
        // Without both plan bounds, the order's startTime is used instead.
        fragment.presenter.preDiscuss(info.startTime.toLongOrDefault(0).toString(), price, reason, addr, fragment.discussFareDialog)
    }

    override fun onCancelBargain(bargainOrderNo: String) {
        val dialog = HitchDriverCancelDiscussDialog()
        // cancelDiscuss is wired only to the confirm action.
        dialog.onConfirm = { fragment.presenter.cancelDiscuss(bargainOrderNo, fragment.discussFareDialog) }
        dialog.show(fragment.childFragmentManager)
    }

    /**
     * A revision goes to the presenter at once, with no confirmation step.
     */
    override fun onReviseBargain(bargainOrderNo: String, price: Int, reason: String) = fragment.presenter.modifyDiscuss(bargainOrderNo, price, reason, fragment.discussFareDialog)
}
