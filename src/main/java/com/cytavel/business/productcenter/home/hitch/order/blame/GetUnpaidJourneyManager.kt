/*
 * Requests unpaid journeys, then shows a toast when there are none or opens a dialog for the first
 * one, which is passed to payClick on confirm.
 */
package com.cytavel.business.productcenter.home.hitch.order.blame

import android.content.Context
import com.cytavel.business.productcenter.home.hitch.order.blame.dialog.UnpaidJourneyDialog
import com.cytavel.hitch.business.model.blame.model.entity.UnpaidJourneyItem
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hellobikeatlas.R
import com.cytavel.vehicleplatform.utils.showToast

/**
 * 获取是否有待支付行程并引导用户支付
 */
object GetUnpaidJourneyManager {

    suspend fun getBlameBalance(context: Context, payClick: (UnpaidJourneyItem) -> Unit) {
        val balanceRes = HitchDriverRepo.getUnpaidJourneyRequest()
        val unpaidList = balanceRes.data
        // A failed request or a null list shows nothing at all.
        if (balanceRes.isSuccess && unpaidList != null) {
            if (unpaidList.isEmpty()) {
                context.showToast(context.getString(R.string.ug_hp_hitch_no_unpaid_journey_money))
            } else {
                // Only the first item is used, both for the amount shown and for the payment
                // callback.
                UnpaidJourneyDialog(context, unpaidList[0].blameAmount)
                        .setConfirmClick { payClick(unpaidList[0]) }
                        .show()
            }
        }
    }
}
