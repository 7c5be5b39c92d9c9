/*
 * Request model with no fields; only its annotation and HitchApiModel base set it apart.
 */
package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.recruit.validateVehicleLicense")
class ValidateVehicleLicRequest : HitchApiModel()
