/*
 * The passenger counterpart of driver matching loads the passenger order by the entity's
 * auto-journey guid, then either opens the passenger order detail or restarts passenger matching.
 * Loading is hidden once a usable or failed response arrives, and failures show a toast.
 */
package com.cytavel.hitch.business.order.cancel

import android.app.Activity
import android.widget.Toast
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.match.HitchMatchPaxManager
import com.cytavel.hitch.business.model.cancel.model.entity.OrderCancelDialogEntity
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerActivityHelper

/**
 * <p>
 *  描述：乘客重新匹配
 */
internal suspend fun Activity.passengerMatch(orderCancelDialogEntity: OrderCancelDialogEntity) {
    val response = HitchPassengerRepo.getPassengerOrderDetail(
        orderCancelDialogEntity.sysAutoJourneyGuid
    )
    // All UI work is skipped if the activity was destroyed while the request was suspended.
    if (isDestroyed) {
        return
    }
    if (response.isSuccess && response.data != null) {
        if (this is BaseActivity) hideLoading()
        // A status of -1 opens the detail page with a null orderGuid turned into an empty string;
        // any other status calls openPassengerMatch with 2.
        if (response.data!!.status == -1) {
            HitchOrderDetailPassengerActivityHelper.openOrderDetail(
                this,
                orderCancelDialogEntity.orderGuid
                    ?: "",
                -1,
                orderDetailSource = 202
            )
        } else {
            HitchMatchPaxManager.openPassengerMatch(this, orderCancelDialogEntity.sysAutoJourneyGuid, 2)
        }
    } else {
        if (this is BaseActivity) hideLoading()
        Toast.makeText(this, R.string.hitch_cancel_order_dialog_query_msg_fail, Toast.LENGTH_SHORT)
            .show()
    }
}
