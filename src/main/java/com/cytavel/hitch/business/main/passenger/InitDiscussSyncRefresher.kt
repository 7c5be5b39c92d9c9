/*
 * On each sync inbox message, queues a fare refresh through the manager's runWhenReady.
 */
package com.cytavel.hitch.business.main.passenger

import com.cytavel.vehicle.pull.model.SyncInboxDTO

internal object InitDiscussSyncRefresher {
    suspend operator fun invoke(dto: SyncInboxDTO) {
        HitchPassengerDiscussFareManager.runWhenReady{
            HitchPassengerDiscussFareManager.refreshFare()
        }
    }
}
