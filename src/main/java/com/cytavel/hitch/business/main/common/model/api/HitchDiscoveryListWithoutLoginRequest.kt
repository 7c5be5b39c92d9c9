/*
 * Request for the discovery action used without login. It declares no fields beyond those of
 * HitchApiModel and ignores unknown JSON properties.
 */
package com.cytavel.hitch.business.main.common.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
@ActionValue(value = "hitch.driver.discoverWithoutLogin")
class HitchDiscoveryListWithoutLoginRequest : HitchApiModel()
