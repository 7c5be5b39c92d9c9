/*
 * Picks the effective or legacy get-on-car handler for each tap, using the view model's grey
 * check.
 */
package com.cytavel.hitch.business.order.details.passenger

import android.view.View

/***
 * 根据灰度选择上车确认流程
 */
internal suspend fun OrderDetailMainCard.toggleFlowEntry(view: View) {
    if (vm.passengerEffectiveFlowGrey()) {
        handleGetOnCarEffectiveFlow()
    } else {
        handleGetOnCarLegacyFlow()
    }
}
