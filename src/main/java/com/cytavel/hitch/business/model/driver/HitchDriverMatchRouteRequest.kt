/*
 * Request for candidate routes of one driver order, identified by driverOrderId.
 */
package com.cytavel.hitch.business.model.driver

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.driver.chooseRoutesPage")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchDriverMatchRouteRequest : HitchApiModel() {

    var driverOrderId: String? = null
}
