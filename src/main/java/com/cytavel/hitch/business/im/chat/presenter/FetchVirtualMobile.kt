/*
 * Requests a virtual mobile number for the order and role, then hides the loading indicator. On
 * success, a non-empty number is logged as a call click and dialed, and an empty one shows an
 * error toast. A failed response does nothing more.
 */
package com.cytavel.hitch.business.im.chat.presenter

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.vehicle.systemActivity.VehicleSystemActivityDelegate

internal suspend fun HitchChatPresenterImpl.fetchVirtualMobile(
    orderGuid: String,
    role: Int
) {
    val response = HitchCommonRepo.getVirtualMobile(orderGuid, role, this)
    // Loading is hidden before the success check, so it also goes away on failure.
    view.hideLoading()
    if (response.isSuccess) {
        response.data.run {
            if (isNotEmpty()) {
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_IM_PHONE_CALL,
                    "call_no" to response.data,
                    "pass_journey_guid" to orderGuid,
                    "user_role" to unreadCount.toString(),
                    "order_status" to pageIndex.toString(),
                    "call_ver" to "1",
                    "call_allow" to "1"
                )
                // Inside run, this is the returned number string that is dialed.
                VehicleSystemActivityDelegate.instance.dialPhone(chatContext, this)
            } else {
                showToast(chatContext, getString(R.string.hitch_virtual_phone_error))
            }
        }
    }
}
