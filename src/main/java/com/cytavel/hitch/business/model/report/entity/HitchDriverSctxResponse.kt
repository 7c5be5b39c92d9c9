/*
 * Wraps a list of HitchDriverSctxEntity items, skipping unknown JSON fields.
 */
package com.cytavel.hitch.business.model.report.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class HitchDriverSctxResponse {
    var driverOrderList: List<HitchDriverSctxEntity>  = listOf()
}
