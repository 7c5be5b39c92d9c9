/*
 * Request model for the driver action named in its ActionValue annotation, carrying a journey line
 * id, a time range and a page session id.
 */
package com.cytavel.hitch.business.model.match.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.driver.pickPackageOrderByJourneyLine")
@JsonIgnoreProperties(ignoreUnknown = true)
class PackageOrderByJourneyLineRequest: HitchApiModel() {
    var journeyLineId: String ?= null
    var timeRange: Int ?= null
    var pageSessionId: String ?= null
}
