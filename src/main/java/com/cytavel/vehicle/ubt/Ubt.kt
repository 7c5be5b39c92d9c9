/*
 * Calls the block to build an event and hands it to HiUBT's shared tracker.
 */
package com.cytavel.vehicle.ubt

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BaseUbtEvent

 fun <T : BaseUbtEvent> ubt(block: () -> T) {
    block() ?.let { HiUBT.getInstance().track(it) }
}
