package com.cytavel.business.order.utils

import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.publicbundle.logger.Logger

/**
 * Tracking helpers of the order pages: a tracking failure never breaks the page.
 */
object TrackUtils {

    fun execute(block: () -> Unit) {
        try {
            block()
        } catch (e: Exception) {
            Logger.e("order track failed: ${e.message}")
        }
    }

    /**
     * Adds the info every order-page event carries: the signed-in user's id.
     */
    fun prepare(event: BaseUbtEvent) {
        event.putBusinessInfo("userNewId", DBAccessor.getInstance().getUserDBAccessor().getUserNewId())
    }
}
