/*
 * Fetches extra data for an order-cancellation dialog when the entity qualifies, shows the dialog,
 * records an exposure event, then ties the caller's completion callback to the dialog's dismissal.
 * The fetch finishes before the dialog is built, so the dialog sees any info the fetch stored.
 */
package com.cytavel.business.productcenter.home.hitch.dialog

import android.content.Context
import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import com.cytavel.hitch.business.order.cancel.ubt.CancelUbt
import com.cytavel.hitch.business.home.dialog.HitchPlatformCancelDialog
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitch.business.model.cancel.model.entity.OrderCancelDialogEntity
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hiubt.HiUBT
import com.cytavel.biztoolkit.basis.obj.string.isNotNullOrEmpty

object HitchPlatformCancelDialogMsgManager {

    suspend fun showHitchCacheDialog(entity: OrderCancelDialogEntity, context: Context, completeCallback: (() -> Unit)?) {
        entity.let {
            // Only entities with a non-empty orderGuid and businessType 1 reach the fetch; all
            // others keep breakPromiseDslInfo unchanged.
            if (!it.orderGuid.isNotNullOrEmpty() || it.businessType != 1) {
                null
            } else {
                it
            }
        }?.let {
            val breakRes = HitchPassengerRepo.getBreakPromiseDslInfo(it.orderGuid ?: "", 4)
            // A failed request sets the field to null.
            it.breakPromiseDslInfo = if (breakRes.isSuccess) breakRes.data else null
        }
        val dialog: HitchBaseDialog = HitchPlatformCancelDialog.newInstance(entity)
        // The context must be a FragmentActivity, or this cast throws.
        dialog.show((context as FragmentActivity).supportFragmentManager)
        entity.let {
            CancelUbt.Expose.EXPOSE_PAX_CANCELED_NOTIFY_POPUP_APP_HOME_NEW.putAllBusinessInfo(
                hashMapOf(
                    Pair("pass_journey_guid", it.orderGuid ?: ""),
                    Pair("driv_journey_guid", it.driverOrderDetail?.driverJourneyGuid ?: ""),
                    Pair("pass_journey_status", "-1")
                )
            )
        }?.let {
            HiUBT.getInstance().track(it)
        }
        // If completeCallback is null, dismissing the dialog does nothing.
        dialog.setOnDismissListener { completeCallback.notifyDismiss(it) }
    }

    private fun ((() -> Unit)?).notifyDismiss(dialogInterface: DialogInterface) {
        this?.invoke()
    }
}
