/*
 * Bundles three nullable config sections; a section absent from the JSON stays null.
 */
package com.cytavel.vehicle.configdata.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Extra JSON fields are ignored rather than rejected.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class VehicleConfigInfo(
        var configInfo: MainConfigInfo? = null,
        var deliverConfigInfo: ExpressConfigInfo? = null,
        var taxiConfig: EcoConfigInfo? = null

)
