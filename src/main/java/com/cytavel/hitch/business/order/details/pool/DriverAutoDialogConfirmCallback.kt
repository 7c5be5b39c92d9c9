/*
 * Confirm callback that logs a click event tagged with the package id, the user new id from the
 * user database accessor and the driver journey guid.
 */
package com.cytavel.hitch.business.order.details.pool

import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

internal class DriverAutoDialogConfirmCallback(private val driverOrderDetail: DriverOrderDetail?) :
    (() -> Unit) {
    override fun invoke() {
        // Each missing value, including a null detail or a null link anywhere in the accessor
        // chain, is sent as an empty string, so the event always carries all three keys.
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_CONFIRM_ARRIVE_TIP_NOT_GOT,
            "package_id" to (driverOrderDetail?.packageId ?: ""),
            "driver_user_new_id" to (DBAccessor.getInstance()?.getUserDBAccessor()?.getUserNewId() ?: ""),
            "driv_journey_guid" to (driverOrderDetail?.driverJourneyGuid ?: "")
        )
    }
}
