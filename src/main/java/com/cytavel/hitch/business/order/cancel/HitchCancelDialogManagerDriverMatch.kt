/*
 * A suspending activity extension fetches the driver order detail by the entity's auto-journey and
 * passenger order ids. The returned order status then decides between the driver detail page and
 * temporary driver matching. Any failed or empty response shows a toast.
 */
package com.cytavel.hitch.business.order.cancel

import android.app.Activity
import android.widget.Toast
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.match.HitchMatchDriverActivity
import com.cytavel.hitch.business.model.cancel.model.entity.OrderCancelDialogEntity
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity

/**
 * <p>
 *  描述：查询司机订单详情，已取消时打开详情页，否则打开匹配页
 */
private suspend fun Activity.driverMatch(orderCancelDialogEntity: OrderCancelDialogEntity) {
    val response = HitchDriverRepo.driverOrderDetail(
        orderCancelDialogEntity.sysAutoJourneyGuid,
        orderCancelDialogEntity.passengerOrderId.orEmpty()
    )
    // The request suspends, so the activity may be destroyed by the time it returns; this return
    // skips navigation, toasts and hideLoading.
    if (isDestroyed) {
        return
    }
    if (response.isSuccess && response.data != null) {
        response.data?.let {
            if (this is BaseActivity) hideLoading()
            // A status of -1 opens the driver detail page with source 202; any other status, e.g.
            // 0, starts temporary matching for the auto-journey guid.
            if (it.orderStatus == -1) {
                HitchOrderDetailDriverActivity.startByPassengerGuid(
                    this,
                    orderCancelDialogEntity.passengerOrderId.orEmpty(),
                    orderCancelDialogEntity.driverOrderDetail?.driverJourneyGuid.orEmpty(),
                    202
                )
            } else {
                HitchMatchDriverActivity.startTempMatch(
                    this,
                    orderCancelDialogEntity.sysAutoJourneyGuid,
                    true
                )
            }
        }
    } else {
        // Any other outcome hides loading and shows the failure toast.
        if (this is BaseActivity) hideLoading()
        Toast.makeText(this, R.string.hitch_cancel_order_dialog_query_msg_fail, Toast.LENGTH_SHORT)
            .show()
    }
}
