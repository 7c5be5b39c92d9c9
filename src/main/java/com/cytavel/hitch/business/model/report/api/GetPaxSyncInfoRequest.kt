/*
 * Request model for the hitch.driver.getPaxSyncDisplayInfo action, carrying one passenger journey
 * id that defaults to an empty string.
 */
package com.cytavel.hitch.business.model.report.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.driver.getPaxSyncDisplayInfo")
@JsonIgnoreProperties(ignoreUnknown = true)
class GetPaxSyncInfoRequest(
  var paxJourneyGuid: String = ""
) : HitchApiModel()
