/*
 * Request model for hitch.driver.syncDisplay, with the same two nullable device fields as
 * GetRecordJourneyListRequest; unknown JSON properties are ignored.
 */
package com.cytavel.hitch.business.model.report.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.driver.syncDisplay")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchDriverSctxRequest : HitchApiModel() {
  /**
   * 设备指纹
   */
  var deviceHash: String? = null

  var deviceId: String? = null
}
