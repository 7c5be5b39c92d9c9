/*
 * Builds the order cancel dialog for an activity, binds its three button callbacks, shows it and
 * hands it to HitchCancelDialogManager. Because it suspends on the repository call first, the
 * dialog appears only after that lookup finishes.
 */
package com.cytavel.hitch.business.order.cancel

import android.app.Activity
import com.cytavel.hitch.business.model.cancel.model.entity.OrderCancelDialogEntity
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.order.cancel.dialog.HitchOrderCancelDialog
import com.cytavel.magiccube.utils.isValidString
import java.lang.ref.WeakReference
import java.util.HashMap

suspend fun showDialogCoroutine(
    activity: Activity,
    entity: OrderCancelDialogEntity,
    ubtParams: HashMap<String, String>
) {
    val dialog =
        HitchOrderCancelDialog(activity)
    dialog.setDismissListener(dismissListener(entity))
    // businessType 为 1 且有订单号时，先查询违约信息再展示弹窗
    entity.takeIf { it.businessType == 1 && isValidString(it.orderGuid) }?.let {
        // The lookup runs before bind, so the dialog is bound with breakPromiseDslInfo already
        // filled in; a failed response sets it to null.
        val response = HitchPassengerRepo.getBreakPromiseDslInfo(it.orderGuid ?: "", 4)
        it.breakPromiseDslInfo = if (response.isSuccess) response.data else null
    }
    dialog
        .bind(
            entity,
            firstCallback(activity, entity),
            secondCallback(
                entity,
                activity,
                ubtParams
            ),
            thirdCallback(entity)
        )
        .show()
    // The manager gets the dialog only as a weak reference, and only after show has been called.
    HitchCancelDialogManager.setOrderCancelDialogRef(WeakReference(dialog))
}
