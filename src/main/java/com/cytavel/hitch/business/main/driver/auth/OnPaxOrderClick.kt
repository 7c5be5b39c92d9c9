/*
 * Opens a screen for a tapped passenger order, and does nothing when the fragment has no activity.
 * It routes to the package pool page through HelloRouter when the intoPackageNewPage flag is set,
 * the order is a valid package order and no package express order is present. Otherwise it opens
 * the driver order detail activity, passing 201.
 */
package com.cytavel.hitch.business.main.driver.auth

import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.main.driver.model.entity.PaxOrder
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.router.HelloRouter

internal fun HitchDriverAuthSuccessFragmentV1.onPaxOrderClick(info: PaxOrder, hasPackageExpressOrder: Boolean) {
    val activity = activity
    activity ?: return

    if (HitchSp.get().intoPackageNewPage && info.validPackageOrder && hasPackageExpressOrder.not()) {
        HelloRouter.build(context, "/hitch_driver_pool_after_order")
            .putString("driverJourneyGuid", info.driverJourneyGuid)
            .putString("passengerJourneyGuid", info.passengerJourneyGuid)
            .start()
    } else {
        HitchOrderDetailDriverActivity.start(
            activity,
            info.passengerJourneyGuid,
            info.driverJourneyGuid,
            201
        )
    }
}
