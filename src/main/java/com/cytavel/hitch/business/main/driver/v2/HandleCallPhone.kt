/*
 * Handles a tap on the call button of a passenger order by logging a click event, then dialing the
 * order's own phone number or, when that is empty, a virtual number fetched from HitchCommonRepo.
 * Before either dial, the unread virtual-number count is refreshed only when it is non-zero, and
 * the voice-call message is marked read. A fetched number is also cached for the driver and
 * passenger journey pair. Failures are shown as a dialog or toast once the fragment is resumed.
 */
package com.cytavel.hitch.business.main.driver.v2

import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.model.entity.PaxOrder
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.magiccube.utils.isNotEmptyString
import com.cytavel.vehicle.systemActivity.VehicleSystemActivityDelegate

internal suspend fun HitchDriverAuthSuccessFragmentV2.handleCallPhone(order: PaxOrder) {
    HitchUbt.trackClick(
        HitchClickUbtLogValues.CLICK_HITCH_PHONECALL_PENDING_JOURNEY,
        "user_new_id" to (DBAccessor.getInstance().getUserDBAccessor().getUserNewId() ?: ""),
        "order_status" to order.orderStatus.toString()
    )
    // Only the tracking runs when the fragment has no host activity, because dialing needs that
    // activity.
    activity?.let { hostActivity ->
        if (!TextUtils.isEmpty(order.mobilePhone)) {
            // A null unreadInfo counts as zero, so the refresh is skipped.
            if ((order.unreadInfo?.unreadVirtualNumber ?: 0) != 0) {
                orderInProgressVm.refreshUnreadVirtualNumber(order)
            }
            orderInProgressVm.setVoiceCallMessageAsRead(order)
            VehicleSystemActivityDelegate
                .dialPhone(hostActivity, order.mobilePhone)
        } else {
            showLoading()
            val result = HitchCommonRepo.getVirtualMobile(order.passengerJourneyGuid, 2)
            hideLoading()
            if (result.isSuccess) {
                if (result.data.isNotEmptyString()) {
                    orderInProgressVm.cacheVirtualNumber(order.driverJourneyGuid, order.passengerJourneyGuid, result.data)
                    if ((order.unreadInfo?.unreadVirtualNumber ?: 0) != 0) {
                        orderInProgressVm.refreshUnreadVirtualNumber(order)
                    }
                    orderInProgressVm.setVoiceCallMessageAsRead(order)
                    VehicleSystemActivityDelegate
                        .dialPhone(hostActivity, result.data)
                } else {
                    // A successful response with an empty number shows the no-virtual-phone prompt
                    // instead of dialing. launchWhenResumed holds this UI until the fragment is
                    // resumed, because the suspend fetch may end while the fragment is in the
                    // background.
                    lifecycleScope.launchWhenResumed {
                        showNoVirtualPhone()
                    }
                }
            } else {
                // When the server gives no message, the localized virtual-phone error string is
                // shown instead.
                lifecycleScope.launchWhenResumed {
                    toastMessage(
                        result.msg
                            ?: getString(R.string.hitch_virtual_phone_error)
                    )
                }
            }
        }
    }
}
