package com.cytavel.hitch.business.main.passenger

import com.cytavel.vehicle.pull.model.SyncInboxDTO

/**
 * Reloads the discussed fare on every sync inbox message, without reading the message.
 */
internal object ReloadOnInbox3 {
    suspend operator fun invoke(dto: SyncInboxDTO) {
        HitchPassengerDiscussFareManager.reloadDiscussFare()
    }
}
