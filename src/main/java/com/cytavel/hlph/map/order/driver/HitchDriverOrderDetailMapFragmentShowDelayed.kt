/*
 * Suspends for one second without blocking the thread, then shows the given driver order.
 */
package com.cytavel.hlph.map.order.driver

import com.cytavel.maphitch.model.HitchDriverOrderDetailModel
import kotlinx.coroutines.delay

internal suspend fun HitchDriverOrderDetailMapFragment.showDriverOrderDelayed(model: HitchDriverOrderDetailModel) {
    delay(1000)
    showDriverOrder(model)
}
