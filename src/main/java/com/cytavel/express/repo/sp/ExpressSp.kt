/*
 * Express preferences in the Default scope, exposed as properties delegated to SpString and SpInt
 * entries.
 */
package com.cytavel.express.repo.sp

import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.vehicle.sp.SpInt
import com.cytavel.vehicle.sp.SpString

object ExpressSp {
    private val expressConfigSp = SpString(ExpressScope.Default, "express_config", "")

    /**
     * The user id suffix is fixed at object init, e.g. "express_sender_match_times_42", and that
     * key is kept after a user change.
     */
    private val senderMatchTimesSp =
        SpInt(ExpressScope.Default, "express_sender_match_times".keyWithUserId, 0)

    var expressConfig by expressConfigSp

    var senderMatchPopupWindowTimes by senderMatchTimesSp

    private val String.keyWithUserId: String
        get() {
            return "${this}_${DBAccessor.getInstance().getUserInfo().getUserId()}"
        }
}
