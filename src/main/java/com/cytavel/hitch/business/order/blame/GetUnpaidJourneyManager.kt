/*
 * Fetches unpaid journeys from HitchDriverRepo and either shows a toast saying there are none or
 * shows a dialog with the first journey's blame amount, handing that journey to the caller's
 * callback on confirm. Because it is a suspend function, it must run in a coroutine.
 */
package com.cytavel.hitch.business.order.blame

import android.content.Context
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.blame.model.entity.UnpaidJourneyItem
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.order.blame.dialog.UnpaidJourneyDialog
import com.cytavel.hitchplatform.utils.showToast

object GetUnpaidJourneyManager {
    // 检查未支付的行程
    suspend fun getBlameBalance(context: Context, function: (item: UnpaidJourneyItem) -> Unit) {
        val repo: HitchDriverRepo = HitchDriverRepo
        val result = repo.getUnpaidJourneyRequest()
        // A failed request or null data shows nothing to the user.
        if (result.isSuccess && result.data != null) {
            if (result.data!!.isEmpty())
                showToast(context, context.getString(R.string.hitch_no_unpaid_journey_money))
            else {
                // 弹框展示第一笔未支付行程的金额, 确认后回调该行程
                UnpaidJourneyDialog(context, result.data!![0].blameAmount)
                    .setOnConfirmClick {
                        // Only the first item reaches the callback, even when there are more
                        // unpaid journeys.
                        function(result.data!![0])
                    }
                    .show()
            }
        }
    }
}
