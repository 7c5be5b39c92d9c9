/*
 * Request model for the hitch.common.configInfoCombined action, adding no fields to
 * ConfigApiModel; Jackson ignores unknown properties.
 */
package com.cytavel.vehicle.configdata.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.vehicle.configdata.model.ConfigApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.common.configInfoCombined")
@JsonIgnoreProperties(ignoreUnknown = true)
class VehicleMainConfigRequest : ConfigApiModel()
