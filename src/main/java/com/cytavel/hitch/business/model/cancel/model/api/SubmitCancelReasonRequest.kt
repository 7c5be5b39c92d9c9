/*
 * Request that submits a cancel reason for an order, with a user type, a merge flag, and an
 * optional reason id and not-blame value.
 */
package com.cytavel.hitch.business.model.cancel.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.common.updateReason")
class SubmitCancelReasonRequest : HitchApiModel() {

    var mergeCancel: Boolean = false

    var notBlame: Int? = null

    var reasonId: Int? = null

    var userType: Int = 0

    var orderGuid: String = ""

    var cancelReason: String = ""

}
