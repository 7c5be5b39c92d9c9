/*
 * Handles the three actions of the discuss-fare dialog for one matched order. Starting a bargain
 * either dispatches a pre-discuss action at once or first shows a start-time picker, whose
 * PreDiscussDateCallback then dispatches the same action with the picked time. Cancelling asks for
 * confirmation through a dialog wired to CancelDiscussAction. Revising dispatches a modify action.
 * Every dispatched action carries the activity's current discuss-fare dialog.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre

import com.cytavel.hitch.business.main.driver.dialog.HitchDriverCancelDiscussDialog
import com.cytavel.hitch.business.main.driver.dialog.HitchDriverDiscussFareDialog
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.order.details.newdriver.pre.ui.action.HitchDriverPreUIAction
import com.cytavel.hitch.business.order.dialog.HitchDriverStartTimeDialog
import com.cytavel.vehicle.ext.toLongOrDefault
import org.joda.time.DateTime

internal class DiscussFareCallback(
    private val driverMatchOrder: DriverMatchOrderInfo,
    private val activity: HitchDriverPreOrderDetailActivity,
    private val addr: HitchRouteAddr,
    private val matchDriver: MatchDriverInfo
) : HitchDriverDiscussFareDialog.Callback {

    override fun onStartBargain(discussPrice: Int, reason: String) {
        // If either end of the planned start window is missing, the order's own start time is sent
        // instead, converted through toLongOrDefault with 0 as the default.
        if (driverMatchOrder.startPlanStartTime.isNullOrEmpty()
            || driverMatchOrder.endPlanStartTime.isNullOrEmpty()
        ) {
            activity.consoleVM.dispatch(
                HitchDriverPreUIAction.PreDiscuss(
                    driverMatchOrder.startTime.toLongOrDefault(0L).toString(), discussPrice, reason, addr, activity.discussFareDialog
                )
            )
            return
        }
        val minCalendar = DateTime(driverMatchOrder.startPlanStartTime.toLongOrDefault(0L))
        val maxCalendar = DateTime(driverMatchOrder.endPlanStartTime.toLongOrDefault(0L))
        val current = DateTime()
        // The picker is shown only when the window's start is before its end and the end is still
        // in the future. For example, with a 10:00–12:00 window at 11:00 the picker opens from
        // 11:00, while at 12:30 the else branch runs.
        if (minCalendar.isBefore(maxCalendar) && current.isBefore(maxCalendar)) {
            //当前时间大于最小时间取当前时间，否则最小时间
            val minStr = if (current.isAfter(minCalendar)) {
                current.millis.toString()
            } else {
                driverMatchOrder.startPlanStartTime
            }
            val startTimeDialog = HitchDriverStartTimeDialog.newInstance(
                minStr,
                driverMatchOrder.endPlanStartTime,
                matchDriver.driverStartTime
            )
            startTimeDialog.timeSelectedCallback = (
                PreDiscussDateCallback(
                    activity, discussPrice, reason, addr
                )
            )
            val journeyId = matchDriver.matchOrder?.journeyId ?: ""
            startTimeDialog.setJourneyInfo(journeyId, matchDriver.driverGuid, matchDriver.journeyLineId)
            startTimeDialog.show(activity.supportFragmentManager)
        } else {
            // When the window is inverted or already over, the window's planned start is sent as
            // the time and the driver is not asked to pick one.
            activity.consoleVM.dispatch(
                HitchDriverPreUIAction.PreDiscuss(
                    driverMatchOrder.startPlanStartTime.toLongOrDefault(0L).toString(),
                    discussPrice,
                    reason, addr, activity.discussFareDialog
                )
            )
        }
    }

    override fun onCancelBargain(bargainOrderNo: String) {
        // Cancelling is not dispatched here; it only happens if the driver confirms in this
        // dialog.
        val dialog = HitchDriverCancelDiscussDialog()
        dialog.onConfirm = CancelDiscussAction(activity, bargainOrderNo)
        dialog.show(activity.supportFragmentManager)
    }

    override fun onReviseBargain(
        bargainOrderNo: String,
        discussPrice: Int,
        reason: String
    ) {
        activity.consoleVM.dispatch(
            HitchDriverPreUIAction.ModifyDiscuss(
                bargainOrderNo,
                discussPrice,
                reason, activity.discussFareDialog
            )
        )
    }
}
