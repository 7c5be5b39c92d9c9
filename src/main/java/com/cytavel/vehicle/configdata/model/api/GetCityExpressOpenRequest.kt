/*
 * Request model bound to the hitch.common.isOpen action, carrying one grey key; Jackson skips
 * unknown properties when reading it.
 */
package com.cytavel.vehicle.configdata.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.vehicle.configdata.model.ConfigApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.common.isOpen")
@JsonIgnoreProperties(ignoreUnknown = true)
class GetCityExpressOpenRequest : ConfigApiModel() {
    var greyKey = "deliver.open.city"
}
