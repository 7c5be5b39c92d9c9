package com.cytavel.hitch.business.model.report.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Confirms to the server that the shared-ride display of a driver journey was shown. The action
 * name is not given anywhere in the tree; it follows the other sync-display actions.
 */
@ActionValue("hitch.driver.confirmSyncDisplay")
@JsonIgnoreProperties(ignoreUnknown = true)
class ConfirmSyncDisplayRequest : HitchApiModel() {
  var driverJourneyGuid: String? = null
}
