/*
 * Receives a route address and, for a matched order whose bargain status is 1, 2 or 4, opens the
 * activity's discuss-fare dialog. The dialog is created and bound to the order only once and is
 * kept on the activity. A new DiscussFareCallback holding the latest address is set on every call,
 * so later dialog actions use that address.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre

import com.cytavel.hitch.business.main.driver.dialog.HitchDriverDiscussFareDialog
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr

internal class DiscussFareRouteCallback(driverMatchInfo: MatchDriverInfo?,
                                        activity: HitchDriverPreOrderDetailActivity
) : (HitchRouteAddr?) -> Unit  {
    private val driverMatchInfo = driverMatchInfo

    private val activity = activity

    override fun invoke(p1: HitchRouteAddr?) {
        // A null address, missing match info or missing match order each end the call without
        // showing anything.
        if (p1 == null) {
            return
        }
        val driverMatchInfo = this.driverMatchInfo ?: return
        val driverMatchOrder = driverMatchInfo.matchOrder
        if (driverMatchOrder == null) {
            return
        }
        val bargainStatus = driverMatchOrder.bargainStatus

        if (bargainStatus == 1 || bargainStatus == 2 || bargainStatus == 4) {
            if (activity.discussFareDialog == null) {
                activity.discussFareDialog = HitchDriverDiscussFareDialog()
                activity.discussFareDialog?.bindMatchData(driverMatchOrder, driverMatchInfo.driverGuid)
            }
            activity.discussFareDialog?.setCallback(
                DiscussFareCallback(
                    driverMatchOrder, activity, p1, driverMatchInfo
                )
            )
            try {
                // The dialog is added only when it is not already attached. It is committed at
                // once with state loss allowed, so the commit does not throw after the activity
                // has saved its state.
                if (activity.discussFareDialog?.isAdded == false) {
                    val dialog = activity.discussFareDialog
                    activity.supportFragmentManager.beginTransaction()
                        .add(dialog!!, dialog.javaClass.simpleName)
                        .commitNowAllowingStateLoss()
                }
            }catch (throwable : Throwable) {

            }

        }
    }
}
