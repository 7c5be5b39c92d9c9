/*
 * Opens the page for one order, choosing the page by user type, order status and driver settings.
 * A passenger or driver whose status is 10 goes to a match page, and any other status goes to a
 * detail page. A driver order may instead go to a routed pool page, or to a detail screen started
 * once the activity is resumed. Any userType other than 1 or 2 opens nothing.
 */
package com.cytavel.hitch.business.order.history

import android.content.Context

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.match.newDriver.ui.HitchMatchDriverActivity2
import com.cytavel.hitch.business.match.HitchMatchPaxManager
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerActivityHelper
import com.cytavel.router.HelloRouter

// userType: 1 = passenger, 2 = driver
fun openOrderDetail(
        context: Context,
        orderStatus: Int?,
        orderId: String?,
        userType: Int = 1,
        passengerGuid: String?,
        journeyType: Int = 1,
        packageTakeOrder: Boolean = false,
        productCenterTabType: Int? = null,
) {
    // Null guid, status and id fall back to an empty string, 0 and an empty string, so a null
    // status never counts as 10.
    val mPassengerGuid = passengerGuid.orEmpty()
    val mOrderStatus = orderStatus ?: 0
    when (userType) {
        1 -> {
            // status 10 opens the match page instead of the detail page
            if (mOrderStatus == 10) {
                HitchMatchPaxManager.startMatch(context, orderId
                    ?: "", journeyType = journeyType, productCenterTabType = productCenterTabType)
            } else {
                // Passes the raw nullable orderStatus, not the 0 fallback, with the fixed code
                // 203.
                HitchOrderDetailPassengerActivityHelper.openOrderDetail(context, orderId
                    ?: "", orderStatus, 203)
            }
        }
        2 -> {
            // status 10 opens the match page instead of the detail page
            if (mOrderStatus == 10) {
                HitchMatchDriverActivity2.startDriverMatch(context, orderId ?: "")
            } else {
                val hitchSp = HitchSp.get()
                // The pool page needs both the stored flag and packageTakeOrder. Either one false
                // falls through to the detail screens.
                if (hitchSp.intoPackageNewPage && packageTakeOrder) {
                    HelloRouter.build(context, "/hitch_driver_pool_after_order")
                        .putString("driverJourneyGuid", orderId ?: "")
                        .putString("passengerJourneyGuid", mPassengerGuid)
                        .start()
                } else {
                    (context as? AppCompatActivity)?.run {
                        // Runs only when context is an AppCompatActivity, otherwise nothing opens,
                        // and the block waits until that activity is resumed.
                        lifecycleScope.launchWhenResumed {
                            // A null orderStatus skips the check. For example, a null status with
                            // journeyType 1 reaches the last branch and calls startDetail.
                            if (orderStatus != null && HitchOrderDetailDriverActivity.isOrderAllowed(orderStatus, packageTakeOrder, journeyType == 2)) {
                                HitchOrderDetailDriverActivity.startDetail(this@run, mPassengerGuid, orderId ?: "")
                            } else if (journeyType == 2) {
                                // Used for journeyType 2 when the status is null or not allowed,
                                // and passes the code 203.
                                HitchOrderDetailDriverActivity.startByAfterFrom(context, mPassengerGuid, orderId
                                    ?: "", 203)
                            } else {
                                HitchOrderDetailDriverActivity.startDetail(this@run, mPassengerGuid, orderId
                                    ?: "")
                            }
                        }
                    }
                }
            }
        }
    }
}
