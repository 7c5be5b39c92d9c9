package com.cytavel.hitch.business.main.driver.auth

import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.main.driver.model.entity.PaxOrder
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.router.HelloRouter

internal fun HitchDriverAuthSuccessFragmentV1.onPaxOrderClick(info: PaxOrder, hasPackageExpressOrder: Boolean) {
    val activity = activity
    // With no activity, nothing opens.
    activity ?: return

    // The pool page opens only when the config enables it, the order has a valid package and there
    // is no package express order. Otherwise order details opens.
    if (HitchSp.instance.getConfig().isPoolAfterOrderEnabled() && info.validPackageOrder && hasPackageExpressOrder.not()) {
        HelloRouter.build(context, "/hitch_driver_pool_after_order")
            .withString("driverJourneyGuid", info.driverJourneyGuid)
            .withString("passengerJourneyGuid", info.passengerJourneyGuid)
            .navigate()
    } else {
        HitchOrderDetailDriverActivity.start(
            activity,
            info.passengerJourneyGuid,
            info.driverJourneyGuid,
            201
        )
    }
}
