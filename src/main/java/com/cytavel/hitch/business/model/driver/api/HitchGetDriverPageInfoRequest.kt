/*
 * Request model bound to the action hitch.driver.getDriverInfo, carrying one optional
 * driverInfoId.
 */
package com.cytavel.hitch.business.model.driver.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.driver.getDriverInfo")
class HitchGetDriverPageInfoRequest(
    var driverInfoId: String? = null,
): HitchApiModel()
