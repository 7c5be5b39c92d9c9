/*
 * Request sent when the driver reaches the destination, under action
 * "hitch.driver.arrive.destination".
 */
package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.driver.arrive.destination")
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverArriveDestRequest : HitchApiModel() {
  /**
   * Nullable Boolean, so an unset choice (null) can be told apart from an explicit false.
   */
  var giveUpHighwayFee: Boolean? = null
  var passengerJourneyGuid: String? = null
}
