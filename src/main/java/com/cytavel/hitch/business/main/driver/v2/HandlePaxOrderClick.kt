/*
 * Routes a tap on a passenger order card. If the driver-pool-after-order switch in HitchSp is on,
 * the order is a valid package order and the caller reports no package express order, it opens the
 * driver pool route with both journey guids. Otherwise it opens the driver order detail screen.
 * Nothing happens without a host activity.
 */
package com.cytavel.hitch.business.main.driver.v2

import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.main.driver.model.entity.PaxOrder
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.router.HelloRouter

internal fun HitchDriverAuthSuccessFragmentV2.handlePaxOrderClick(
    order: PaxOrder,
    hasPackageExpressOrder: Boolean
) {
    activity?.let { hostActivity ->
        if (HitchSp.getInstance().isDriverPoolAfterOrderEnabled() && order.validPackageOrder && !hasPackageExpressOrder) {
            HelloRouter.build(context, "/hitch_driver_pool_after_order")
                .putExtra("driverJourneyGuid", order.driverJourneyGuid)
                .putExtra("passengerJourneyGuid", order.passengerJourneyGuid)
                .start()
        } else {
            HitchOrderDetailDriverActivity.start(
                hostActivity,
                order.passengerJourneyGuid,
                order.driverJourneyGuid,
                201
            )
        }
    }
}
