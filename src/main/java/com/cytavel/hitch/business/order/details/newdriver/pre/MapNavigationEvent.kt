/*
 * Starts navigation for the event's navigation entity through HitchNavigationManager, using its
 * dialog-title navigation.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre

import com.cytavel.hitch.business.order.details.newdriver.pre.ui.event.HitchDriverPreUIEvent
import com.cytavel.hitch.business.order.navigation.HitchNavigationManager

internal fun HitchDriverPreOrderDetailActivity.navigateFromMapEvent(event: HitchDriverPreUIEvent.MapNavigation) {
    // The order status is always set to 10 here, whatever the event holds.
    HitchNavigationManager.create(this)
        .setNavigationEntity(event.navigationEntity)
        .setOrderStatus(10)
        .navigateWithDialogTitle()
}
