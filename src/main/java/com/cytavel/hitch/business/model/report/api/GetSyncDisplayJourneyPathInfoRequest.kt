/*
 * Request model for hitch.driver.getSyncDisplayJourneyPathInfo that declares no fields beyond what
 * HitchApiModel provides.
 */
package com.cytavel.hitch.business.model.report.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.driver.getSyncDisplayJourneyPathInfo")
@JsonIgnoreProperties(ignoreUnknown = true)
class GetSyncDisplayJourneyPathInfoRequest : HitchApiModel()
