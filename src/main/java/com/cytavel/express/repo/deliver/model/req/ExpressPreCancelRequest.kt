/*
 * Request model for the cancel-responsibility action; the user type and order id default to zero
 * and empty.
 */
package com.cytavel.express.repo.deliver.model.req

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.common.deliver.responsibility")
class ExpressPreCancelRequest: HitchApiModel() {
    var userType: Int = 0
    var orderGuid: String = ""

}
