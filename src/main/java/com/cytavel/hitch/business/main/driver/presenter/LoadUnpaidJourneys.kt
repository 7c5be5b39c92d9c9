package com.cytavel.hitch.business.main.driver.presenter

import android.content.Context
import com.cytavel.hitch.business.order.blame.GetUnpaidJourneyManager

/**
 * Gets the blame balance, with PublishFailRoleAction as the callback for an unpaid journey item.
 */
internal suspend fun loadUnpaidJourneys(ctx: Context) {
    GetUnpaidJourneyManager.getBlameBalance(ctx, PublishFailRoleAction(ctx))
}
