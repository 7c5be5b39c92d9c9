/*
 * Waits initDelayMillis once, then sends the current wall-clock time every periodMillis until the
 * producer scope is cancelled.
 */
package com.cytavel.hitch.business.order.details.passenger

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Emits events after initDelayMillis
 * Every periodMillis
 */
internal suspend fun ProducerScope<Long>.emitTicks(
    initDelayMillis: Long,
    periodMillis: Long
) {
    delay(initDelayMillis)

    while (isActive) {
        // trySend never suspends, so a tick the channel cannot accept right now is dropped.
        trySend(System.currentTimeMillis())
        delay(periodMillis)
    }
}
