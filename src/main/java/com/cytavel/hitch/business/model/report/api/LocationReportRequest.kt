/*
 * Request model for hitch.driver.recordPosition that sends a batch of location points.
 */
package com.cytavel.hitch.business.model.report.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.hitch.business.model.report.entity.LocationReportInfo
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.driver.recordPosition")
@JsonIgnoreProperties(ignoreUnknown = true)
class LocationReportRequest : HitchApiModel() {
    /**
     * Starts as an empty mutable list, so entries can be added in place; because it is a var, the
     * whole list can also be replaced.
     */
    var array = mutableListOf<LocationReportInfo>()
}
