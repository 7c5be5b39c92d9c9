/*
 * Request model that updates an order's cancel reason; callers set the reason id, user type, order
 * and text after construction.
 */
package com.cytavel.express.repo.deliver.model.req

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.common.deliver.updateReason")
class SubmitCancelReasonRequest: HitchApiModel() {
    var reasonId: Int = 0
    var userType: Int = 0
    var orderGuid: String = ""
    var cancelReason: String = ""
}
