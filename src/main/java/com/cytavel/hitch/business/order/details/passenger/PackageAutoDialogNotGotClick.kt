/*
 * Logs the "not got" click on the onboard-confirm tip, passing the order guid, the current user's
 * new id and the package id.
 */
package com.cytavel.hitch.business.order.details.passenger

import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

class PackageAutoDialogNotGotClick(private val detail: PassengerOrderDetail?) : () -> Unit {
    override fun invoke() {
        // User id and package id fall back to empty strings, but the order id stays null when
        // detail is null.
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_CONFIRM_ONBOARD_TIP_NOT_GOT,
            "passenger_order_id" to detail?.orderGuid,
            "passenger_user_new_id" to (DBAccessor.getInstance().getUserAccessor().getUserNewId() ?: ""),
            "package_id" to (detail?.packageId ?: ""),
        )
    }
}
