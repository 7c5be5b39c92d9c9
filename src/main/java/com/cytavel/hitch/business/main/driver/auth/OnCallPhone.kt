/*
 * Handles a tap on the call button for a passenger order. It logs a click event, then dials either
 * the order's own mobile number or a virtual number fetched from HitchCommonRepo. Both paths do
 * the same bookkeeping through orderInProgressVM before dialing: they refresh the unread
 * virtual-number state when it is nonzero and mark voice-call messages as read. A fetched number
 * is cached for the driver and passenger journey pair. Failures are shown only once the fragment
 * is resumed.
 */
package com.cytavel.hitch.business.main.driver.auth

import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.main.driver.model.entity.PaxOrder
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.biztoolkit.basis.obj.string.hasText
import com.cytavel.vehicle.systemActivity.VehicleSystemActivityDelegate

internal suspend fun HitchDriverAuthSuccessFragmentV1.onCallPhone(info: PaxOrder) {

    HitchUbt.trackClick(
        HitchClickUbtLogValues.CLICK_HITCH_PHONECALL_PENDING_JOURNEY,
        "user_new_id" to (DBAccessor.getInstance().getUserInfo().getUserNewId() ?: ""),
        "order_status" to info.orderStatus.toString()
    )

    // This return comes after the click is tracked, so a detached fragment still logs the tap but
    // never dials.
    val activity = activity ?: return

    if (!TextUtils.isEmpty(info.mobilePhone)) {
        if (info.unreadInfo != null && info.unreadInfo!!.unreadVirtualNumber != 0) {
            orderInProgressVM.refreshUnreadVirtualNumber(info)
        }
        orderInProgressVM.setVoiceCallMessageAsRead(info)
        VehicleSystemActivityDelegate.instance.dialPhone(activity, info.mobilePhone)
        return
    }

    showLoading()
    val result = HitchCommonRepo.getVirtualMobile(info.passengerJourneyGuid, 2)
    hideLoading()

    if (result.isSuccess) {
        if (result.data.hasText()) {
            orderInProgressVM.cacheVirtualNumber(info.driverJourneyGuid, info.passengerJourneyGuid, result.data)
            if (info.unreadInfo != null && info.unreadInfo!!.unreadVirtualNumber != 0) {
                orderInProgressVM.refreshUnreadVirtualNumber(info)
            }
            orderInProgressVM.setVoiceCallMessageAsRead(info)
            VehicleSystemActivityDelegate.instance.dialPhone(activity, result.data)
        } else {
            // A successful reply with no text still counts as an error and is reported through
            // notifyVirtualPhoneError.
            lifecycleScope.launchWhenResumed {
                notifyVirtualPhoneError(this@onCallPhone)
            }
        }
    } else {
        lifecycleScope.launchWhenResumed { showVirtualPhoneError(result) }
    }
}
