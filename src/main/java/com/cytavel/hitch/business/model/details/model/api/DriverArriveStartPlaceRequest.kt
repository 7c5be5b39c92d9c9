/*
 * Request under action "hitch.driver.arrivePaxStartPlace". It carries the driver's current address
 * together with the driver and passenger journey guids.
 */
package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.driver.arrivePaxStartPlace")
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverArriveStartPlaceRequest : HitchApiModel() {

  /**
   * A HitchRouteAddr; null unless the caller supplies a position.
   */
  var driverAddress: HitchRouteAddr? = null

  var driverJourneyGuid: String? = null

  var paxJourneyGuid: String? = null
}
