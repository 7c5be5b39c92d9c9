/*
 * Parameterless request for the driver.info.cert action; it declares no fields beyond what
 * HitchApiModel supplies.
 */
package com.cytavel.hitch.business.securitycenter.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue(value = "driver.info.cert")
@JsonIgnoreProperties(ignoreUnknown = true)
class GetDriverCertRequest : HitchApiModel()
