/*
 * Request model for the hitch.common.isOpenCombined action; greyKeys is one String holding a
 * single key by default, and unknown properties are ignored.
 */
package com.cytavel.vehicle.configdata.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.vehicle.configdata.model.ConfigApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.common.isOpenCombined")
@JsonIgnoreProperties(ignoreUnknown = true)
class VehicleCityExpressOpenRequest : ConfigApiModel() {
    var greyKeys = "deliver.open.city";
}
