/*
 * Request model for hitch.driver.getRecordPositionJourneyIds that sends optional device
 * identifiers; unknown JSON properties are ignored.
 */
package com.cytavel.hitch.business.model.report.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.driver.getRecordPositionJourneyIds")
@JsonIgnoreProperties(ignoreUnknown = true)
class GetRecordJourneyListRequest : HitchApiModel() {
  /**
   * 设备指纹
   */
  var deviceHash: String? = null

  /**
   * Like deviceHash, this starts as null until the caller sets it.
   */
  var deviceId: String? = null
}
