/*
 * Request model with no fields beyond those inherited from HitchApiModel.
 */
package com.cytavel.hitch.business.model.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.common.addressList")
class GetFrequentAddressRequest : HitchApiModel()
