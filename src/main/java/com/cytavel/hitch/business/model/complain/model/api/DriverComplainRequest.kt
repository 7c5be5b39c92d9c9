/*
 * Request whose only field, recoverType, defaults to 40 when the constructor is called without
 * arguments.
 */
package com.cytavel.hitch.business.model.complain.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.payment.unmounted.detail")
class DriverComplainRequest(
    var recoverType: Int = 40
) : HitchApiModel()
