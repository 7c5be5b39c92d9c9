package com.cytavel.hlph.map.order.util

import android.content.Context
import com.cytavel.hlph.map.fulfill.sctx.driver.model.HLPHSCTXDriOrderEntity

/**
 * The hitch driver's shared route (SCTX): the driver orders each business type shares, held while
 * sharing is paused (the driver is in AMap's own navigation page) and shared again on resume.
 */
object HitchDriverSCTXManager {
    private val orders = LinkedHashMap<String, List<HLPHSCTXDriOrderEntity>>()

    var paused = false
        private set

    /** Replaces the shared orders of [bizType] with [driverOrderList]. */
    @Synchronized
    fun start(driverOrderList: List<HLPHSCTXDriOrderEntity>, bizType: String, context: Context) {
        orders[bizType] = driverOrderList.toList()
    }

    /** Stops sharing the orders of [bizType]. */
    @Synchronized
    fun end(bizType: String, context: Context) {
        orders.remove(bizType)
    }

    @Synchronized
    fun pause() {
        paused = true
    }

    @Synchronized
    fun resume() {
        paused = false
    }
}
